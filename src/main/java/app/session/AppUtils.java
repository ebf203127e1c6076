/*
 * Static helpers used across the app for string resources, version and device data, HTTP headers,
 * cookies, caches, URL rewriting, phone and text formatting, analytics, and opening browsers,
 * stores or activities. Some values are derived once and then reused: the encoded version and the
 * user agent are kept in static fields, while the installation and device UUIDs and the tablet
 * flag are kept in PreferenceStore. storeTabletFlag measures the current window and writes the
 * tablet flag, and isTablet and buildDeviceInfo later read it back, so they report whatever was
 * last stored (false if nothing was). logout runs cookie clearing, notification cancelling, a push
 * refresh, a fingerprint cancel and a preference wipe in sequence, and only then calls the
 * caller's callback. The progress, lock and login helpers act on the activity only when it
 * implements the matching interface, and do nothing otherwise.
 */
package app.session;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.webkit.WebViewCompat;
import androidx.window.layout.WindowMetricsCalculator;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.bm.android.MainApplication;
import com.bm.android.activities.MainActivity;
import com.bm.android.models.beans.BeInfoApp;
import com.bm.android.models.beans.BsPerfil;
import com.bm.android.models.beans.DatosDispositivo;
import com.kutxabank.android.R;

import app.dialog.DialogBuilder;
import app.service.AppInfoService;
import fingerprint.BiometricUtils;
import fingerprint.FingerprintManager;
import nativebridge.LockAware;
import nativebridge.LoginHost;
import nativebridge.ProgressAware;
import storage.FileCleaner;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Has only static members; the fields below are shared by every caller in the process.
 */
public final class AppUtils {

    /**
     * A single generator reused by randomId, rather than a new one per call.
     */
    private static final Random random = new Random();
    /**
     * Computed on first use by getVersionName and then reused for the life of the process.
     */
    private static String versionName;
    /**
     * Built once on the first getHeaders call. Later calls send the same string even if the
     * language changes, because only accept-language is read fresh on each call.
     */
    private static String userAgent;

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the pdfcache folder inside the app cache directory and creates it if needed.
     * deletePdfCache removes this same folder.
     */
    public static File getPdfCacheDir(Context context) {
        File folder = new File(context.getCacheDir(), "pdfcache");

        // mkdirs is only tried when the folder is missing. If creation fails, callers get an
        // IllegalStateException instead of a folder they cannot use.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IllegalStateException("Could not create a location to pdf cache.");
        }

