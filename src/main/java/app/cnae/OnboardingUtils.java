/*
 * Supplies the static helpers that the onboarding screens share. They build the argument bundles
 * for the step fragments and track each screen, build request headers, and validate form input,
 * drawing or clearing its error state. They also read a content URI as Base64, open PDFs and URLs,
 * convert dates, size a loading dialog and gather device data. Two static caches hold the user
 * agent and encoded version string, filled by the first header build and reused after that. The
 * class holds no other state, so the methods can be called in any order.
 */
package app.cnae;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;

import app.onboarding.ui.ActionInformFragment;
import app.onboarding.ui.GenericInfoFragment;

import com.android.volley.Header;
import com.android.volley.Response;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;
import com.bm.android.onboarding.models.beans.DatosDispositivo;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.datastore.preferences.core.Preferences;

import app.mapping.ValueCallback2;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import androidx.window.layout.WindowMetricsCalculator;

import lombok.SneakyThrows;

import app.base.DrawableRes;
import app.base.ResourceIds;
import app.base.StringIds;
import app.base.ThemeRes;

public final class OnboardingUtils {

    /**
     * Accepts an optional prefix of 0034, +0034, 34 or +34 (spaces allowed inside), then a 6 or 7,
     * then eight more digits, each of which may follow one whitespace, plus trailing whitespace;
     * e.g. "+34 612345678" matches and "512345678" does not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("((\\+?\\s*00\\s*34)|(\\+?\\s*34)?)?([\\s]?[76])([\\s]?\\d){8}\\s*$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9]+[.a-zA-Z0-9_-]*@[a-zA-Z0-9][\\w.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z.]*[a-zA-Z]$");
    /**
     * Used with matches(), so the whole input must be exactly five digits.
     */
    private static final Pattern POSTAL_CODE_PATTERN = Pattern.compile("\\d\\d\\d\\d\\d");
    /**
     * Filled by whichever buildRequestHeaders overload runs first and reused from then on; later
     * app names or versions passed in never change it.
     */
    private static String userAgentCache;
    /**
     * Holds the encoded version from the first call to encodeVersionValue; any later version
     * argument is ignored once this is set.
     */
    private static String versionCache;


    /**
     * Builds the generic info screen with the given text formatted into the title. Unlike the
     * numbered steps, it puts no "generica.paso" value in the bundle. The screen is tracked when
     * the fragment is built, before it is shown.
     */
    public static Fragment buildTitledStepFragment(Context ctx, String titulo) {
        Bundle bundle = new Bundle();
        bundle.putString("generica.titulo", ctx.getString(StringIds.titledStepTitle, titulo));
        bundle.putString("generica.subtitulo", ctx.getString(StringIds.titledStepSubtitle));
        bundle.putString("generica.parrafo", ctx.getString(StringIds.titledStepParagraph));
        Fragment fragment = GenericInfoFragment.newInstance();
        fragment.setArguments(bundle);
        OnboardingActivity.trackScreen(ctx.getString(StringIds.titledStepScreen));
        return fragment;
    }

    public static Fragment buildStepFourFragment(Context ctx) {
        //Llamada al cuarto paso del Onboarding.
        Bundle bundle = new Bundle();
        // Step number read by the fragment alongside the title, subtitle and paragraph keys.
        bundle.putInt("generica.paso", 4);
        bundle.putString("generica.titulo", ctx.getString(StringIds.stepFourTitle));
        bundle.putString("generica.subtitulo", ctx.getString(StringIds.stepFourSubtitle));
        bundle.putString("generica.parrafo", ctx.getString(StringIds.stepFourParagraph));
        Fragment fragment = GenericInfoFragment.newInstance();
        fragment.setArguments(bundle);
        OnboardingActivity.trackScreen(ctx.getString(StringIds.stepFourScreen));
        return fragment;
    }

    public static Fragment buildStepFiveFragment(Context ctx) {
        //Llamada al quinto paso del Onboarding.
        Bundle bundle = new Bundle();
        bundle.putInt("generica.paso", 5);
        bundle.putString("generica.titulo", ctx.getString(StringIds.stepFiveTitle));
        bundle.putString("generica.subtitulo", ctx.getString(StringIds.stepFiveSubtitle));
        bundle.putString("generica.parrafo", ctx.getString(StringIds.stepFiveParagraph));
        Fragment fragment = GenericInfoFragment.newInstance();
        fragment.setArguments(bundle);
        OnboardingActivity.trackScreen(ctx.getString(StringIds.stepFiveScreen));
        return fragment;
    }

