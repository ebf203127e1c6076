package app.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bm.android.MainApplication;
import com.bm.android.activities.BaseNotificationActivity;
import com.kutxabank.android.R;

import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.session.LanguageProvider;

import app.viewmodel.WebViewHolder;

import java.util.regex.Pattern;

import app.dialog.ConnectionFailureDialog;
import app.dialog.DialogBuilder;

import nativebridge.BackConfirmListener;

/**
 * Fragment responsible for hosting and controlling an embedded {@link WebView}.
 *
 * <p>This fragment is used to display external or internal web content inside the application.
 * The WebView instance is retained through a {@link WebViewHolder} ViewModel to prevent
 * reloading the page when the fragment is destroyed and recreated (e.g. configuration changes).</p>
 *
 * <p>The fragment also exposes a JavaScript interface ({@code interfazApp}) allowing
 * WebPages to communicate with native Android code.</p>
 */
public class WebViewFragment extends Fragment implements BackConfirmListener {

    private static final String TAG = WebViewFragment.class.getSimpleName();

    /** ViewModel used to retain the WebView instance across configuration changes. */
    private WebViewHolder viewModel;

    /** Main web view instance displayed by the fragment. */
    private WebView webView;

    /** Pattern used to validate navigable URLs. */
    private Pattern urlPattern;

    /** Timer used to decide when a page load timed out and an error must be shown. */
    private Handler loadTimeoutHandler;

    /** Timer used to detect whether the page did not fully finish its load cycle
     * (i.e., {@code onPageFinished} was received but the WebPage never called kbready). */
    private Handler pageFinishedHandler;

    /** Set to {@code true} when the WebPage JavaScript signals it is ready, which cancels any
     * pending fallback timers. */
    private boolean jsReady;

    /** Set to {@code true} once the load error dialog has been shown, so it is not displayed twice. */
    private boolean errorDialogShown;

    /** When set, {@link #onResume} loads a blank page and shows the generic web error dialog. */
    private boolean fallbackPending;

    /**
     * Configures the provided {@link WebView} with the client, chrome client, user agent,
     * JavaScript interface and settings required by the application.
     *
     * @param pWebView the WebView instance to be configured
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView pWebView) {

        pWebView.setWebViewClient(new AppWebViewClient());

        pWebView.getSettings().setSupportMultipleWindows(true);
        pWebView.setWebChromeClient(new AppWebChromeClient());

        WebSettings ajustes = webView.getSettings();

        ajustes.setJavaScriptEnabled(true);
        ajustes.setDomStorageEnabled(true);
        ajustes.setUseWideViewPort(true);
        ajustes.setJavaScriptCanOpenWindowsAutomatically(true);
        pWebView.addJavascriptInterface(new JsBridge(), "interfazApp");
        ajustes.setGeolocationEnabled(true);
        String userAgent = "0|" + (getString(R.string.useragent_suffix)) + "|" + AppUtils.encodeVersion("2.10.0");
        ajustes.setUserAgentString(ajustes.getUserAgentString() + "|" + userAgent);
        ajustes.setSupportMultipleWindows(true);
    }

    private void cancelPageFinishedCallbacks() {
        if (pageFinishedHandler != null) {
            pageFinishedHandler.removeCallbacksAndMessages(null);
            pageFinishedHandler = null;
        }
    }

    /** Cancels the scheduled timer used to detect a load timeout. */
    private void cancelLoadTimeout() {
        if (loadTimeoutHandler != null) {
            loadTimeoutHandler.removeCallbacksAndMessages(null);
            loadTimeoutHandler = null;
        }
    }

    /**
     * Sends the initial payload to the WebPage JavaScript callback.
     *
     * @param pWebView     web view instance used to execute the callback
     * @param pCurrentLang current application language
     */
    private static void sendInitialDataToJs(WebView pWebView, String pCurrentLang) {

        if (pWebView != null) {
            pWebView.evaluateJavascript(
                    "javascript: obtenerDatosInicialesCallback(" +
                            "{'idioma':'" + pCurrentLang + "', " +
                            "'invidente':" + AccessibilityUtils.isAccessibilityEnabled() + "}" +
                            ");",
                    null
            );
        }
    }

