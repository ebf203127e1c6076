/*
 * Drives a WebView showing the mobile banking site: it times page loads with two main-thread
 * timers, routes each link the page opens (mail, phone, external or internal), and turns load,
 * SSL, renderer and login failures into error dialogs or session closure on the owning activity.
 * The constructor starts a load timer; onPageFinished cancels it and, while the activity reports
 * it is not ready, arms a shorter reload timer. Either timer firing is fed into the legacy
 * onReceivedError as a timeout. Weak activity and dialog references are shared by the error paths,
 * so a new connection-failure dialog is not stacked on one still showing. release cancels both
 * timers before dropping references.
 */
package app.webview;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.android.MainApplication;
import com.bm.android.activities.WebViewActivity;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.LoginBlockManager;

import io.sentry.Sentry;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.DialogBuilder;
import app.dialog.ConnectionFailureDialog;

/**
 * Listener para el objeto webView
 */
public class BankWebViewClient extends WebViewClient {

    /**
     * Milliseconds, so the first page has 90 seconds to finish before the load-timeout error is
     * raised.
     */
    private static final long WEBVIEW_LOAD_TIMEOUT = 90000L;
    /**
     * 30 seconds, re-armed on each finished page while the activity is not ready; see
     * onPageFinished.
     */
    private static final long RELOAD_WEBVIEW_LOAD_TIMEOUT = 30000L;

    /**
     * These codes travel as the description argument of onReceivedError; showErrorDialog gives
     * ERROR_TIMEOUT_LOAD its own text and appends any other description starting with "999" to the
     * generic body.
     */
    private static final String ERROR_TIMEOUT_LOAD = "99993";
    private static final String ERROR_TIMEOUT_RELOAD = "99991";
    private static final String ERROR_SSL = "99995";
    private static final String ERROR_CODE_CRASH_RENDERER = "R99992";

    private static final String URL_BROWSER_ANALYTICS_TRACKING = "browseranalytic.com";
    private static final String URL_GOOGLE_ANALYTICS_TRACKING = "google-analytics.com";

    private static final String MAILTO = "mailto:";
    private static final String TEL = "tel:";
    private static final String NEW_WINDOW = "nuevaVentana";
    private static final String AMPERSAND = "&";
    private static final String COMMA = ",";
    private static final String EQUAL = "=";
    private static final String CHARSET = "UTF-8";
    private static final String MAIL_SEND_TYPE = "message/rfc822";

    /**
     * Weak so this client does not keep the activity alive; every use re-checks get() because it
     * can be collected or cleared by release.
     */
    private WeakReference<WebViewActivity> activityRef;
    private WebView webView;
    /**
     * Points at the last connection-failure dialog shown, so canShowDialog can skip showing a
     * second one while it is still visible.
     */
    private WeakReference<ConnectionFailureDialog> dialogRef;
    private Handler reloadHandler;
    private Handler timeoutHandler;

    private final Pattern baseUrlPattern;
    private final Pattern logoutPattern;
    private final Pattern loginPattern;
    private final Pattern publicPatternMatcher;
    private final Pattern imagePattern;
    private final Pattern  mobileBankPattern;


    /**
     * Compiles all URL patterns once from resources and starts the load timer immediately, so the
     * 90 seconds count from construction, not from the first onPageStarted.
     */
    public BankWebViewClient(WebView webView, WebViewActivity activity) {
        super();
        this.webView = webView;
        activityRef = new WeakReference<>(activity);
        this.baseUrlPattern = Pattern.compile(AppUtils.getUrlPattern());
        loginPattern = Pattern.compile(webView.getResources().getString(R.string.web_patron_login));
        publicPatternMatcher = Pattern.compile(webView.getResources().getString(R.string.web_patron_publico));
        logoutPattern = Pattern.compile(webView.getResources().getString(R.string.web_patron_desconectar_inactividad));
        mobileBankPattern = Pattern.compile(webView.getResources().getString(R.string.web_patron_banca_movil));
        imagePattern = Pattern.compile(".+\\.(jpg|jpeg|gif|png|svg)");

        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(this::onLoadTimeout, WEBVIEW_LOAD_TIMEOUT);
    }