    /**
     * Returns a new map on each call, but the version value and the user agent come from the
     * static caches after the first call. The language header is read fresh every time.
     */
    public static java.util.Map<String, String> buildRequestHeaders() {
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        headers.put("accept-language", OnboardingActivity.getLanguage());
        headers.put("versionbm", encodeVersionValue(OnboardingActivity.getAppVersion()));
        if (userAgentCache == null) {
            // Pipe-separated layout: name|Android release|version|manufacturer|model, e.g.
            // "App|Android 13|1.2.10|Maker|Model"; the platform and OS release are joined by a
            // space, not a pipe.
            userAgentCache = OnboardingActivity.getAppName() + "|"
                    + getPlatformName() + " "
                    + getOsVersion() + "|"
                    + OnboardingActivity.getAppVersion() + "|"
                    + getDeviceManufacturer() + "|"
                    + getDeviceModel();
        }
        headers.put("User-agent", userAgentCache);
        return headers;
    }

    /**
     * Same as the no-argument overload, but the caller supplies the name and version. Because both
     * overloads share the caches, whichever runs first decides the values that both send.
     */
    public static java.util.Map<String, String> buildRequestHeaders(String appName, String appVersion) {
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        headers.put("accept-language", OnboardingActivity.getLanguage());
        headers.put("versionbm", encodeVersionValue(appVersion));
        if (userAgentCache == null) {
            userAgentCache = appName + "|"
                    + getPlatformName() + " "
                    + getOsVersion() + "|"
                    + appVersion + "|"
                    + getDeviceManufacturer() + "|"
                    + getDeviceModel();
        }
        headers.put("User-agent", userAgentCache);
        return headers;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The key "por_defecto" gives the plain message. Any other key must be non-null, since it is
     * dereferenced by replace. When a matching string resource exists, its text is appended after
     * the generic message and the detail label; otherwise the plain message is returned.
     */
    public static String getDobErrorMessage(Context ctx, String key) {
        String baseMsg;
        if ("por_defecto".equals(key)) {
            baseMsg = ctx.getString(StringIds.dobError);
        } else {
            Resources res = ctx.getResources();
            // Builds the resource name at run time, e.g. key "fecha-futura" looks up
            // "ob_error_dob_fecha_futura". getIdentifier returns 0 when no such string exists.
            int resId = res.getIdentifier("ob_error_dob_" + key.replace("-", "_"), "string", ctx.getPackageName());
            if (resId != 0)
                baseMsg = ctx.getString(StringIds.dobError) + " " + ctx.getString(StringIds.errorDetailLabel) + ": " + ctx.getResources().getString(resId);
            else
                baseMsg = ctx.getString(StringIds.dobError);
        }
        return baseMsg;
    }

    /**
     * Same lookup scheme as getDobErrorMessage, but with the "ob_error_fic_" prefix and the file
     * error text.
     */
    public static String getFileErrorMessage(Context ctx, String key) {
        String baseMsg;
        if ("por_defecto".equals(key)) {
            baseMsg = ctx.getString(StringIds.fileError);
        } else {
            Resources res = ctx.getResources();
            int resId = res.getIdentifier("ob_error_fic_" + key.replace("-", "_"), "string", ctx.getPackageName());
            if (resId != 0)
                baseMsg = ctx.getString(StringIds.fileError) + " " + ctx.getString(StringIds.errorDetailLabel) + ": " + ctx.getResources().getString(resId);
            else
                baseMsg = ctx.getString(StringIds.fileError);
        }
        return baseMsg;
    }

    private static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Creates the pdfcache folder inside the app cache dir if it is absent. It throws
     * IllegalStateException only when the folder is missing and mkdirs fails.
     */
    public static File getPdfCacheDir(Context c) {
        File cacheDir = new File(c.getCacheDir(), "pdfcache");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IllegalStateException("Could not create a location to pdf cache.");
        }
        return cacheDir;
    }