    /**
     * Sends only the language info to the WebPage JS callback.
     *
     * @param pWebView     current web view instance
     * @param pCurrentLang current application language
     */
    private static void sendLanguageToJs(WebView pWebView, String pCurrentLang) {

        if (pWebView != null) {
            pWebView.evaluateJavascript(
                    "javascript: obtenerIdiomaCallback(" +
                            "'" + pCurrentLang + "'" +
                            ");",
                    null
            );
            Log.d(TAG, "ejecutadoCallbackObtenerIdioma: " + pCurrentLang);
        }
    }

    /**
     * Returns the ViewModel instance used to retain the WebView.
     *
     * @return the {@link WebViewHolder} instance
     */
    private WebViewHolder getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(WebViewHolder.class);
        }
        return viewModel;
    }

    /**
     * Checks whether a loaded URL belongs to the application's bmweb web content.
     *
     * @param pUrl the URL to validate
     * @return {@code true} if the URL points to application web content, {@code false} otherwise
     */
    private static boolean isAppUrl(String pUrl) {
        return pUrl.contains("/bmweb/")
                || (AppUtils.isTestEnvironment() && pUrl.contains(AppUtils.getDomainName()));
    }

    @Override
    public void onBackRequested() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        urlPattern = Pattern.compile(AppUtils.getUrlPattern());
    }

    @NonNull
    @Override
    public View onCreateView(
        @NonNull LayoutInflater pInflater,
        @Nullable ViewGroup pContainer,
        @Nullable Bundle pSavedInstanceState
    ) {
        String sUrl = "";
        final Bundle lArguments = getArguments();

        if (null != lArguments) {
            sUrl = lArguments.getString("webview_url");
        }


        webView = getViewModel().getWebView();

        if (null == webView) {
            webView = new WebView(new MutableContextWrapper(getActivity()));
            getViewModel().setWebView(webView);
            configureWebView(webView);

            Log.d(TAG, "CARGANDO URL: " + sUrl);
            webView.loadUrl(sUrl);
        } else {
            if (webView.getContext() instanceof MutableContextWrapper) {
                ((MutableContextWrapper) webView.getContext()).setBaseContext(getActivity());
            }
            webView.setWebViewClient(new AppWebViewClient());
            webView.setWebChromeClient(new AppWebChromeClient());
            webView.addJavascriptInterface(new JsBridge(), "interfazApp");
        }

        return webView;
    }

    @Override
    public void onDestroy() {
        cancelLoadTimeout();
        cancelPageFinishedCallbacks();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        AppUtils.hideProgressBar(getActivity());
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fallbackPending && MainApplication.isInForeground()) {
            fallbackPending = false;
            webView.loadUrl("about:blank");
            try {
                if (isAdded()) {
                    new DialogBuilder<>(new ConnectionFailureDialog())
                            .setTitleText(
                                    getResources().getString(
                                            R.string.dialog_fallo_web_generico_titulo
                                    )
                            ).setBodyText(
                                    getResources().getString(
                                            R.string.dialog_fallo_web_generico_cuerpo
                                    )
                            ).build().show(getParentFragmentManager(), "");
                }
            } catch (Exception ignored) {
                // No dejamos que esto pete
            }
        }
    }

    /**
     * Bridge class exposed to JavaScript through {@code interfazApp}.
     *
     * <p>WebPages can invoke methods from this class to communicate with native
     * Android code, for example to signal when it is ready or request initial data.</p>
     */
    public class JsBridge {

        /**
         * Handles the readiness signal from the WebPage.
         */
        private void handleKbReady() {
            AppUtils.hideProgressBar(getActivity());
            jsReady = true;
            cancelLoadTimeout();
            cancelPageFinishedCallbacks();
        }

        /**
         * Sends the current language and initial application state to the WebPage.
         */
        private void sendInitialData() {
            try {
                sendInitialDataToJs(webView, LanguageProvider.getCurrentLanguage());
            } catch (Exception ignored) {
                // No dejamos que esto pete
            }
        }

        /**
         * Sends only the language info.
         */
        private void sendLanguage() {
            sendLanguageToJs(webView, LanguageProvider.getCurrentLanguage());
        }

        @JavascriptInterface
        public void kbready() {
            Log.d(TAG, "kbready");
            webView.post(this::handleKbReady);
        }

        @JavascriptInterface
        public void obtenerDatosIniciales() {
            webView.post(this::sendInitialData);
            Log.d(TAG, "obtenerDatosIniciales");
        }

        @JavascriptInterface
        public void obtenerIdioma() {
            webView.post(this::sendLanguage);
            Log.d(TAG, "obtenerIdioma");
        }
    }

    /**
     * {@link WebViewClient} implementation used to intercept page lifecycle events
     * and navigation requests.
     */
    private class AppWebViewClient extends WebViewClient {

        /**
         * Validates whether the given URL matches the application's allowed navigation pattern.
         *
         * @param pUrl URL to validate
         * @return {@code true} if allowed, {@code false} otherwise
         */
        private boolean matchesAllowedUrl(String pUrl) {
            return urlPattern.matcher(pUrl).matches();
        }

        /**
         * Simulates a 99991 error ("page did not signal readiness in time").
         */
        private void reportFinishTimeout() {
            Log.d(TAG, "reportFinishTimeout");
            onReceivedError(webView, -8, "99991", webView.getUrl());
        }

        /**
         * Simulates a 99993 error ("the page did not load in the allotted time").
         */
        private void reportLoadTimeout() {
            Log.d(TAG, "reportLoadTimeout");
            onReceivedError(webView, -8, "99993", webView.getUrl());
        }

        /**
         * Callback invoked when the WebView navigation history is updated.
         *
         * <p>This method intercepts navigation events to handle special cases:
         * <ul>
         *   <li>Closing the WebView when returning to a login page.</li>
         *   <li>Opening URLs externally when the {@code nuevaVentana} flag is detected.</li>
         * </ul>
         * </p>
         *
         * @param pView      WebView instance
         * @param pUrl       URL being updated in history
         * @param pIsReload  whether the page was reloaded
         */
        @Override
        public void doUpdateVisitedHistory(final WebView pView, String pUrl, final boolean pIsReload) {
            if (null != pView) {

                Log.d(TAG, "doUpdateVisitedHistory: " + pUrl + " [actual: " + pView.getUrl());
                String lUrlConcatenada = pUrl + pView.getUrl();
                if (lUrlConcatenada.contains("/login")) {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else if (pUrl.contains("nuevaVentana")) {
                    Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
                    Context lEtx = pView.getContext();
                    lEtx.startActivity(lIntent);
                }
                super.doUpdateVisitedHistory(pView, pUrl, pIsReload);
            }
        }

        /**
         * Called when the page finished loading.
         *
         * <p>Starts a fallback timer: if {@code kbready} arrives before the 30 s timeout is reached,
         * the timer is cancelled. If not, an error is reported.</p>
         */
        @Override
        public void onPageFinished(WebView pView, String pUrl) {
            Log.d(TAG, "onPageFinished: " + pUrl);
            super.onPageFinished(pView, pUrl);
            cancelLoadTimeout();
            if (!jsReady) {
                if (pageFinishedHandler == null) {
                    pageFinishedHandler = new Handler(Looper.getMainLooper());
                } else {
                    pageFinishedHandler.removeCallbacksAndMessages(null);
                }
                pageFinishedHandler.postDelayed(this::reportFinishTimeout, 30000);
            }
        }

        /**
         * Called when the page starts loading.
         *
         * <p>Starts a 90 s global timeout to handle very slow load conditions.</p>
         */
        @Override
        public void onPageStarted(WebView pView, String pUrl, Bitmap pFavicon) {
            Log.d(TAG, "onPageStarted: " + pUrl);
            super.onPageStarted(pView, pUrl, pFavicon);
            if (!jsReady && loadTimeoutHandler == null) {
                Log.d(TAG, "WebView LoadTimeout handler created");
                loadTimeoutHandler = new Handler(Looper.getMainLooper());
                loadTimeoutHandler.postDelayed(this::reportLoadTimeout, 90000);
            }
        }

        /**
         * Handles WebView load errors for application URLs.
         *
         * <p>Cancels the load timeout timer, loads a blank page and displays an error dialog.
         * Errors on other URLs are only passed on to the superclass.</p>
         */
        @Override
        public void onReceivedError(WebView pView, int pErrorCode, String pDescription, String pFailingUrl) {
            Log.d(TAG, "error code:" + pErrorCode + "descripcion: " + pDescription + " Failing URL: " + pFailingUrl);
            if (pFailingUrl != null && isAppUrl(pFailingUrl) && getActivity() != null) {
                AppUtils.hideProgressBar(getActivity());
                cancelLoadTimeout();
                pView.loadUrl("about:blank");
                if (MainApplication.isInForeground() && !errorDialogShown) {
                    try {
                        String lMessage;
                        if ("99993".equals(pDescription)) {
                            lMessage = getActivity().getResources().getString(R.string.general_error_timeout);
                        } else {
                            lMessage = getActivity().getResources().getString(R.string.dialog_fallo_web_generico_cuerpo);
                            if (pDescription.contains("999")) {
                                lMessage += " " + pDescription;
                            }
                        }

                        if (isAdded()) {
                            new DialogBuilder<>(new ConnectionFailureDialog())
                                    .setTitleText(
                                            getActivity().getResources().getString(R.string.dialog_fallo_web_generico_titulo)
                                    ).setBodyText(
                                            lMessage
                                    ).setPositiveRes(
                                            R.string.general_cerrar
                                    ).build().show(getParentFragmentManager(), "");
                            errorDialogShown = true;
                        }
                    } catch (Exception e) {
                        // No dejamos que esto pete
                    }
                } else if (!errorDialogShown) {
                    fallbackPending = true;
                }
            }
            super.onReceivedError(pView, pErrorCode, pDescription, pFailingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView pView, String pUrl) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + pUrl);
            if (pUrl.contains("nuevaVentana")) {
                Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
                Context lEtx = pView.getContext();
                lEtx.startActivity(lIntent);
            } else if (matchesAllowedUrl(pUrl)) {
                return super.shouldOverrideUrlLoading(pView, pUrl);
            }else {
                if (getActivity() instanceof BaseNotificationActivity) {
                    AppUtils.openUrlInBrowser(getActivity(), pUrl);
                }
            }
            return true;
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView pView, WebResourceRequest pRequest) {
            String lUrl = pRequest.getUrl().toString();
            if (lUrl.contains("nuevaVentana") || !matchesAllowedUrl(lUrl)) {
                return shouldOverrideUrlLoading(pView, lUrl);
            }
            return super.shouldOverrideUrlLoading(pView, pRequest);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView pView, WebResourceRequest pRequest, WebResourceError pWebError) {
            if (pRequest.isForMainFrame() && !pWebError.getDescription().toString().contains("net::ERR_CACHE_MISS")) {
                onReceivedError(pView, pWebError.getErrorCode(), pWebError.getDescription().toString(), pRequest.getUrl().toString());
            }
        }
    }

    /**
     * {@link WebChromeClient} implementation used to control browser-like features
     * such as popup windows and geolocation permissions.
     */
    private class AppWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView pView, boolean pIsDialog, boolean pIsUserGesture, Message pResultMsg) {
            try {
                final Message lMessage = pView.getHandler().obtainMessage();
                pView.requestFocusNodeHref(lMessage);
                String sPopupUrl = lMessage.getData().getString("url");
                if (null == sPopupUrl) {
                    sPopupUrl = pView.getHitTestResult().getExtra();
                }
                if (null != sPopupUrl) {
                    if (getActivity() instanceof BaseNotificationActivity) {
                        AppUtils.openUrlInBrowser(getActivity(), sPopupUrl);
                    }
                } else {
                    final WebView webView2 = new WebView(getActivity());
                    webView2.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView pView, String pUrl) {
                            AppUtils.openUrlInBrowser(getActivity(), pUrl);
                            return true;
                        }

                        @TargetApi(24)
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView pView, WebResourceRequest pRequest) {
                            AppUtils.openUrlInBrowser(getActivity(), pRequest.getUrl().toString());
                            return true;
                        }
                    });
                    final WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) pResultMsg.obj;
                    webViewTransport.setWebView(webView2);
                    pResultMsg.sendToTarget();
                }
            } catch (Exception e) {
                // No dejamos que esto pete
            }
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String pOrigin, GeolocationPermissions.Callback pCallback) {
            pCallback.invoke(pOrigin, AppUtils.getHostName().equals(Uri.parse(pOrigin).getHost()), false);
        }
    }
}