    /**
     * Removes the pending load-timeout callback and nulls the handler, making later calls no-ops.
     */
    private void cancelTimeout() {
        if (timeoutHandler!=null){
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    /**
     * True only for URLs fully matching the mobile-bank pattern that are not images: a matching
     * ".../logo.png" returns false, so failures on page images never raise error dialogs.
     */
    private boolean isMobileBankUrl(String url){
        Matcher matcher = mobileBankPattern.matcher(url);
        boolean isMobileBankUrl = matcher.matches();
        if (isMobileBankUrl){
            matcher = imagePattern.matcher(url);
            isMobileBankUrl = !(matcher.matches());
        }
        return isMobileBankUrl;
    }

    /**
     * Reports through the legacy onReceivedError with the WebView's current URL, so a dialog
     * appears only if that URL is a mobile-bank page.
     */
    private void onLoadTimeout() {
        LoginBlockManager.resetTimeoutState();
        onReceivedError(webView, ERROR_TIMEOUT, ERROR_TIMEOUT_LOAD, webView.getUrl());
    }

    private void onReloadTimeout() {
        LoginBlockManager.resetTimeoutState();
        onReceivedError(webView, ERROR_TIMEOUT, ERROR_TIMEOUT_RELOAD, webView.getUrl());
    }

    /**
     * Same pattern as cancelTimeout for the reload timer; safe to call repeatedly.
     */
    public void cancelReload() {
        if (reloadHandler != null) {
            reloadHandler.removeCallbacksAndMessages(null);
            reloadHandler = null;
        }
    }

    /**
     * Timers are cancelled before webView is nulled; otherwise a pending timeout callback would
     * call getUrl on a null WebView.
     */
    public void release() {
        cancelTimeout();
        cancelReload();
        activityRef = null;
        webView = null;
        dialogRef = null;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Patterns use matches(), so here they are tested against the new URL and the current URL
        // joined into one string and must match that whole concatenation.
        if (view != null) {
            new StringBuilder().append("doUpdateVisitedHistory: ").append(url).append("  [actual: ").append(view.getUrl());
            // A login URL sends the user back to the native login, showing an error dialog if an
            // error code is present.
            if (isLoginUrl(url + view.getUrl())) {
                new StringBuilder().append("/publico/login: volviendo al login nativo: ").append(url);
                showLoginError(view, url);
            } else if (isPublicUrl(url + view.getUrl()) && isNotLogoutUrl(url + view.getUrl())) {
                // A public, non-logout page means the session left the private area, so the
                // WebView is blanked and the activity logs out.
                clearWebView();
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finished page ends the initial load timer, whatever the URL.
        cancelTimeout();
        // While the activity is not ready, each finished page restarts the 30-second reload timer,
        // so only the last finished page counts.
        if (activityRef!=null && activityRef.get()!=null && !activityRef.get().isKbReady()){
            if (reloadHandler==null){
                reloadHandler = new Handler(Looper.getMainLooper());
            }else {
                reloadHandler.removeCallbacksAndMessages(null);
            }
            reloadHandler.postDelayed(this::onReloadTimeout, RELOAD_WEBVIEW_LOAD_TIMEOUT);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        new StringBuilder().append("onPageStarted: ").append(url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        new StringBuilder().append("error code:").append(rerr.getErrorCode()).append(" descripcion: ").append(rerr.getDescription()).append(" Failing URL: ").append(req.getUrl());
        // Only main-frame errors on mobile-bank pages are forwarded; subresource failures and
        // net::ERR_CACHE_MISS (seen for example when pages are revisited without cached form data)
        // are ignored.
        if (req.isForMainFrame() && isMobileBankUrl(req.getUrl().toString())
                && !rerr.getDescription().toString().contains("net::ERR_CACHE_MISS")) {
            onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // SSL failures on analytics hosts are ignored; others are reported to Sentry and shown
        // through the legacy error path.
        if (error != null && error.getUrl() != null && !error.getUrl().isEmpty() && isNotAnalyticsUrl(error.getUrl())) {
            Sentry.captureMessage("Error SSL en: " + error.getUrl());
            onReceivedError(view, ERROR_FAILED_SSL_HANDSHAKE, ERROR_SSL, error.getUrl());
        }
        // The default WebViewClient handling cancels the request, so the insecure page is never
        // loaded.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Shows the renderer crash code through the login error dialog; returning true tells the
        // WebView the app handled the crash, so the process is not killed.
        showLoginError(view, "error=" + ERROR_CODE_CRASH_RENDERER);
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    private boolean matchesBaseUrl(String url) {
        return baseUrlPattern.matcher(url).matches();
    }

    private static boolean isNotAnalyticsUrl(String url) {
        return !url.contains(URL_BROWSER_ANALYTICS_TRACKING) && !url.contains(URL_GOOGLE_ANALYTICS_TRACKING);
    }

    private boolean isLoginUrl(String url) {
        Matcher matcher = loginPattern.matcher(url);
        return matcher.matches();
    }

    private boolean isPublicUrl(String url) {
        Matcher matcher = publicPatternMatcher.matcher(url);
        return matcher.matches();
    }

    private boolean isNotLogoutUrl(String url) {
        Matcher matcher = logoutPattern.matcher(url);
        return !matcher.matches();
    }

    private boolean canShowDialog() {
        try {
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().getDialog() != null) {
                Dialog dialog = Objects.requireNonNull(dialogRef.get().getDialog());
                return !dialog.isShowing();
            }
        } catch (Exception ignored) {

        }
        return true;
    }

    /**
     * Always returns true, so the WebView never loads a URL itself; internal pages are loaded
     * explicitly through view.loadUrl. Check order matters: a mailto or tel link, or any URL
     * containing the new-window marker, is handled before the base-URL test.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view != null && url != null) {
            new StringBuilder().append("shouldOverrideUrlLoading: ").append(url).append("   [actual: ").append(view.getUrl());
            if (url.startsWith(MAILTO)) { /* MAILTO */
                openMailto(url);
            } else if (url.startsWith(TEL)) { /* NUMEROS DE TELEFONO */
                dialNumber(url);
            } else if (url.contains(NEW_WINDOW)) { /* ENLACES DEFINIDOS COMO NEW_WINDOW */
                openExternalUrl(url);
            } else if (matchesBaseUrl(url)) { /* ENLACES INTERNOS */
                // Public non-logout URLs end the session, login URLs show the login error,
                // everything else on the base site stays in the WebView.
                if (isPublicUrl(url) && isNotLogoutUrl(url)) {
                    clearWebView();
                } else if (isLoginUrl(url)) {
                    showLoginError(view, url);
                } else {
                    view.loadUrl(url);
                }
            } else {
                openExternalUrl(url);
            }
        }
        return true;
    }

    private void openExternalUrl(String url) {
        // Web links outside "/NASApp/" go to the browser; other schemes and NASApp links go
        // through AppUtils.openUrl. Failures are only printed.
        if (url.startsWith("http") && !url.contains("/NASApp/")) {
            try {
                AppUtils.openUrlInBrowser(activityRef.get(), url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                AppUtils.openUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            boolean showedDialog = false;
            // Errors are acted on only once per failure: if the activity is already marked as
            // web-failed, no new dialog is shown.
            if (activityRef != null && activityRef.get() != null && webView != null) {
                if (isMobileBankUrl(failingUrl)) {
                    if (!activityRef.get().isWebFailed()){
                        AppUtils.hideProgressBar(activityRef.get());
                        if (MainApplication.isInForeground()) {
                            if (canShowDialog()) {
                                showedDialog = showErrorDialog(errorCode, description, showedDialog);
                            }
                        } else {
                            activityRef.get().markWebFailed();
                        }
                    }
                    // The WebView is destroyed only after the generic dialog; the connection
                    // dialog returns false and leaves it in place.
                    if (showedDialog) {
                        if (activityRef != null && activityRef.get() != null) {
                            activityRef.get().destroyWebView();
                        }
                    }
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the generic error dialog was built. When the activity is ready and
     * the error is a connection or host-lookup failure, the connection dialog with positive and
     * negative buttons is built instead and false is returned.
     */
    private boolean showErrorDialog(int errorCode, String description, boolean showedDialog) {
        cancelTimeout();
        DialogBuilder errorConexion = new DialogBuilder<>(new ConnectionFailureDialog());
        if (activityRef.get().isKbReady() && (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP)) {
            errorConexion.setTitleRes(R.string.dialog_fallo_web_conexion_titulo)
                    .setBodyText(activityRef.get().getResources().getString(R.string.dialog_fallo_web_conexion_cuerpo)).setAutoDismiss(true)
                    .setPositiveRes(R.string.dialog_fallo_web_conexion_boton_positivo)
                    .setNegativeRes(R.string.dialog_fallo_web_conexion_boton_negativo);

        } else {
            try {
                String textoError;
                // ERROR_TIMEOUT_LOAD gets the dedicated timeout text; other internal codes are
                // appended, e.g. ERROR_TIMEOUT_RELOAD yields the generic body followed by a space
                // and that code.
                if (ERROR_TIMEOUT_LOAD.equals(description)){
                    textoError = activityRef.get().getResources().getString(R.string.general_error_timeout);
                }else {
                    textoError = activityRef.get().getResources().getString(R.string.dialog_fallo_web_generico_cuerpo);
                    if (description != null && description.startsWith("999")) {
                        textoError = textoError + " " + description;
                    }
                }
                errorConexion.setTitleRes(R.string.dialog_fallo_web_generico_titulo).setBodyText(textoError).setPositiveRes(R.string.general_cerrar);
                showedDialog = true;
            } catch (Exception ignored) {
            }
        }
        if (activityRef != null && activityRef.get() != null) {
            try {
                ConnectionFailureDialog conFailDialog = (ConnectionFailureDialog) errorConexion.build();
                // Remembered before showing so canShowDialog sees it on the next error.
                dialogRef = new WeakReference<>(conFailDialog);
                conFailDialog.show(activityRef.get().getSupportFragmentManager(), "");
            } catch (IllegalStateException ilStE) {
                ilStE.printStackTrace();
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().markWebFailed();
                }
            }
        }
        return showedDialog;
    }

    /**
     * Stops the current load and blanks the page before logging out, so the private page is not
     * left visible.
     */
    private void clearWebView() {

        try {
            if (webView != null) {
                webView.stopLoading();
                webView.loadUrl("about:blank");
            }
        } catch (Exception ignored) {

        }

        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().logout();
        }
    }

    private void dialNumber(String url) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intentTelefono = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        activityRef.get().startActivity(intentTelefono);
    }

    private void openMailto(String parameters) {
        try {
            List<String> to = new ArrayList<>();
            List<String> cc = new ArrayList<>();
            List<String> bcc = new ArrayList<>();
            String subject = null;
            String body = null;
            parameters = parameters.replaceFirst(MAILTO, "").replaceFirst("\\?", AMPERSAND);
            String[] args = parameters.split(AMPERSAND);
            if (args.length >= 2) {
                to.addAll(Arrays.asList(args[0].split(COMMA)));
                for (int i = 1; i < args.length; i++) {
                    String[] param = args[i].split(EQUAL);
                    // Parameters without exactly one "=" are skipped; values are URL-decoded as
                    // UTF-8 and cc/bcc may list several comma-separated addresses.
                    if (param.length == 2) {
                        String value = URLDecoder.decode(param[1], CHARSET);
                        switch (param[0]) {
                            case "cc":
                                cc.addAll(Arrays.asList(value.split(COMMA)));
                                break;
                            case "bcc":
                                bcc.addAll(Arrays.asList(value.split(COMMA)));
                                break;
                            case "subject":
                                subject = value;
                                break;
                            case "body":
                                body = value;
                                break;
                            default:
                                //No se hace nada
                        }
                    }
                }
            } else {
                to.addAll(Arrays.asList(parameters.split(COMMA)));
            }

            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType(MAIL_SEND_TYPE);
            email.putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[0]));

            if (!cc.isEmpty()) {
                email.putExtra(Intent.EXTRA_CC, cc.toArray(new String[0]));
            }

            if (!bcc.isEmpty()) {
                email.putExtra(Intent.EXTRA_BCC, bcc.toArray(new String[0]));
            }
            if (subject != null) {
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (body != null) {
                email.putExtra(Intent.EXTRA_TEXT, body);
            }
            activityRef.get().startActivity(email);
        } catch (Exception e) {
            //Esto no deberia pasar
            new StringBuilder().append("Esto no debe ocurrir: ").append(e.getMessage());
        }
    }

    /**
     * Shows an error dialog when either the given URL or the WebView's current URL carries an
     * "error=" code; otherwise the session is closed as expired.
     */
    private void showLoginError(WebView view, String url) {
        try {
            if (view != null) {
                new StringBuilder().append(" isUrlOnlineBankaLogin: ").append(url).append(" [actual: ").append(view.getUrl());
            }
            if (activityRef != null && activityRef.get() != null) {
                // Solo se muestra el dialog si la url (o la actual del webview) contiene un codigo de error
                if (url.contains("error=") || (view != null && view.getUrl().contains("error="))) {
                    if (!url.contains("error=") && view != null) {
                        url = view.getUrl();
                    }
                    // 6 is the length of "error=". For "...?error=E1&x=1" the code runs up to the
                    // next "&", giving "E1"; with no "&" it runs to the end.
                    int from = url.indexOf("error=") + 6;
                    int to = url.indexOf("&", from);

                    String errCod;
                    if (to != -1) {
                        errCod = url.substring(from, to);
                    } else {
                        errCod = url.substring(from);
                    }
                    String textTitle = activityRef.get().getString(R.string.dialog_fallo_web_generico_titulo) + " " + errCod;
                    String textBody = activityRef.get().getResources().getString(R.string.dialog_fallo_login_webview_cuerpo);
                    // This one code gets its own body text instead of the generic login failure
                    // text.
                    if ("M0401".equals(errCod)) {
                        textBody = activityRef.get().getResources().getString(R.string.dialog_fallo_login_webview_cuerpo_sesion_fin);
                    }
                    if (view != null) {
                        // The page is blanked before the dialog so the failed login page is not
                        // left behind it.
                        view.loadUrl("about:blank");
                    }
                    //Creamos el fragment para mostrar el dialog
                    AppUtils.hideProgressBar(activityRef.get());

                    ConnectionFailureDialog errorFail = (ConnectionFailureDialog) new DialogBuilder<>(new ConnectionFailureDialog())
                            .setTitleText(textTitle).setBodyText(textBody).build();

                    // Retrying from this dialog closes the session rather than reloading the
                    // WebView.
                    errorFail.setRetryListener(this::resetActivity);
                    errorFail.show(activityRef.get().getSupportFragmentManager(), "ErrorWebview");
                } else {
                    // Sin codigo de error se cierra la sesion
                    activityRef.get().closeSessionExpired();

                }
            }
        } catch (Exception e) {
        }
    }

    private void resetActivity() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().closeSessionExpired();
        }
    }

}