    public static String getPlatformName() {
        return "Android";
    }

    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The first call pads and encodes its argument and stores the result. Each later call returns
     * that stored string whatever version it receives.
     */
    private static String encodeVersionValue(String version) {
        String encoded;
        if (versionCache == null) {
            encoded = padVersionParts(version);
            // Drops the first character of the padded string; e.g. "1.2.10" pads to "010210" and
            // becomes "10210".
            encoded = encoded.substring(1);
            versionCache = encoded;
        } else {
            encoded = versionCache;
        }
        return encoded;
    }

    /**
     * Prefixes "0" to each dot-separated part shorter than two characters, including empty parts,
     * and appends longer parts unchanged. For example "3.14.1" becomes "031401" and "1.100"
     * becomes "01100".
     */
    private static String padVersionParts(String version) {
        StringBuilder padded = new StringBuilder();
        String[] parts = version.split("\\.");
        for (String p : parts) {
            if (p.length() < 2) {
                padded.append("0").append(p);
            } else {
                padded.append(p);
            }
        }
        return padded.toString();
    }

    private static void deliverResponse(Response.Listener<String> cb, String result) {
        cb.onResponse(result);
    }

    /**
     * Streams the content through a Base64 encoder into memory in 8 KB chunks. The whole encoded
     * text is held in memory before it is delivered. The listener is called on the UI thread with
     * the text on success, or with null on any exception.
     */
    private static void readUriAsBase64(final Activity act, Uri uri, Response.Listener<String> responseListener) {
        try {
            ContentResolver cr = act.getContentResolver();
            InputStream inputStream = cr.openInputStream(uri);
            byte[] buf = new byte[8192];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // NO_WRAP keeps the output on one line, with no newline characters inserted.
            OutputStream b64os = new Base64OutputStream(baos, android.util.Base64.NO_WRAP);
            int len;
            if (inputStream != null) {
                while ((len = inputStream.read(buf)) != -1) {
                    b64os.write(buf, 0, len);
                }
            }
            // Closing the encoder flushes the last partial group and its padding into baos;
            // reading baos before this would cut off the tail.
            b64os.close();
            // When openInputStream returned null, nothing was written, so the listener receives an
            // empty string rather than null.
            if (inputStream != null) inputStream.close();
            final String result = baos.toString(java.nio.charset.StandardCharsets.UTF_8.name());
            // The listener is invoked on the UI thread so it can touch views, while the read
            // itself runs on the calling thread.
            act.runOnUiThread(() -> deliverResponse(responseListener, result));
        } catch (Exception e) {
            act.runOnUiThread(() -> deliverResponse(responseListener, null));
        }
    }

    /**
     * Starts a new plain thread for each call; nothing limits concurrent reads or cancels one when
     * the activity goes away.
     */
    public static void readUriAsBase64Async(final Activity act, final Uri uri, final Response.Listener<String> responseListener) {
        Thread t = new Thread(() -> readUriAsBase64(act, uri, responseListener));
        t.start();
    }

    //Obtenemos la cookie con el id de la sesión.
    public static String getSessionCookie(com.android.volley.NetworkResponse response) {
        // Returns the full value of the first Set-Cookie header whose value starts with
        // "JSESSIONID=", attributes included, or null when there is none or the response or its
        // headers are null.
        String cookie = null;
        if (response != null && response.allHeaders != null) {
            for (Header header : response.allHeaders) {
                // The header name comparison is exact and case-sensitive, so a header named
                // "set-cookie" is not matched.
                if ("Set-Cookie".equals(header.getName()) && header.getValue().startsWith("JSESSIONID=")) {
                    cookie = header.getValue();
                    new StringBuilder().append("Cookie JSESSIONID: ").append(cookie);
                    break;
                }
            }
        }
        return cookie;
    }
    //Sacamos el docName de la URL del pdf.
    public static String extractDocName(String url){
        // Scans key=value pairs, each value running up to the next "&"; e.g.
        // "id=7&docName=contrato.pdf" returns "contrato.pdf". The value is returned as found,
        // without URL-decoding.
        String regex = "(\\w+)=([^&]+)";
        String docName_regex = "docName";
        Matcher matcher = Pattern.compile(regex).matcher(url);
        while (matcher.find()) {
            if (docName_regex.equals(matcher.group(1))) {
                return matcher.group(2);
            }
        }
        // When no docName pair exists, it falls back to a time-based name so that each call gets a
        // distinct-looking file name.
        return "Doc_" + System.currentTimeMillis() + ".pdf";
    }