        return folder;
    }

    /**
     * Splits on '&' and then '='. For example, "a=1&b" gives {a:"1", b:""}, and "a=b=c" keeps only
     * "b" because every piece after the second one is dropped. If a key repeats, the later value
     * overwrites the earlier one. Values are not URL-decoded.
     */
    public static Map<String, String> parseQuery(String aQuery) {
        String tokens[] = aQuery.split("&");
        Map<String, String> ret = new HashMap<>();

        for (String token : tokens) {
            String[] pair = token.split("=");
            // A token with no '=' is stored with an empty value rather than being skipped.
            ret.put(pair[0], pair.length > 1 ? pair[1] : "");
        }

        return ret;
    }

    /**
     * Uses the application context, so this works from classes that have no Activity.
     */
    public static String getStringRes(int resId) {
        return MainApplication.getAppContext().getString(resId);
    }

    /**
     * The cast to Object[] passes the varargs through as format arguments instead of wrapping them
     * in a single argument.
     */
    public static String getStringResFormatted(int resId, Object... opts) {
        return MainApplication.getAppContext().getString(resId, (Object[]) opts);
    }

    /**
     * Metodo para poder obtener un recurso (string) estando en una clase log et al.
     *
     * @param resourceName Nombre del recurso
     * @return El texto del recurso, o null si no existe.
     */
    public static String getStringByName(String resourceName) {
        // Obtenemos el identificador del recurso pasado
        int resourceId = MainApplication.getAppContext().getResources().getIdentifier(
                resourceName, "string", MainApplication.getAppContext().getPackageName());

        // Si tenemos recurso
        if (resourceId != 0) {
            // Lo devuelvo por nombre
            return MainApplication.getAppContext().getString(resourceId);
        } else {
            // Sin recurso devuelvo null
            return null;
        }
    }

    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Caches the result of encodeVersion with its first character removed. For example, "2.10.0"
     * becomes "021000" and then "21000", which getHeaders sends as versionbm.
     */
    private static String getVersionName() {
        if (versionName == null) {
            versionName = encodeVersion("2.10.0").substring(1);
        }
        return versionName;
    }

    /**
     * Left-pads each dot-separated part to two digits and joins them. For example, "2.10.0" gives
     * the parts "02", "10" and "00", so the result is "021000". A part with three or more
     * characters is appended as it is.
     */
    public static String encodeVersion(String version) {
        String[] split = version.split("\\.");
        StringBuilder buffer = new StringBuilder();
        for (String megazord : split) {
            // Only parts shorter than two characters get a leading zero, so an empty part becomes
            // "0".
            if (megazord.length() < 2) {
                buffer.append("0");
                buffer.append(megazord);
            } else {
                buffer.append(megazord);
            }
        }
        return buffer.toString();
    }

    /**
     * Metodo utilizado para guardar el objeto del perfil completo
     *
     * @param nClave     Clave con la que almacenar el perfil
     * @param bsWSPerfil Objeto con los datos del perfil
     */
    public static void saveProfile(String nClave, BsPerfil bsWSPerfil) {

        // The profile is stored first, and then the secured-device state is updated from that same
        // profile object.
        PreferenceStore.putProfile(nClave, bsWSPerfil);
        SecureDeviceTracker.updateSecured(bsWSPerfil);

    }

    /**
     * Only checks that the system reports an active network. That network is not checked for
     * actual connectivity.
     */
    public static boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager =
                ((ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Null and empty input return false before the pattern is run.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Steps run in a fixed order. Cookies other than cookies_config go first, then notifications,
     * the push subscription and any fingerprint prompt. Preferences are cleared last, and only
     * after that does the callback run, through scheduleCheck.
     */
    public static void logout(final Activity activity, final PreferenceStore.ScheduledAction callback) {

        // Borramos las cookies
        clearCookiesExceptConfig();

        // Obtenemos el NotificationManager para borrar las notificaciones al salir.
        final NotificationManager notificationManager = (NotificationManager)
                MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, so the cancel is guarded.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        // A failure to refresh the push subscription is only logged, so logout still goes on to
        // clear local state.
        try {
            PushRegistrar.refreshSubscription();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fingerprint manager is only touched when biometrics are available on the device.
        if (BiometricUtils.isAvailable()) {
            FingerprintManager.getInstance().cancel();
        }

        // The callback is nested inside the clear callback so that it runs only after
        // PreferenceStore.clear has finished, and after SecureDeviceTracker.scheduleCheck has been
        // called.
        PreferenceStore.clear(
                () -> SecureDeviceTracker.scheduleCheck(() -> invokeCallback(activity, callback)));
    }

    /**
     * Last step of logout. It clears the login host's session first, when the activity supports
     * that, and then runs the caller's callback.
     */
    private static void invokeCallback(Activity activity, PreferenceStore.ScheduledAction callback) {
        if (activity instanceof LoginHost) {
            ((LoginHost) activity).clearDortevikSession();
        }
        callback.run();
    }

    /**
     * Estimates the diagonal in inches from the window's pixel bounds divided by the dpi on each
     * axis. For example, 1200x1920 px at 240 dpi gives 5 and 8 inches, so sqrt(25+64) is about
     * 9.4, which is a tablet. A null activity or any exception gives false.
     */
    private static boolean isTabletScreen(Activity mActivity) {
        boolean esTablet = false;

        try {
            if (mActivity != null) {
                DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
                Rect physicalPixelBounds = WindowMetricsCalculator.getOrCreate()
                        .computeCurrentWindowMetrics(mActivity).getBounds();
                // Width and height are divided by their own axis dpi, because xdpi and ydpi can
                // differ.
                double x = Math.pow((double) physicalPixelBounds.width() / metrics.xdpi, 2);
                double y = Math.pow((double) physicalPixelBounds.height() / metrics.ydpi, 2);
                double screenInches = Math.sqrt(x + y);

                // 7 inches is the tablet threshold, and the comparison includes it.
                if (screenInches >= 7.0) {
                    esTablet = true;
                }
            }
        } catch (Exception e) {
        }

        return esTablet;
    }

    /**
     * Returns true when the app was launched or the store page was opened. It returns false, after
     * showing an "Error" toast, only when the store intent cannot be started.
     */
    public static boolean launchOrOpenStore(Activity activity, String packageName) {
        // A null launch intent means the package has no launcher entry, so the code falls through
        // to the market link.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setAction(Intent.ACTION_MAIN);
            activity.startActivity(launchIntent);
            return true;
        }

        try {
            Intent gotoStore = new Intent(Intent.ACTION_VIEW);
            gotoStore.setData(Uri.parse("market://details?id=" + packageName));
            activity.startActivity(gotoStore);
            return true;
        } catch (Exception ex) {
            Toast.makeText(activity, "Error", Toast.LENGTH_LONG).show();
        }

        return false;
    }

    /**
     * Lowercases with the default locale, then uppercases the first letter of each space-separated
     * word. For example, "HOLA MUNDO" gives "Hola Mundo". A double space produces an empty word,
     * so charAt throws and the original input is returned unchanged. Null input is also returned
     * as it is.
     */
    public static String capitalizeWords(String input) {

        try {
            String[] words = input.toLowerCase(Locale.getDefault()).split(" ");
            StringBuilder output = new StringBuilder();

            for (int i = 0; i < words.length; i++) {
                output.append(Character.toUpperCase(words[i].charAt(0)))
                        .append(words[i].substring(1));

                if (i < words.length - 1) {
                    output.append(' ');
                }
            }

            return output.toString();
        } catch (Exception ex) {
            return input;
        }
    }

    /**
     * Deletes depth-first, so each directory's children go before the directory itself. It stops
     * and returns false at the first child that cannot be deleted. A null argument returns true.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                // list() can return null on an I/O error. In that case the children are skipped
                // and only the delete of the directory itself is tried.
                if (children != null) {
                    for (String child : children) {
                        if (!deleteRecursive(new File(fileOrDirectory, child))) {
                            return false;
                        }
                    }
                }
            }
            return fileOrDirectory.delete();
        }

        return true;
    }

    /**
     * Removes all cookies, including cookies_config, unlike logout. It then empties the internal
     * and external cache directories.
     */
    public static void clearCaches(Context context) {
        clearCookies();
        FileCleaner.deleteContents(context.getCacheDir());
        FileCleaner.deleteContents(context.getExternalCacheDir());
    }

    /**
     * Each path is deleted on its own. A failed or missing file is ignored and does not stop the
     * loop.
     */
    public static void deleteFiles(Iterable<String> paths) {
        for (String path : paths) {
            File fileToDelete = new File(path);
            fileToDelete.delete();
        }
    }

    /**
     * Any failure is swallowed, for example when the default handler is null or is not a
     * CookieManager.
     */
    private static void clearCookies() {
        try {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        } catch (Exception ignored) {
        }
    }

    /**
     * Must run with an Activity before isTablet or buildDeviceInfo can report true, because those
     * methods only read this stored flag.
     */
    public static void storeTabletFlag(Activity activity) {
        PreferenceStore.put(PreferenceKeys.isTablet, isTabletScreen(activity));
    }

    /**
     * Nos quitamos todas las cookies salvo "cookies_config"
     */
    private static void clearCookiesExceptConfig() {

        // If the default handler is null or has another type, the exception is swallowed and no
        // cookies are removed.
        try {
            CookieManager manager = (CookieManager) CookieHandler.getDefault();
            CookieStore cookieStore = manager.getCookieStore();

            // Comprobamos si tenemos la cookie de "cookies_config"
            HttpCookie cookieConfig = null;
            // Only the first cookie named cookies_config is kept. Any others with that name are
            // removed with the rest.
            for (HttpCookie listedCookie : cookieStore.getCookies()) {
                if ("cookies_config".equals(listedCookie.getName())) {
                    cookieConfig = listedCookie;
                    break;
                }
            }

            // Nos quitamos las cookies
            cookieStore.removeAll();

            // Si la teníamos la establecemos de nuevo
            if (cookieConfig != null) {
                // Re-adding with a null URI stores the cookie without tying it to a particular
                // URI.
                cookieStore.add(null, cookieConfig);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Starts MainActivity in a fresh task, because CLEAR_TASK together with NEW_TASK drops the
     * existing activities. It sets the CERRAR_APP extra and then finishes the calling activity. A
     * null activity does nothing.
     */
    public static void restartApp(final Activity mActivity) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("CERRAR_APP", true);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    /**
     * Deletes the images folder under the app files directory, if it exists. Whether the delete
     * succeeded is not checked.
     */
    public static void deleteImagesCache(Context context) {
        File imagesFolder = new File(context.getFilesDir(), "images");
        if (imagesFolder.exists()) {
            deleteRecursive(imagesFolder);
        }
    }

    /**
     * Sizes the progress dialog's content frame from the screen size and starts the spinner's
     * rotation. If the window or the frame cannot be found, nothing happens.
     */
    public static void sizeProgressDialog(Dialog espere, Activity mActivity) {
        Window mDialog = espere.getWindow();

        if (mDialog != null) {
            LinearLayout layoutContenido = (LinearLayout) mDialog
                    .findViewById(R.id.capa_espere_frame);
            if (layoutContenido != null) {
                DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
                int pixelsAncho = metrics.widthPixels;
                int pixelsAlto = metrics.heightPixels;
                // Pixels are converted to dp and rounded up, so the thresholds below are in
                // density-independent units.
                int dpAncho = (int) Math.ceil((double) pixelsAncho / metrics.density);
                int dpAlto = (int) Math.ceil((double) pixelsAlto / metrics.density);

                // Wide screens get a fixed 320 dp width, and narrower ones get 85% of the screen
                // width. For example, 1080 px at density 3 is 360 dp, so the width is 918 px.
                if (dpAncho > 600) {
                    layoutContenido.getLayoutParams().width = (int) (320.0 * metrics.density);
                } else {
                    layoutContenido.getLayoutParams().width = (int) (0.85 * pixelsAncho);
                }

                // Tall screens get a fixed 230 dp height, and shorter ones get half the screen
                // height. For example, 2340 px at density 3 is 780 dp, so the height is 690 px.
                if (dpAlto > 400) {
                    layoutContenido.getLayoutParams().height = (int) (230.0 * metrics.density);
                } else {
                    layoutContenido.getLayoutParams().height = (int) (0.50 * pixelsAlto);
                }

                // buscamo el circulo girando para animarlo
                View rueda = mDialog.findViewById(R.id.progress_circle_view);
                if (rueda != null) {
                    // Turns 0 to 360 degrees every 1200 ms, repeating without end at a constant
                    // speed.
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(rueda, "rotation", 0f, 360f);
                    rotation.setRepeatCount(ObjectAnimator.INFINITE);
                    rotation.setRepeatMode(ObjectAnimator.RESTART);
                    rotation.setDuration(1200);
                    rotation.setInterpolator(new LinearInterpolator());
                    rotation.start();
                }
            }
        }
    }

    public static void deletePdfCache(Context context) {
        File pdfFolder = new File(context.getCacheDir(), "pdfcache");
        if (pdfFolder.exists()) {
            deleteRecursive(pdfFolder);
        }
    }

    /**
     * Rewrites an old .faces path into the notices inbox path and tags it with a numeric type from
     * 1 to 18 that depends on the matched prefix. For example, "/avisos/BuzonAvisos.faces" becomes
     * the inbox path followed by "?extra=indicadorTipoAvisoEspecifico%3D2". Null input gives null.
     */
    public static String convertUrl(final String urlDestino) {

        String urlConvertida = null;

        if (urlDestino != null) {

            // Stays 0 when no known prefix matches, and that selects the fallback branch further
            // down.
            int indicadorTipoAvisoEspecifico = 0;

            if (urlDestino.startsWith("/movimientos/CuentaMovimientos.faces")) {
                // replace changes every occurrence of the prefix, not only the one at the start,
                // although a match is only tested at the start.
                urlConvertida = urlDestino.replace(
                        "/movimientos/CuentaMovimientos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 1;
            } else if (urlDestino.startsWith("/avisos/BuzonAvisos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/avisos/BuzonAvisos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 2;
            } else if (urlDestino.startsWith("/movimientos/TarjetaDetalleMovimientos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/movimientos/TarjetaDetalleMovimientos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 3;
            } else if (urlDestino.startsWith("/tarjetas/FlexibuyAplazamientoIntroducirDatos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/tarjetas/FlexibuyAplazamientoIntroducirDatos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 4;
            } else if (urlDestino.startsWith("/gestor/MuroGestor.faces")) {
                urlConvertida = urlDestino.replace(
                        "/gestor/MuroGestor.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 5;
            } else if (urlDestino.startsWith("/tramitesEnCurso/TramitesConsulta.faces")) {
                urlConvertida = urlDestino.replace(
                        "/tramitesEnCurso/TramitesConsulta.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 6;
            } else if (urlDestino.startsWith("/prestamos/PrestamoContratacionIntroducirDatos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/prestamos/PrestamoContratacionIntroducirDatos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 7;
            } else if (urlDestino.startsWith("/recibos/RecibosPendientesDetalle.faces")) {
                urlConvertida = urlDestino.replace(
                        "/recibos/RecibosPendientesDetalle.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 8;
            } else if (urlDestino.startsWith("/recibos/RecibosDetalle.faces")) {
                urlConvertida = urlDestino.replace(
                        "/recibos/RecibosDetalle.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 9;
            } else if (urlDestino.startsWith("/financiacionCargos/FinanciacionCargosIntroducirDatos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/financiacionCargos/FinanciacionCargosIntroducirDatos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 10;
            } else if (urlDestino.startsWith("/adeudos/AdeudosListado.faces")) {
                urlConvertida = urlDestino.replace(
                        "/adeudos/AdeudosListado.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 11;
            } else if (urlDestino.startsWith("/recibos/RecibosListado.faces")) {
                urlConvertida = urlDestino.replace(
                        "/recibos/RecibosListado.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 12;
            } else if (urlDestino.startsWith("/tarjetas/BloqueoTemporalIntroducirDatos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/tarjetas/BloqueoTemporalIntroducirDatos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 13;
            } else if (urlDestino.startsWith("/tarjetas/LimiteCreditoIntroducirDatos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/tarjetas/LimiteCreditoIntroducirDatos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 14;
            } else if (urlDestino.startsWith("/prestamos/PrestamoMovimientos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/prestamos/PrestamoMovimientos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 15;
            } else if (urlDestino.startsWith("/tarjetas/ActivacionTarjetaIntroducirDatos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/tarjetas/ActivacionTarjetaIntroducirDatos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 16;
            } else if (urlDestino.startsWith("/recibos/RecibosPendientesListado.faces")) {
                urlConvertida = urlDestino.replace(
                        "/recibos/RecibosPendientesListado.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 17;
            } else if (urlDestino.startsWith("/tarjetas/AbonoTarjetaIntroducirDatos.faces")) {
                urlConvertida = urlDestino.replace(
                        "/tarjetas/AbonoTarjetaIntroducirDatos.faces",
                        "/mis-comunicaciones/avisos/buzon-avisos/true/avisos");
                indicadorTipoAvisoEspecifico = 18;
            } else {
                urlConvertida = urlDestino;
            }
            // If the original URL already has an extra parameter, the type is appended inside it
            // as an encoded "&indicadorTipoAvisoEspecifico=" pair. Otherwise a new extra parameter
            // is started.
            if (indicadorTipoAvisoEspecifico != 0) {
                if (urlDestino.contains("?extra=")) {
                    urlConvertida = urlConvertida + "%26indicadorTipoAvisoEspecifico%3D" + indicadorTipoAvisoEspecifico;
                } else {
                    urlConvertida = urlConvertida + "?extra=indicadorTipoAvisoEspecifico%3D" + indicadorTipoAvisoEspecifico;
                }
            } else {
                // An unknown .faces URL goes to the plain inbox path without any parameters. URLs
                // that are not .faces pass through unchanged.
                if (urlDestino.contains(".faces")) {
                    urlConvertida = "/mis-comunicaciones/avisos/buzon-avisos";
                }
            }
        }

        return urlConvertida;
    }

    /**
     * Returns the national number as digits only, or null when its length does not match the
     * configured length. For example, with a country code of 34 and a length of 9, "+34
     * 600-11-22-33" gives "600112233".
     */
    public static String normalizePhone(Context context, String input) {
        int length = context.getResources().getInteger(R.integer.entorno_movil_longitud);
        String countryCode = context.getString(R.string.entorno_movil_codPais);

        String prefix = '+' + countryCode;
        String prefixAlt = "00" + countryCode;

        // The regex keeps digits, '+' and backslashes, so the '+' is still there for the prefix
        // check.
        String aux = input.replaceAll("[^0-9\\\\+]", "");

        // Both the "+" form and the "00" form of the country prefix are recognized, and at most
        // one of them is removed.
        if (aux.startsWith(prefix)) {
            aux = aux.substring(prefix.length());
        } else if (aux.startsWith(prefixAlt)) {
            aux = aux.substring(prefixAlt.length());
        }

        // Any '+' or backslash still left is removed before the length is compared.
        aux = aux.replaceAll("[^0-9]", "");

        if (aux.length() == length) {
            return aux;
        }

        return null;
    }

    /**
     * Gathers language, user identifiers, push token, device data and accessibility or security
     * flags into one bean and sends it through AppInfoService. The callback receives the outcome.
     */
    public static void sendAppInfo(AppInfoService.AppInfoCallback callback) {
        final BeInfoApp myBeInfoApp = new BeInfoApp();

        myBeInfoApp.setIdioma(LanguageProvider.getCurrentLanguage());
        myBeInfoApp.setUsuario(PreferenceStore.getString(PreferenceKeys.registeredUser));
        myBeInfoApp.setNumeroCliente(PreferenceStore.getString(PreferenceKeys.userCode));
        myBeInfoApp.setTokenPush(PreferenceStore.getString(PreferenceKeys.pushToken));
        myBeInfoApp.setDatosDispositivo(AppUtils.buildDeviceInfo());
        myBeInfoApp.setHuella(BiometricUtils.isFingerprintEnabled());

        myBeInfoApp.setInvidente(AccessibilityUtils.isAccessibilityEnabled());
        myBeInfoApp.setSecurizado(PreferenceStore.get(PreferenceKeys.deviceSecured, false));
        myBeInfoApp.setMenuIniciacion(PreferenceStore.get(PreferenceKeys.olderMenu, false));

        // The WebView description takes the form "package versionName (versionCode)". If it cannot
        // be read, the field is simply left unset.
        try {
            PackageInfo packageInfo = WebViewCompat.getCurrentWebViewPackage(MainApplication.getAppContext());
            if (packageInfo != null) {
                myBeInfoApp.setVersionWebView(packageInfo.packageName + ' '
                        + packageInfo.versionName + " (" + packageInfo.versionCode + ')');
            }
        } catch (Exception ignored) {
        }

        AppInfoService.getInstance().sendAppInfo(myBeInfoApp, callback);
    }

    /**
     * The comparison ignores case, and a missing segment gives false.
     */
    public static boolean isYoungUser() {
        final String userSegment = PreferenceStore.getString(PreferenceKeys.registeredUserSegment);
        return "joven".equalsIgnoreCase(userSegment);
    }

    public static void showProgressBar(Activity context) {
        if (context instanceof ProgressAware) {
            ((ProgressAware) context).setProgressVisible(true);
        }
    }

    /**
     * Calls showProgress on the activity, not setProgressVisible. This is a no-op when the
     * activity does not implement ProgressAware.
     */
    public static void resetState(Activity context) {
        if (context instanceof ProgressAware) {
            ((ProgressAware) context).showProgress();
        }
    }

    public static void lockScreen(Activity context) {
        if (context instanceof LockAware) {
            ((LockAware) context).setNavigationEnabled(false);
        }
    }

    /**
     * The dialog's title always comes from the general_atencion string, and it is shown with a
     * null fragment tag.
     */
    public static void showAlert(FragmentActivity context, String message) {

        new DialogBuilder<>().setTitleText(AppUtils.getStringRes(R.string.general_atencion))
                .setBodyText(message).build()
                .show(context.getSupportFragmentManager(), null);
    }

    /**
     * Replaces the first length/2+1 characters with '*'. For example, "abcd" gives "***d", a
     * single character gives "*", and null is returned as it is.
     */
    public static String maskString(String input) {
        if (input != null) {

            char[] maskedArray = input.toCharArray();

            // The min keeps the index in range for an empty string, where length/2+1 would be 1
            // while the length is 0.
            for (int i = 0; i < Math.min(input.length(), input.length() / 2 + 1); i++) {
                maskedArray[i] = '*';
            }

            return String.valueOf(maskedArray);
        }

        return input;
    }

    /**
     * Returns the full value of the first Set-Cookie header that starts with JSESSIONID=,
     * including any attributes after the value. The header name match is case-sensitive. Returns
     * null when nothing matches or when the response or its headers are null.
     */
    public static String extractSessionCookie(NetworkResponse response) {
        if (response != null) {
            List<Header> cookies = response.allHeaders;
            if (cookies != null) {
                for (Header cookie : cookies) {
                    if ("Set-Cookie".equals(cookie.getName())
                            && cookie.getValue().startsWith("JSESSIONID=")) {

                        return cookie.getValue();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the WebView package name only when its major version is below 75. For example,
     * "74.0.3729" gives the package name, while "120.0" gives null. A version that cannot be
     * parsed also gives null, after the exception is logged.
     */
    public static String getOutdatedWebViewPackage(Context context) {
        try {
            PackageInfo packageInfo = WebViewCompat.getCurrentWebViewPackage(context);
            if (packageInfo != null) {
                String webViewVersion = packageInfo.versionName;
                int dotIndex = webViewVersion.indexOf(".");
                // With no dot, or with a dot at index 0, the whole version string is parsed.
                String majorVersion = dotIndex > 0 ? webViewVersion.substring(0, dotIndex) : webViewVersion;

                // Solo devolvemos el paquete si la version principal es anterior a la 75
                if (Integer.parseInt(majorVersion) >= 75) {
                    return null;
                }

                return packageInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The mask clears the sign bit, so the value is non-negative and the base-36 text never starts
     * with '-'.
     */
    public static String randomId() {
        return Integer.toString(random.nextInt() & Integer.MAX_VALUE, Character.MAX_RADIX);
    }

    /**
     * Builds an error with status 0, this fixed body, no headers and notModified set to false. It
     * gives callers a failure to pass on without a network call.
     */
    public static VolleyError errorResponse() {
        byte[] bytes = "{error:99996}".getBytes(StandardCharsets.UTF_8);
        NetworkResponse response = new NetworkResponse(0, bytes, false, 0L, null);
        return new VolleyError(response);
    }

    /**
     * Generated on the first call and stored, so later calls return the same value for as long as
     * the preference is kept.
     */
    static String getDeviceUuid() {
        String uuidCurrent = PreferenceStore.getString(PreferenceKeys.uuidCurrent);
        if (uuidCurrent == null || uuidCurrent.isEmpty()) {
            uuidCurrent = UUID.randomUUID().toString();
            PreferenceStore.put(PreferenceKeys.uuidCurrent, uuidCurrent);
        }
        return uuidCurrent;
    }

    /**
     * Same lazy create-and-store pattern as getDeviceUuid, but under the installationId key.
     */
    static String getAppId() {
        String installationId = PreferenceStore.getString(PreferenceKeys.installationId);
        if (installationId == null || installationId.isEmpty()) {
            installationId = UUID.randomUUID().toString();
            PreferenceStore.put(PreferenceKeys.installationId, installationId);
        }
        return installationId;
    }

    /**
     * Platform, origin and browser are fixed strings. The tablet value comes from the stored flag,
     * not from a new measurement. Calling this can write new UUIDs to preferences the first time.
     */
    public static DatosDispositivo buildDeviceInfo() {
        DatosDispositivo dato = new DatosDispositivo();
        dato.setModelo(AppUtils.getModel());
        dato.setMarca(AppUtils.getManufacturer());
        dato.setVersionPlataforma(AppUtils.getOsVersion());
        dato.setUuidApp(AppUtils.getAppId());
        dato.setUuid(AppUtils.getDeviceUuid());
        dato.setPlataforma("Android");
        dato.setOrigen("ANDROID");
        dato.setNavegador("Chrome");
        dato.setNavegadorIdioma(LanguageProvider.getCurrentLanguage());
        dato.setTablet(isTablet());
        return dato;
    }

    public static void hideProgressBar(Activity context) {
        if (context instanceof ProgressAware) {
            ((ProgressAware) context).setProgressVisible(false);
        }
    }

    public static void unlockScreen(Activity context) {
        if (context instanceof LockAware) {
            ((LockAware) context).setNavigationEnabled(true);
        }
    }

    /**
     * When touch accessibility is on, a plain view intent is used. Otherwise the URL opens in a
     * Custom Tab with the app's colors. Failures on the Custom Tab path are ignored.
     */
    public static void openUrlInBrowser(Context context, String urlToOpen) {
        if (context != null) {
            if (AccessibilityUtils.hasTouchAccessibility(context)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen)));
                return;
            }

            try {
                CustomTabsIntent.Builder customTabBuilder = new CustomTabsIntent.Builder();

                CustomTabColorSchemeParams.Builder colorSchemeBuilder =
                        new CustomTabColorSchemeParams.Builder()
                                .setNavigationBarColor(ContextCompat.getColor(context, R.color.blanco))
                                .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));

                customTabBuilder.setDefaultColorSchemeParams(colorSchemeBuilder.build());
                customTabBuilder.build().launchUrl(context, Uri.parse(urlToOpen));
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Looks up all four string resource ids and forwards the strings to trackAnalytics.
     */
    public static void trackScreen(int category, int action, int label, int screen) {
        trackAnalytics(getStringRes(category), getStringRes(action),
                getStringRes(label), getStringRes(screen));
    }

    public static void openUrl(String url) {
        try {
            if (url != null && !url.isEmpty()) {
                Intent generic = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                generic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(generic);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing when analytics is null. For the NOTIFICACION and LOGIN categories, the category
     * becomes the event name and the action is stored as Category. For all others, the action is
     * the event name.
     */
    public static void trackAnalytics(String category, String action, String label, String screen) {

        if (MainApplication.getAnalytics() != null) {
            Bundle bundle = new Bundle();

            if (!"NOTIFICACION".equals(category) && !"LOGIN".equals(category)) {
                bundle.putString("Category", category);
                bundle.putString("Label", label);
                bundle.putString("Screen", screen);
                MainApplication.getAnalytics().logEvent(action, bundle);
            } else {
                bundle.putString("Category", action);
                bundle.putString("Label", label);
                bundle.putString("Screen", screen);
                MainApplication.getAnalytics().logEvent(category, bundle);
            }
        }
    }

    /**
     * True when the activator type is missing or is anything other than "CAS".
     */
    public static boolean isNotCas() {
        final String tokenType = PreferenceStore.get(PreferenceKeys.activatorType, null);
        return !"CAS".equals(tokenType);
    }

    /**
     * Tries the market link first. If no app can handle it, it falls back to the web store page,
     * and a second failure is ignored.
     */
    public static void openStoreApp(Context context, String myPackage) {
        try {
            Intent gotoStore = new Intent(Intent.ACTION_VIEW);
            gotoStore.setData(Uri.parse("market://details?id=" + myPackage));
            context.startActivity(gotoStore);
        } catch (Exception ex) {
            try {
                Intent intent2 = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + myPackage));
                context.startActivity(intent2);
            } catch (Exception ignore) {
            }
        }
    }

    public static boolean isTablet() {
        return PreferenceStore.get(PreferenceKeys.isTablet, false);
    }

    /**
     * Returns a new map on every call, holding accept-language, versionbm and User-agent.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> cabeceras = new HashMap<>();
        cabeceras.put("accept-language", LanguageProvider.getCurrentLanguage());
        cabeceras.put("versionbm", getVersionName());

        if (userAgent == null) {
            // The format is suffix|Android release|2.10.0|manufacturer|model, joined with '|'.
            userAgent = getStringRes(R.string.useragent_suffix)
                    + '|' + getPlatformName() + ' ' + getOsVersion()
                    + "|2.10.0"
                    + '|' + getManufacturer() + '|' + getModel();
        }

        cabeceras.put("User-agent", userAgent);
        return cabeceras;
    }

    private static String getPlatformName() {
        return "Android";
    }

    public static boolean isTestEnvironment() {
        return false;
    }

    public static void scrollTopAndClearFocus(ScrollView scrollView, FragmentActivity activity) {
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }

        if (activity != null) {
            View currentFocus = activity.getCurrentFocus();

            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    public static String getHostName() {
        return "www.bank.example";
    }

    /**
     * Matches any URL that begins with one of the listed prefixes. The trailing .* lets the rest
     * of the path be anything.
     */
    public static String getUrlPattern() {
        return "(https://www.bank.example/bmweb/"
                + "|https://www.broker.example"
                + "|https://muro.bank.example/"
                + "|https://portal.bank.example/(cs/|internet/)).*";
    }

    public static String getDomainName() {
        return "www.bank.example";
    }

    /**
     * Only URLs that contain /kesrv/ and one of the two card menu pages are mapped to new routes.
     * Every other URL, including null, is returned as it is.
     */
    public static String mapKesrvUrl(String targetUrl) {
        if (targetUrl != null && targetUrl.contains("/kesrv/")) {
            if (targetUrl.contains("/tarjetas/TarjetasVirtualesMenu.faces")) {
                return "/tarjetas/tarjetas-virtuales/menu";
            } else if (targetUrl.contains("/tarjetas/BloqueoLimitesMenu.faces")) {
                return "/tarjetas/bloqueos-limites/menu";
            }
        }

        return targetUrl;
    }

    /** Deja la actividad en su pantalla raíz antes de abrir la de oficinas. */
    public static void prepareOffices(FragmentActivity activity) {
        hideProgressBar(activity);
        popBackStack(activity);
    }

    /** Deja la actividad en su pantalla raíz antes de mostrar el primer login tras el onboarding. */
    public static void prepareFirstLogin(FragmentActivity activity) {
        hideProgressBar(activity);
        popBackStack(activity);
    }

    /**
     * Resets navigation when the activity supports it, then empties the whole back stack, because
     * a null name together with the inclusive flag pops every entry. Any exception is swallowed.
     */
    public static void popBackStack(FragmentActivity aux) {
        try {
            if (aux instanceof LockAware) {
                ((LockAware) aux).resetNavigation();
            }

            aux.getSupportFragmentManager();
            // 1: se saca también la entrada indicada (inclusive)
            aux.getSupportFragmentManager().popBackStack(null, 1);
        } catch (Exception ignored) {
        }
    }
}