    public static String lastPathSegment(final String absoluteFilePath) {
        String fileName = null;
        try {
            if (absoluteFilePath != null) {
                // With no "/" present, lastIndexOf gives -1, so the whole string is returned. A
                // path ending in "/" yields an empty string.
                fileName = absoluteFilePath.substring(absoluteFilePath.lastIndexOf("/") + 1);
            }
        } catch (Exception e) {
        }
        return fileName;
    }

    /**
     * Joins error code and description as "E01 - text" when the code is non-empty, or gives just
     * the description otherwise. A null response returns an empty string.
     */
    public static String buildErrorMessage(OBRespuestaJson respuesta) {
        String resultado = "";
        if (respuesta != null) {
            if (respuesta.getError() != null && !respuesta.getError().isEmpty()) {
                resultado += (respuesta.getError() + " - ");
            }
            resultado += respuesta.getDescripcion();
        }
        return resultado;
    }

    public static void tintCheckBox(AppCompatCheckBox cb, int color1, int color2) {
        // ColorStateList picks the first state spec that matches, so color1 applies while
        // unchecked and color2 while checked.
        int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
        int[] colors = {color1, color2};
        ColorStateList check = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(cb, check);
    }

    /**
     * The background switches to error or default whether or not the spinner is visible. The error
     * label is only made visible, or hidden, while the spinner itself is visible. INVISIBLE keeps
     * the label's space in the layout.
     */
    public static void updateSpinnerState(Context ctx, Spinner spinner, TextView spinnerError, String errorMessage) {
        if (errorMessage != null) {
            spinner.setBackground(ContextCompat.getDrawable(ctx, DrawableRes.errorBackground));
            spinnerError.setText(errorMessage);
            if (spinner.getVisibility() == View.VISIBLE) {
                spinnerError.setVisibility(View.VISIBLE);
            }
        } else {
            spinner.setBackground(ContextCompat.getDrawable(ctx, DrawableRes.defaultBackground));
            if (spinner.getVisibility() == View.VISIBLE) {
                spinnerError.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * An error is drawn only when a message is given and the input is visible; a hidden input with
     * an error goes through the default branch and is cleared. The inputError label is optional.
     */
    public static void updateInputState(Context ctx, TextInputEditText input, TextView inputError, String serverError) {
        if (serverError != null && input.getVisibility() == View.VISIBLE) {
            input.setBackground(ContextCompat.getDrawable(ctx, DrawableRes.errorBackground));
            if( inputError != null ) {
                inputError.setText(serverError);
                inputError.setVisibility(View.VISIBLE);
            }
        } else {
            input.setBackground(ContextCompat.getDrawable(ctx, DrawableRes.defaultBackground));
            if( inputError != null ) {
                inputError.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only shows or hides the label; unlike updateInputState, it does not change the field's
     * background.
     */
    private static void updateErrorView(TextView field, TextView errorLabel, String message) {
        if (message != null && field.getVisibility() == View.VISIBLE) {
            errorLabel.setText(message);
            errorLabel.setVisibility(View.VISIBLE);
        } else {
            errorLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both buttons get the same tint list, either the error tint or the default one, and the error
     * text view is shown or hidden with it. Unlike the other state helpers, the buttons'
     * visibility is not checked.
     */
    public static void updateRadioState(Context ctx, AppCompatRadioButton yes, AppCompatRadioButton no,
                                        TextView errVw, String serverError) {
        if (serverError != null) {
            int color = ThemeRes.errorTint;
            CompoundButtonCompat.setButtonTintList(yes, AppCompatResources.getColorStateList(ctx, color));
            CompoundButtonCompat.setButtonTintList(no, AppCompatResources.getColorStateList(ctx, color));
            errVw.setText(serverError);
            errVw.setVisibility(View.VISIBLE);
        } else {
            int color1 = ThemeRes.defaultTint;
            CompoundButtonCompat.setButtonTintList(yes, AppCompatResources.getColorStateList(ctx, color1));
            CompoundButtonCompat.setButtonTintList(no, AppCompatResources.getColorStateList(ctx, color1));
            errVw.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Estimates the window diagonal in inches from the current window bounds and the physical dpi.
     * Any exception or a null activity gives false. Because it uses window bounds, the result can
     * change in split-screen or resized windows.
     */
    private static boolean isTabletSized(Activity activity) {
        boolean value = false;
        try {
            if (activity != null) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                Rect screenDp = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity).getBounds();
                double widthDpi = (double) screenDp.width() / metrics.xdpi;
                double heightDpi = (double) screenDp.height() / metrics.ydpi;
                // Example: 1200x1920 px at 240 dpi on both axes gives 5 x 8 in, so the diagonal is
                // sqrt(25+64) ≈ 9.4 in, which is at least 7 and counts as tablet-sized.
                double screenInches = Math.sqrt(Math.pow(widthDpi, 2) + Math.pow(heightDpi, 2));
                if (screenInches >= 7.0d) {
                    value = true;
                }
            }
        } catch (Exception e) {
            //No action necessary
        }
        return value;
    }

    /**
     * Only empty text fails; whitespace-only input counts as filled. The error label is updated
     * through updateErrorView, so a hidden field never shows an error.
     */
    public static boolean validateTextView(Context ctx, TextView input, TextView inputError) {
        if (input.getText() == null || input.getText().toString().isEmpty()) {
            updateErrorView(input, inputError, ctx.getString(StringIds.requiredFieldError));
            return false;
        }
        updateErrorView(input, inputError, null);
        return true;
    }

    /**
     * The toolbar and navigation bar colours come from theme colour resources. A null context does
     * nothing, and any launch failure, for example an unparsable URL or no handler, is swallowed
     * silently.
     */
    public static void openUrlInCustomTab(Context context, String url) {
        if (context != null) {
            try {
                CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
                customTabsIntentBuilder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ContextCompat.getColor(context, ThemeRes.customTabToolbarColor))
                        .setSecondaryToolbarColor(ContextCompat.getColor(context, ThemeRes.customTabSecondaryColor))
                        .setNavigationBarColor(ContextCompat.getColor(context, ThemeRes.customTabSecondaryColor))
                        .build());
                CustomTabsIntent customTabsIntent = customTabsIntentBuilder.build();
                customTabsIntent.launchUrl(context, Uri.parse(url));
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Same emptiness rule as validateTextView, but uses updateInputState, so the input background
     * switches between error and default too.
     */
    public static boolean validateInputEditText(Context ctx, TextInputEditText input, TextView inputError) {
        if (input.getText() == null || input.getText().toString().isEmpty()) {
            updateInputState(ctx, input, inputError, ctx.getString(StringIds.requiredFieldError));
            return false;
        }
        updateInputState(ctx, input, inputError, null);
        return true;
    }

    /**
     * Tries to open the local PDF in an external viewer through a content URI. Any failure falls
     * back to opening fallbackUrl in a Custom Tab. Failures include a file outside the provider's
     * configured paths (IllegalArgumentException) or no app for PDFs (ActivityNotFoundException).
     */
    public static void openPdf(Context context, String providerAuth, File pdfFile, String fallbackUrl) {
        try {
            // The authority is built as providerAuth + ".provider" and must match a provider
            // declared in the manifest, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(context, providerAuth + ".provider", pdfFile);
            // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI; NO_HISTORY
            // keeps the viewer activity off the back stack once the user leaves it.
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(fileUri, "application/pdf")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY));
        } catch (Exception ignored) {
            openUrlInCustomTab(context, fallbackUrl);
        }
    }

    /**
     * Hands the callback straight to ListenerRegistry; this class keeps no reference to it.
     */
    public static void initWithCallback(ValueCallback2<Preferences> callback) {
        ListenerRegistry.register(callback);
    }

    /**
     * Sizes the dialog's container from the screen size in dp, then starts the loading icon
     * spinning. It does nothing if the window or container is absent. Each call starts another
     * endless animator on the icon.
     */
    public static void resizeDialog(final Dialog globalDialog, final Activity activity) {
        Window window = globalDialog.getWindow();
        if (window != null) {
            LinearLayout baseLay = window.findViewById(ResourceIds.dialogContainer);
            if (baseLay != null) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                int dpWidth = (int) Math.ceil((double) width / metrics.density);
                int dpHeight = (int) Math.ceil((double) height / metrics.density);

                // Example: 1080x2340 px at density 2.75 gives 393x851 dp. The width is 393 dp, not
                // over 600, so it becomes 85% of 1080 = 918 px. The height is over 400 dp, so it
                // becomes 230 dp = 632 px.
                if (dpWidth > 600) {
                    baseLay.getLayoutParams().width = (int) (320.0 * metrics.density);
                } else {
                    baseLay.getLayoutParams().width = (int) (width * 0.85);
                }

                if (dpHeight > 400) {
                    baseLay.getLayoutParams().height = (int) (230.0 * metrics.density);
                } else {
                    baseLay.getLayoutParams().height = (int) (height * 0.50);
                }
                // Animamos el icono
                View rotateObj = window.findViewById(ResourceIds.loadingIcon);
                if (rotateObj != null) {
                    // One full turn every 1200 ms at constant speed, restarting from 0 each time
                    // and repeating without end.
                    ObjectAnimator rotate = ObjectAnimator.ofFloat(rotateObj, "rotation", 0f, 360f);
                    rotate.setRepeatCount(ObjectAnimator.INFINITE);
                    rotate.setRepeatMode(ObjectAnimator.RESTART);
                    rotate.setDuration(1200);
                    rotate.setInterpolator(new LinearInterpolator());
                    rotate.start();
                }
            }
        }
    }

    //Parseamos una fecha en milisegundos.
    @SneakyThrows
    public static String dateToMillis(@NonNull String date) {
        // Parses "dd/MM/yyyy" in the default locale and time zone, so the result is local midnight
        // in epoch milliseconds. SimpleDateFormat is lenient by default, so an out-of-range day
        // rolls into the next month instead of failing.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // @SneakyThrows lets an unparsable string throw ParseException out of this method without
        // it being declared.
        Date d = f.parse(date);
        Objects.requireNonNull(d);
        return String.valueOf(d.getTime());
    }

    //Parseamos los milisegundos para devolver una fecha.
    public static String millisToDate(@NonNull String millis) {
        String date;
        try {
            // Formats epoch milliseconds back to "dd/MM/yyyy" in the default time zone, the
            // reverse of dateToMillis. Non-numeric input returns null instead of throwing.
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTimeInMillis(Long.parseLong(millis));
            date = DateFormat.format("dd/MM/yyyy", cal).toString();
        } catch (Exception ignored) {
            date = null;
        }
        return date;
    }

    /**
     * Builds the base request bean from the process id, DNI and language; no field is checked or
     * defaulted here.
     */
    public static BeOnboardingBase createBeOnboardingBase(String IdProcess, String dni, String idioma) {
        BeOnboardingBase base = new BeOnboardingBase();
        base.setIdProcess(IdProcess);
        base.setIdioma(idioma);
        base.setDni(dni);
        return base;
    }

    /**
     * Copies the Parcelables into a new array whose runtime type is clazz[]. A null or empty input
     * gives an empty array. Null elements are copied as nulls.
     */
    public static <T> T[] toTypedArray(Class<T> clazz, android.os.Parcelable[] parcelableArray) {
        try {
            if (parcelableArray == null || parcelableArray.length <= 0) {
                @SuppressWarnings("unchecked")
                T[] array = (T[]) java.lang.reflect.Array.newInstance(clazz, 0);
                return array;
            } else {
                @SuppressWarnings("unchecked")
                T[] array = (T[]) java.lang.reflect.Array.newInstance(clazz, parcelableArray.length);
                for (int i = 0; i < array.length; i++) {
                    // The cast to T is unchecked, so the real type check happens on the array
                    // store. An element that is not a clazz instance throws ArrayStoreException,
                    // and the catch then returns an empty array rather than a partial one.
                    array[i] = (T) parcelableArray[i];
                }
                return array;
            }
        } catch (Exception e) {
            @SuppressWarnings("unchecked")
            T[] zeroLenArray = (T[]) java.lang.reflect.Array.newInstance(clazz, 0);
            return zeroLenArray;
        }
    }

    /**
     * True for any integer up to 99, including negatives. Null, blank, decimal or out-of-int-range
     * text returns false.
     */
    public static boolean isAtMost99(String acess) {
        boolean access = false;
        try {
            if (Integer.parseInt(acess) <= 99) {
                access = true;
            }
        } catch (Exception ignored) {
        }
        return access;
    }

    /**
     * True only for an integer of 18 or more, e.g. "17" gives false and "18" gives true;
     * unparsable text gives false.
     */
    public static boolean isAtLeast18(String acess) {
        boolean access = false;
        try {
            if (Integer.parseInt(acess) >= 18) {
                access = true;
            }
        } catch (Exception ignored) {
        }
        return access;
    }

    /**
     * Empty or null input is rejected before the pattern runs.
     */
    public static boolean isValidPostalCode(String postalCode) {
        return !TextUtils.isEmpty(postalCode) && POSTAL_CODE_PATTERN.matcher(postalCode).matches();
    }

    /**
     * Accepts only 9-character input. Leading X, Y or Z are mapped to 0, 1 and 2. The 8-character
     * number modulo 23 indexes the 23-letter table, and the letter found there must equal the last
     * character.
     */
    public static boolean isValidDni(String dni) {
        boolean isValid = false;
        if (dni != null && dni.length() == 9) {
            String dniUpper = dni.toUpperCase(Locale.getDefault());
            String dniChar = dniUpper.substring(0, dniUpper.length() - 1);
            // The replacements apply to every X, Y or Z among the first eight characters, not only
            // the first. Any other letter left there makes parseInt throw, which leaves the result
            // false.
            dniChar = dniChar.replace("X", "0");
            dniChar = dniChar.replace("Y", "1");
            dniChar = dniChar.replace("Z", "2");
            char dniTermChar = dniUpper.charAt(8);
            String dniMashup = "TRWAGMYFPDXBNJZSQVHLCKE";
            try {
                // Example: "12345678Z" gives 12345678 % 23 = 14, and index 14 is 'Z', so it is
                // valid. "X1234567L" becomes 01234567, and 1234567 % 23 = 19, which is 'L'.
                char dniVal = dniMashup.charAt(Integer.parseInt(dniChar) % 23);
                if (dniTermChar == dniVal) {
                    isValid = true;
                }
            } catch (Exception e) {
                //No action necesario
            }
        }
        return isValid;
    }

    /**
     * Empty or null input is rejected before the pattern runs, and matches() requires the whole
     * text to fit.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && EMAIL_PATTERN.matcher(target).matches();
    }

    /**
     * The pattern must match the whole string, so leading spaces before the prefix or the first
     * digit cause a rejection.
     */
    public static boolean isValidPhone(String target) {
        return !TextUtils.isEmpty(target) && PHONE_PATTERN.matcher(target).matches();
    }

    /**
     * Removes < > / \ ? % ! { } [ ] * # and |, e.g. "a<b>#c" becomes "abc". setText runs even when
     * nothing was removed, so any attached TextWatcher fires on every call.
     */
    public static void stripUnsafeChars(TextInputEditText input) {
        if (input.getText() != null && !input.getText().toString().isEmpty()) {
            String original = input.getText().toString();
            String sanitized = original.replaceAll("[<>\\/\\\\?%!{}\\[\\]*#|]", "");
            input.setText(sanitized);
        }
    }

    /**
     * Same as stripUnsafeChars, but "&" is removed as well.
     */
    public static void stripUnsafeCharsWithAmp(TextInputEditText input) {
        if (input.getText() != null && !input.getText().toString().isEmpty()) {
            String original = input.getText().toString();
            String sanitized = original.replaceAll("[<>\\/\\\\&?%!{}\\[\\]*#|]", "");
            input.setText(sanitized);
        }
    }

    /**
     * Takes the seven characters after "0." in the decimal text of a random double, e.g.
     * 0.8273641925 gives "8273641". Math.random is not a cryptographic source.
     */
    public static String generateRandomId() {
        return String.valueOf(Math.random()).substring(2, 9);
    }

    /**
     * Picks one of two confirmation strings by the activity's flag; any exception while reading
     * either returns null.
     */
    public static String getConfirmationText(Context ctx) {
        String resultado;
        try {
            if (OnboardingActivity.usesAlternativeConfirmation()) {
                resultado = ctx.getString(StringIds.confirmationTextAlternative);
            } else {
                resultado = ctx.getString(StringIds.confirmationTextDefault);
            }
        } catch (Exception ignored) {
            resultado = null;
        }
        return resultado;
    }

    /**
     * Fills the device bean from static app and device ids, Build values and the tablet check on
     * this activity. The origin and browser name are fixed strings, and the browser language comes
     * from the caller.
     */
    public static DatosDispositivo buildDeviceData(Activity context, String language) {
        DatosDispositivo dd = new DatosDispositivo();
        dd.setUuidApp(OnboardingActivity.getAppUuid());
        dd.setUuid(OnboardingActivity.getDeviceUuid());
        dd.setMarca(getDeviceManufacturer());
        dd.setModelo(getDeviceModel());
        dd.setTablet(isTabletSized(context));
        dd.setOrigen("ANDROID");
        dd.setPlataforma(getPlatformName());
        dd.setVersionPlataforma(getOsVersion());
        dd.setNavegador("Chrome");
        dd.setNavegadorIdioma(language);
        return dd;
    }

    /**
     * Step 3 screen for uploaded documents, with a second subtitle. The "permitir.vovler" flag is
     * set to true, and analytics gets the step-three section with a fixed Spanish screen name.
     */
    public static Fragment createDocumentsFragment(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("generica.paso", 3);
        bundle.putString("generica.titulo", context.getString(StringIds.stepThreeTitle));
        bundle.putString("generica.subtitulo", context.getString(StringIds.documentsSubtitle));
        bundle.putString("generica.subtitulo2", context.getString(StringIds.documentsSubtitle2));
        bundle.putString("generica.parrafo", context.getString(StringIds.documentsParagraph));
        bundle.putBoolean("permitir.vovler", true);
        Fragment fragment = GenericInfoFragment.newInstance();
        fragment.setArguments(bundle);
        OnboardingActivity.trackSectionScreen(context.getString(StringIds.stepThreeSection), "Documentos aportados");
        return fragment;
    }

    /**
     * Step 3 screen for a pending e-mail, built the same way as createDocumentsFragment.
     */
    public static Fragment createEmailPendingFragment(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("generica.paso", 3);
        bundle.putString("generica.titulo", context.getString(StringIds.stepThreeTitle));
        bundle.putString("generica.subtitulo", context.getString(StringIds.emailPendingSubtitle));
        bundle.putString("generica.subtitulo2", context.getString(StringIds.emailPendingSubtitle2));
        // Unlike the other builders, the paragraph here is the literal text "ob_email_pendiente",
        // not a string resolved through the context.
        bundle.putString("generica.parrafo", "ob_email_pendiente");
        bundle.putBoolean("permitir.vovler", true);
        Fragment fragment = GenericInfoFragment.newInstance();
        fragment.setArguments(bundle);
        OnboardingActivity.trackSectionScreen(context.getString(StringIds.stepThreeSection), "Email pendiente");
        return fragment;
    }

    /**
     * Reuses the step-four title and step number 4, but with its own subtitle and paragraph, and
     * tracks under the final section.
     */
    public static Fragment createFinalStepFragment(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("generica.paso", 4);
        bundle.putString("generica.titulo", context.getString(StringIds.stepFourTitle));
        bundle.putString("generica.subtitulo", context.getString(StringIds.finalStepSubtitle));
        bundle.putString("generica.parrafo", context.getString(StringIds.finalStepParagraph));
        Fragment fragment = GenericInfoFragment.newInstance();
        fragment.setArguments(bundle);
        OnboardingActivity.trackSectionScreen(context.getString(StringIds.finalSection), context.getString(StringIds.finalStepScreen));
        return fragment;
    }

    /**
     * Uses ActionInformFragment and passes only a paragraph, with no step number, title or
     * subtitle.
     */
    public static Fragment createInfoFragment(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("generica.parrafo", context.getString(StringIds.infoParagraph));
        Fragment fragment = ActionInformFragment.newInstance();
        fragment.setArguments(bundle);
        OnboardingActivity.trackSectionScreen(context.getString(StringIds.finalSection), context.getString(StringIds.infoScreen));
        return fragment;
    }

    /**
     * Same shape as createInfoFragment, with the message paragraph and screen name instead.
     */
    public static Fragment createMessageFragment(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("generica.parrafo", context.getString(StringIds.messageParagraph));
        Fragment fragment = ActionInformFragment.newInstance();
        fragment.setArguments(bundle);
        OnboardingActivity.trackSectionScreen(context.getString(StringIds.finalSection), context.getString(StringIds.messageScreen));
        return fragment;
    }
}
