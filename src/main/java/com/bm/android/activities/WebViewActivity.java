/*
 * Hosts the web application in a WebView and connects it to native features: contact pickers,
 * barcode scanning, location, photo and file upload, and opening or saving PDF, calendar and image
 * data sent as base64. The page calls JsBridge methods under the name "interfazApp". Each method
 * posts its work to the WebView's thread, and results go back through named javascript: callbacks
 * or CustomEvents. Fields such as filePathCallback, photoFile and pendingDocumentUri carry state
 * from a request to its activity result. Session cookies are reset on start and on destroy, an
 * inactivity deadline set in onPause expires the session on resume, and every finish ends the user
 * session.
 */
package com.bm.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.bm.android.MainApplication;
import com.bm.android.models.Notificacion;
import com.bm.android.scanner.BarcodeCaptureActivity;
import com.kutxabank.android.R;

import app.dialog.ConnectionFailureDialog;
import app.dialog.DialogBuilder;
import app.dialog.GoogleServicesDialog;
import dialog.LocationErrorDialog;
import app.service.UserSessionService;
import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.session.CookiePolicy;
import app.session.LanguageProvider;
import app.session.LocationTracker;
import app.session.OnboardingLauncher;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PushRegistrar;
import app.session.SecureDeviceTracker;
import app.webview.BankWebViewClient;

import androidx.activity.result.contract.ActivityResultContracts;

import fingerprint.BiometricUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import documents.DocumentCallback;
import documents.DocumentViewModel;
import documents.FileUtils;

import com.google.android.gms.common.GoogleApiAvailability;

public class WebViewActivity extends BaseNotificationActivity implements DocumentCallback {

    private static final String TAG2 = "WebViewActivity";

    /**
     * Compiled in onCreate from a string resource; onBackPressed treats a URL matching it as the
     * global position page, where back means logout.
     */
    private Pattern globalPositionPattern;
    /**
     * Matches any URL under the feed site; isPreviousGlobalPosition uses it to detect that the
     * feed was entered from another page.
     */
    private Pattern feedPattern;
    private WebView webView;
    private BankWebViewClient webClient;
    /**
     * Callback the WebView handed to onShowFileChooser; it must be answered with a URI array or
     * null, and it is set to null after each answer.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Camera output for the current chooser: set in launchCameraChooser, read in
     * handleFileChooserResult, then reset to null there.
     */
    private Uri photoUri;
    private File photoFile;
    /**
     * Paths of photos written to external storage on versions before Android 6; onDestroy deletes
     * them.
     */
    private List<String> tempFilePaths;
    private DocumentViewModel documentViewModel;
    /**
     * Cache URI of a PDF waiting for the user to choose where to save it; set by
     * onDocumentUriReady and cleared when that picker returns nothing.
     */
    private Uri pendingDocumentUri;
    /**
     * URI whose read check failed in checkFileAccess; onStoragePermissionResult passes it to
     * filePathCallback if the permission is granted.
     */
    private Uri[] pendingPermissionUris;
    /**
     * Temporary PIN from the launching intent, sent to the page as 'usuario' in the initial data.
     */
    private String pinTemporal;
    /**
     * Error text from contact selection, shown by onResumeFragments while hasPendingError is set.
     */
    private String pendingErrorMessage;
    /**
     * MIME type of the contact picker launched last; it decides whether handleContactCursor treats
     * the row as a phone number or an email.
     */
    private String contactMimeType;
    private boolean userRegistered;
    /**
     * Written by the chooser's accept-type check and read by openFileChooser to limit the content
     * picker to images.
     */
    private boolean acceptsImages;
    /**
     * Set once the page calls kbready. Until then, back logs out and loadUrl always does a full
     * page load instead of an in-page navigation.
     */
    private boolean kbReady;
    /**
     * Cleared for 500 ms after a back press triggers logout, so repeated presses are ignored.
     */
    private boolean backEnabled = true;
    private boolean hasPendingError;
    /**
     * True when onResume found the inactivity deadline passed; it suppresses notifications.
     */
    private boolean sessionExpired;
    /**
     * Set by markWebFailed; the next onResume blanks the page and shows the connection failure
     * dialog.
     */
    private boolean webFailed;

    // Lanzadores de activity result
    private androidx.activity.result.ActivityResultLauncher<Intent> fileChooserLauncher;
    private androidx.activity.result.ActivityResultLauncher<Intent> contactPickerLauncher;
    private androidx.activity.result.ActivityResultLauncher<Intent> barcodeLauncher;
    private androidx.activity.result.ActivityResultLauncher<Intent> documentLauncher;
    private androidx.activity.result.ActivityResultLauncher<String> storagePermissionLauncher;
    private androidx.activity.result.ActivityResultLauncher<String> cameraChooserPermissionLauncher;
    private androidx.activity.result.ActivityResultLauncher<String> cameraPermissionLauncher;
    private androidx.activity.result.ActivityResultLauncher<String[]> locationPermissionLauncher;

    /**
     * Absolute time in milliseconds after which the session counts as expired, or -1 when none is
     * pending; onSaveInstanceState keeps it across recreation.
     */
    private long inactivityTimer = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every launcher is registered during onCreate, because the Activity Result API requires
        // registration before the activity is started.
        registerDocumentLauncher();
        globalPositionPattern = Pattern.compile(getString(R.string.web_patron_posicion_global));
        feedPattern = Pattern.compile("https://muro.example/.*");
        setContentView(R.layout.activity_webview);
        Bundle extras = getIntent().getExtras();
        String urlToLoad = null;
        if (extras != null) {
            userRegistered = extras.getBoolean("usuario_actual_es_el_registrado");
            pinTemporal = extras.getString("extra_pin_temporal");
            // resolveStartUrl turns the requested private URL into an absolute one, or falls back
            // to the home page.
            urlToLoad = resolveStartUrl(extras);
            Log.d(TAG2, "URL ENTRADA:" + urlToLoad);
            // Starts the tracking session with the user id and the time value passed in the
            // extras.
            startSession(
                    extras.getString("xid_usuario_actual", null),
                    extras.getString("extra_key_session_id_dortevik", null));
        }
        webView = findViewById(R.id.webview);
        // The session cookie from the launching screen is written for the host after existing
        // session cookies are cleared, so the page runs in the session the native login opened.
        String jsessionCookie = extras != null ? extras.getString("extra_jsessionis_cookie") : null;
        syncCookies(webView, jsessionCookie, "https://" + AppUtils.getHostName() + "/");
        // Adds the cookie-consent cookie found by CookiePolicy, when there is one.
        injectCookiePolicyCookie(CookiePolicy.findConsentCookie());
        setupWebView();
        // Only a fresh start loads the URL and may show the registration toast; after recreation,
        // only the inactivity deadline is restored here.
        if (savedInstanceState == null) {
            loadStartUrl(urlToLoad);
            if (getIntent() != null && getIntent().getExtras() != null
                    && getIntent().getExtras().getBoolean("parametro_mostrar_toast_huella_activada", false)) {
                // Chooses between the two success messages according to
                // BiometricUtils.isBiometricEnabled.
                if (BiometricUtils.isBiometricEnabled()) {
                    Toast.makeText(this, R.string.huella_registro_exito_biom, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.huella_registro_exito, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            inactivityTimer = savedInstanceState.getLong("save_timer_inactividad", -1);
        }
        observeViewModel();
        registerLaunchers();
        Log.d(TAG2, "javascript: " + webView.getSettings().getJavaScriptEnabled());
    }

    /**
     * Interfaz jsBridge besterako, "interfazApp" objektuan erakusten diren metodoak.
     */
    @SuppressWarnings("unused")
    public class JsBridge {

        /**
         * The WebView calls these methods on a background thread, so each one posts its real work
         * to the WebView's UI thread. Exceptions thrown while posting are swallowed.
         */
        @JavascriptInterface
        public void informarDesconexion() {
            Log.d(TAG2, "@JavaScriptInterface: informarDesconexion");
            try {
                // logout closes without a disconnect URL, so no result code is set before
                // finishing.
                webView.post(WebViewActivity.this::logout);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void cerrarApp() {
            Log.d(TAG2, "@JavaScriptInterface: cerrarApp");
            try {
                // closeApp restarts the application through AppUtils instead of only finishing
                // this activity.
                webView.post(WebViewActivity.this::closeApp);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void informarSesionExpirada() {
            Log.d(TAG2, "@JavaScriptInterface: informarSesionExpirada");
            try {
                webView.post(WebViewActivity.this::closeSessionExpired);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void informarPortabilidadRechazada() {
            Log.d(TAG2, "@JavaScriptInterface: informarPortabilidadRechazada");
            try {
                // Only records the rejection in preferences; the page stays open.
                webView.post(WebViewActivity.this::markPortabilityRejected);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void obtenerIdioma() {
            Log.d(TAG2, "@JavaScriptInterface: obtenerIdioma");
            try {
                // The answer goes back by evaluating obtenerIdiomaCallback with the current
                // language code.
                webView.post(this::sendLanguage);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void kbready() {
            Log.d(TAG2, "@JavaScriptInterface: kbready");
            // Unlike the other bridge methods, this calls onKbReady directly instead of posting it
            // to the WebView.
            onKbReady();
        }

        @JavascriptInterface
        public void selectorEmail() {
            Log.d(TAG2, "@JavaScriptInterface: selectorEmail");
            try {
                webView.post(WebViewActivity.this::pickEmail);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void selectorTelefono() {
            Log.d(TAG2, "@JavaScriptInterface: selectorTelefono");
            try {
                webView.post(WebViewActivity.this::pickPhone);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void lecturaCodigoBarras() {
            Log.d(TAG2, "@JavaScriptInterface: lecturaCodigoBarras");
            try {
                webView.post(WebViewActivity.this::startBarcodeScan);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void obtenerUbicacion() {
            Log.d(TAG2, "@JavaScriptInterface: obtenerUbicacion");
            try {
                webView.post(WebViewActivity.this::requestLocation);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void obtenerDatosIniciales() {
            try {
                // The reply is obtenerDatosInicialesCallback with the object built by
                // sendInitialData.
                webView.post(this::pushInitialData);
                Log.d(TAG2, "@JavaScriptInterface: obtenerDatosIniciales");
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void informarVersionIniciacion(String version) {
            Log.d(TAG2, "@JavaScriptInterface: informarVersionIniciacion: " + version);
            try {
                // Only the string "true" stores the older-menu preference as true; any other
                // value, null included, stores false.
                webView.post(() -> setVersionFromJs(version));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void descargarPDF(String documento) {
            Log.d(TAG2, "@JavaScriptInterface: descargarPDF");
            try {
                // Same data format as abrirPDF, but the file is saved rather than opened.
                webView.post(() -> downloadPdfFromData(documento));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void abrirPDF(String documento) {
            Log.d(TAG2, "@JavaScriptInterface: abrirPDF");
            try {
                webView.post(() -> openPdfFromData(documento));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void abrirICS(String calendario) {
            Log.d(TAG2, "@JavaScriptInterface: abrirICS");
            try {
                webView.post(() -> openIcsFromData(calendario));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void abrirImagen(String imagen) {
            Log.d(TAG2, "@JavaScriptInterface: abrirImagen");
            try {
                webView.post(() -> openImageFromData(imagen));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void informarDesconexionURL(String url) {
            Log.d(TAG2, "@JavaScriptInterface: informarDesconexionURL:" + url);
            try {
                // The page is told the disconnection succeeded, then the activity closes with the
                // URL as its result.
                webView.post(() -> disconnectFromUrl(url));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void abrirBizum() {
            Log.d(TAG2, "@JavaScriptInterface: abrirBizum");
            try {
                webView.post(() -> launchKbPay(WebViewActivity.this));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void informarSecurizacion(String securizacion) {
            Log.d(TAG2, "@JavaScriptInterface: informarSecurizacion: " + securizacion);
            try {
                // Only the exact string "true" marks the device as secured; anything else clears
                // the flag and schedules a check.
                webView.post(() -> setSecurizationFromJs(securizacion));
            } catch (Exception e) {
            }
        }

        /**
         * The older-menu preference defaults to false when it has never been stored.
         */
        private void pushInitialData() {
            sendInitialData(
                    webView,
                    LanguageProvider.getCurrentLanguage(),
                    isUserRegistered(),
                    PreferenceStore.getBoolean(PreferenceKeys.olderMenu, Boolean.FALSE),
                    AccessibilityUtils.isAccessibilityEnabled(),
                    pinTemporal);
        }

        private void downloadPdfFromData(String documento) {
            openDataUri(documento);
        }

        private void openPdfFromData(String documento) {
            openPdf(documento);
        }

        /**
         * Expects "name#data:type;base64,payload". For example,
         * "cita.ics#data:text/calendar;base64,<payload>" gives the header
         * "cita.ics#data:text/calendar", the name "cita.ics" and the file "cita<millis>.ics". The
         * payload is the text after the first comma that follows the first '#'.
         */
        private void openIcsFromData(String calendario) {
            String extract = calendario.substring(0, calendario.indexOf(";"));
            String fileName2 = buildUniqueFileName(extract.substring(0, extract.indexOf("#")), "ics");
            String document2 = calendario.substring(calendario.indexOf("#") + 1);
            String base64Data2 = document2.substring(document2.indexOf(",") + 1);
            openCalendarFile(base64Data2, fileName2);
        }

        /**
         * Same parsing as openIcsFromData, with "jpg" as the default extension. For example,
         * "foto.png#data:image/png;base64,<payload>" gives the file "foto<millis>.png", which
         * saveBase64Image opens as image/png.
         */
        private void openImageFromData(String imagen) {
            String extract = imagen.substring(0, imagen.indexOf(";"));
            String fileName2 = buildUniqueFileName(extract.substring(0, extract.indexOf("#")), "jpg");
            String document2 = imagen.substring(imagen.indexOf("#") + 1);
            String base64Data2 = document2.substring(document2.indexOf(",") + 1);
            saveBase64Image(base64Data2, fileName2);
        }

        /**
         * On Android 10 (API 29) and later, the cached PDF is copied to Downloads at once. Earlier
         * versions go through onDocumentUriReady, which asks the user for a destination with
         * ACTION_CREATE_DOCUMENT.
         */
        private void openDataUri(String documento) {
            Uri pdfUri = saveBase64Pdf(documento);
            //  Android q=29
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileUtils.saveToDownloads(getApplicationContext(), pdfUri, "com.kutxabank.android");
            } else {
                onDocumentUriReady(pdfUri);
            }
        }

        /**
         * openKbPay launches the app named by R.string.id_app_kbpay or its store listing, and
         * opens a URL resource when AppUtils reports that neither was possible.
         */
        private static void launchKbPay(WebViewActivity activity) {
            activity.openKbPay();
        }

        private void callbackLanguage(String language) {
            // The page's obtenerIdiomaCallback receives the language code as its single string
            // argument.
            final String javascript = "javascript: obtenerIdiomaCallback('" + language + "');";
            webView.evaluateJavascript(javascript, null);
            Log.d(TAG2, "ejecutadoCallbackObtenerIdioma: " + language);
        }

        private void callbackDisconnectUrl(String url) {
            // The callback always reports {'res':true}; closeWithDisconnectUrl runs right after,
            // without waiting for the script's result.
            final String javascript = "javascript: informarDesconexionURLCallback({'res':true});";
            Log.d(TAG2, "ejecutarJSCallbackInformarDesconexionURL: " + javascript);
            webView.evaluateJavascript(javascript, null);
            closeWithDisconnectUrl(url);
        }

        private void sendLanguage() {
            callbackLanguage(LanguageProvider.getCurrentLanguage());
        }

        private void disconnectFromUrl(String url) {
            callbackDisconnectUrl(url);
        }

        /**
         * Writes the decoded bytes to the cache, exposes the file through the app's FileProvider
         * and opens a viewer. Any failure, a missing viewer included, shows an error toast.
         */
        private void saveBase64Image(String base64Data, String fileName) {
            try {
                String extension;
                if (fileName != null) {
                    // The extension is the last three characters of the name: "foto<millis>.png"
                    // gives "png" and selects image/png; "foto<millis>.jpeg" gives "peg" and so
                    // falls to image/jpeg.
                    extension = fileName.substring(fileName.length() - 3);
                } else {
                    // With no name, a timestamped jpg name is used.
                    fileName = "archivo_" + System.currentTimeMillis() + ".jpg";
                    extension = "jpg";
                }

                // Convierto el base 64 en fileName y lo almaceno en la cache
                byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
                File file = new File(AppUtils.getPdfCacheDir(getApplicationContext()), fileName);

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(bytes);
                    fos.flush();
                }

                Log.d(TAG2, "Guardado " + extension + " en la cache: " + file.getPath());
                Uri file_uri = FileProvider.getUriForFile(getApplicationContext(), "com.kutxabank.android.provider", file);

                String mimeType = "png".equals(extension) ? "image/png" : "image/jpeg";

                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(file_uri, mimeType)
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivity(intent);

            } catch (Exception e) {
                Toast.makeText(WebViewActivity.this, R.string.general_error_abrir_documento, Toast.LENGTH_SHORT).show();
            }
        }

        private void setSecurizationFromJs(String securizacion) {
            boolean enabled = "true".equals(securizacion);
            setSecurizacion(enabled);
        }

        private static void setVersionFromJs(String version) {
            saveBooleanPreference("true".equals(version));
        }
    }

    /**
     * Camera output file in the PDF cache directory, used from Android 6 and shared through the
     * FileProvider; createTempFile adds a random part so the names stay unique.
     */
    private File createCacheTempImage() throws IOException {
        return File.createTempFile("img_" + System.currentTimeMillis() + "_", ".jpg",
                AppUtils.getPdfCacheDir(getApplicationContext()));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        // Called in onCreate after the cookies are set and before the first load, so the first
        // request already carries the bridge, the client and the extended user agent.
        webClient = new BankWebViewClient(webView, this);
        webView.setWebViewClient(webClient);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new JsBridge(), "interfazApp");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Fields appended after '|': security level, a suffix resource and
        // AppUtils.encodeVersion("2.10.0"). For a registered user with a push token this is
        // "2|<suffix>|<encoded version>".
        String userAgentModifications = getSecurityLevel() + "|" + getString(R.string.useragent_suffix) + "|" + AppUtils.encodeVersion("2.10.0");
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "|" + userAgentModifications);
        Log.d(TAG2, "UserAgent: " + webSettings.getUserAgentString());
        webView.setWebChromeClient(createChromeClient());
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> handleDownload(url, userAgent, contentDisposition, mimeType));
    }

    /**
     * "0" for an unregistered user, "1" for a registered user without a push token, "2" for one
     * with a token.
     */
    private String getSecurityLevel() {
        if (userRegistered) {
            return PushRegistrar.hasToken() ? "2" : "1";
        } else {
            return "0";
        }
    }

    private void handleDownload(String url, String userAgent, String contentDisposition, String mimetype) {
        Log.d(TAG2, "onDownloadStart: " + url);
        // Only URLs containing "nuevaVentana" are opened in the external browser; other downloads
        // are only logged.
        if (url != null && url.contains("nuevaVentana")) {
            AppUtils.openUrlInBrowser(this, url);
        }
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation only when the origin's host equals AppUtils.getHostName();
                // the retain flag is false, so the WebView asks again next time.
                callback.invoke(origin, AppUtils.getHostName().equals(Uri.parse(origin).getHost()), false);
            }

            // For Android >= 5.0: upload files from the device
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> file,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app owns the callback. Image uploads
                // go through the camera permission so the chooser can offer the camera; other
                // types open the plain content picker.
                Log.d(TAG2, "onShowFileChooser");
                // Ensure any previous request is cancelled before a new one is processed
                if (filePathCallback != null) {
                    // An earlier unanswered request gets null, which cancels its upload before the
                    // new callback replaces it.
                    filePathCallback.onReceiveValue(null);
                }

                filePathCallback = file;

                if (acceptsImageType(fileChooserParams.getAcceptTypes())) {
                    if (!hasCameraPermission()) {
                        requestCameraChooserPermission();
                    } else {
                        launchCameraChooser();
                    }
                } else {
                    WebViewActivity.this.openFileChooser(null);
                }

                return true;
            }

            private boolean acceptsImageType(String[] acceptTypes) {
                if (acceptTypes != null) {
                    for (String acceptType : acceptTypes) {
                        acceptsImages = false;
                        if (acceptType.toLowerCase(Locale.getDefault()).contains("image")) {
                            acceptsImages = true;
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    private void launchCameraChooser() {
        // Builds a capture intent that writes to a new file and passes it to openFileChooser as an
        // extra choice beside the content picker. The capture intent is attached only when a
        // camera activity and the camera feature exist and both photoFile and photoUri were
        // created.
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent captureIntent = null;
        PackageManager pm = getPackageManager();

        // Ensure that there's a camera activity to handle the intent
        if (pictureIntent.resolveActivity(pm) != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                // Create the File where the photo should go
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoFile = createCacheTempImage();
                    photoUri = getFileUri(photoFile);
                } else {
                    photoFile = createExternalTempImage();
                    photoUri = Uri.fromFile(photoFile);
                    if (tempFilePaths == null) {
                        tempFilePaths = new ArrayList<>();
                    }
                    tempFilePaths.add(photoUri.getPath());
                    pictureIntent.putExtra("PhotoPath", photoUri);
                }
            } catch (Exception ex) {
                // Error occurred while creating the File
            }

            // Continue only if the File was successfully created
            if (photoFile != null && photoUri != null) {
                captureIntent = pictureIntent;
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Write permission lets the camera app store the image at the provider URI; read
                // permission is added with it.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        openFileChooser(new Intent[]{captureIntent});
    }

    private boolean hasCameraPermission() {
        // Before Android 6, permissions are granted at install time, so the check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each launcher routes its result to one handler. The camera permission has two launchers
     * because the barcode scanner and the file chooser continue differently after the answer.
     */
    private void registerLaunchers() {
        fileChooserLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleFileChooserResult);

        contactPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleContactPicked);

        barcodeLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleBarcodeResult);

        storagePermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::onStoragePermissionResult);

        cameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::onBarcodePermissionResult);

        cameraChooserPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::onCameraChooserPermissionResult);

        locationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onLocationPermissionResult);
    }

    private void registerDocumentLauncher() {
        documentLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleDocumentResult);
    }

    /**
     * A null result or a missing data URI means the user cancelled, so the pending source is
     * dropped.
     */
    private void handleDocumentResult(androidx.activity.result.ActivityResult result) {
        if (result != null && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) {
                uploadDocument(uri);
            } else {
                pendingDocumentUri = null;
            }
        } else {
            pendingDocumentUri = null;
        }
    }

    /**
     * Copies pendingDocumentUri to the chosen destination through the view model and shows
     * progress until onDocumentSaved reports back; with no pending source nothing happens.
     */
    private void uploadDocument(Uri destinationUri) {
        try {
            if (pendingDocumentUri != null) {
                setProgressVisible(true);
                getDocumentViewModel().saveDocument(getApplicationContext(), pendingDocumentUri, destinationUri);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Delivers the chooser outcome to filePathCallback, then resets the callback and the photo
     * state. Cancel delivers null. With RESULT_OK and an empty intent, the camera was used, so the
     * photo goes out if its file is non-empty. Otherwise the picked URI goes out only if
     * checkFileAccess allows reading it.
     */
    private void handleFileChooserResult(androidx.activity.result.ActivityResult result) {
        Uri[] dataUris = null;
        if (result.getResultCode() == RESULT_OK) {
            if (filePathCallback == null) {
                return;
            }
            if (isEmptyResult(result.getData())) {
                if (photoFile != null && photoFile.exists() && photoFile.length() > 0) {
                    Log.d(TAG2, "Photo: " + photoFile.toString());
                    Log.d(TAG2, "PhotoSize: " + photoFile.length());
                    dataUris = new Uri[]{photoUri};
                }
            } else {
                String dataString = result.getData().getDataString();
                if (dataString != null && checkFileAccess(Uri.parse(dataString))) {
                    dataUris = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(dataUris);
        }

        filePathCallback = null;
        photoFile = null;
        photoUri = null;
    }

    /**
     * Camera apps given EXTRA_OUTPUT can return no intent, or one with neither extras nor data;
     * either counts as a camera result.
     */
    private static boolean isEmptyResult(Intent data) {
        return (data == null || (data.getExtras() == null && data.getData() == null));
    }

    /**
     * Checks the calling process's read access to the URI. When access is denied, the URI is kept
     * in pendingPermissionUris, READ_EXTERNAL_STORAGE is requested and false is returned, so the
     * current result delivers no URI.
     */
    private boolean checkFileAccess(Uri uri) {
        Log.d(TAG2, "checkAccesToFile: " + uri.toString());
        if (checkUriPermission(uri, null, null, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_READ_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        pendingPermissionUris = new Uri[]{uri};
        requestStoragePermission();
        return false;
    }

    private void loadStartUrl(String urlToLoad) {
        // A null URL loads the home page. A URL ending in the securization path is counted by
        // SecureDeviceTracker as a login attempt before loading.
        if (urlToLoad == null) {
            urlToLoad = getHomeUrl();
        }
        if (urlToLoad.endsWith(AppUtils.getStringRes(R.string.url_securizacion))) {
            SecureDeviceTracker.onLoginAttempt();
        }
        webView.loadUrl(urlToLoad);
        // The progress bar shown here is hidden by onKbReady when the page reports it is ready.
        AppUtils.showProgressBar(this);
    }

    private static File createExternalTempImage() throws IOException {
        return File.createTempFile("img_" + System.currentTimeMillis() + "_", ".jpg", getExternalStorageDir());
    }

    private static File getExternalStorageDir() {
        // Uses the external storage root. If the folder is missing and cannot be created, the
        // IllegalStateException is caught by launchCameraChooser, and the camera choice is left
        // out.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!folder.exists()) {
            boolean res = folder.mkdirs();
            if (!res) {
                throw new IllegalStateException("Could not create a location to CARPETA_TEMPORAL_CACHE_EXTERNA.");
            }
        }
        return folder;
    }

    private void openFileChooser(Intent[] extraIntents) {
        // Wraps an openable ACTION_GET_CONTENT intent, limited to images when acceptsImages is
        // set, in a chooser whose initial intents, such as the camera capture, appear as extra
        // choices. The result goes to handleFileChooserResult.
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (acceptsImages) {
            contentSelectionIntent.setType("image/*");
        } else {
            contentSelectionIntent.setType("*/*");
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, R.string.general_subir_archivo);
        // EXTRA_INITIAL_INTENTS takes an array, so null becomes an empty one.
        if (extraIntents == null) {
            extraIntents = new Intent[0];
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        fileChooserLauncher.launch(chooserIntent);
    }

    private DocumentViewModel getDocumentViewModel() {
        // Created lazily through ViewModelProvider, which keeps one instance for this activity
        // across configuration changes; the observer and uploadDocument share it.
        if (documentViewModel == null) {
            documentViewModel = new ViewModelProvider(this).get(DocumentViewModel.class);
        }
        return documentViewModel;
    }

    private Intent createDocumentIntent(Uri data) {
        // Asks the user where to save a PDF and suggests the source's display name from
        // FileUtils.getFileName.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, FileUtils.getFileName(data, getContentResolver()));
        return intent;
    }

    private Uri getFileUri(File _photoFile) {
        // Returns null if the FileProvider rejects the file; launchCameraChooser then leaves out
        // the capture choice.
        Uri file_uri = null;
        try {
            file_uri = FileProvider.getUriForFile(getApplicationContext(), "com.kutxabank.android.provider", _photoFile);
        } catch (Exception ex) {
            // handle error
        }
        return file_uri;
    }

    @Override
    protected boolean shouldShowNotification(boolean forceShowNotification) {
        // A notification is wanted only when the session has not expired and either the user is
        // registered or the current URL matches the inactivity-disconnect pattern.
        boolean mostrarNotificacionEspecifico = !sessionExpired
                && (userRegistered
                || Pattern.compile(getString(R.string.web_patron_desconectar_inactividad))
                .matcher(webView.getUrl()).matches());

        Log.d(TAG2, "mostrarNotificacionEspecifico: " + mostrarNotificacionEspecifico);

        return mostrarNotificacionEspecifico;
    }

    @Override
    protected void showNotification(Notificacion nouti) {
        // A notification the user clicked opens its dialog at once. Otherwise the page is asked
        // whether it has any element with id noMostrarPush, and the dialog opens only when none
        // exists, so the script returns "true".
        if (nouti.isClick()) {
            showNotificationDialog(nouti);
        } else {
            try {
                if (webView != null) {
                    webView.evaluateJavascript(
                            "function mostrarNotificacion() {return !document.querySelectorAll('#noMostrarPush').length} mostrarNotificacion();",
                            result -> {
                                Log.d(TAG2, "evaluateJavascript mostrarNotificacion:" + result);
                                if (Boolean.parseBoolean(result)) {
                                    showNotificationDialog(nouti);
                                }
                            });
                }
            } catch (Exception ignored) {
            }
        }
    }

    protected boolean isPreviousGlobalPosition(String urlActual, WebBackForwardList webBackForwardList) {
        if (urlActual != null
                && feedPattern.matcher(urlActual).matches()
                && webBackForwardList != null) {
            int currentIndex = webBackForwardList.getCurrentIndex();
            if (currentIndex > 0) {
                return !feedPattern.matcher(webBackForwardList.getItemAtIndex(currentIndex - 1).getUrl()).matches();
            }
        }
        return false;
    }

    @Override
    protected boolean shouldHandleUrl(Uri url) {
        // On pages that do not match the inactivity-disconnect pattern, URLs starting with the app
        // scheme prefix go to handleAppUrl, and true is returned for any URL. On matching pages
        // false is returned and nothing is done.
        String currentUrl = webView.getUrl();
        if (!Pattern.compile(getString(R.string.web_patron_desconectar_inactividad)).matcher(currentUrl).matches()) {
            if (url != null) {
                String targetUrl = url.toString();
                if (targetUrl.startsWith("kutxabank")) {
                    handleAppUrl(targetUrl);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPause() {
        // 5 * 60 * 1000 = 300000 ms; onResume compares the clock against this deadline.
        inactivityTimer = System.currentTimeMillis() + 5 * 60 * 1000;// Wait 5 minutes before closing the session
        Log.d(TAG2, "Guardando timerInactividad: " + inactivityTimer);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Deletes the camera files written to external storage on older Android versions.
        if (tempFilePaths != null && !tempFilePaths.isEmpty()) {
            AppUtils.deleteFiles(tempFilePaths);
        }
        destroyWebView();
        super.onDestroy();
    }

    private void handleAppUrl(String targetUrl) {
        // Onboarding deep links go to OnboardingLauncher, and the activity finishes only when that
        // launcher reports it handled the link.
        if (OnboardingLauncher.isOnboardingDeepLink(targetUrl)) {
            if (OnboardingLauncher.handleDeepLink(this, targetUrl)) {
                finish();
            }
            return;
        }
        // Other links drop their first 11 characters, and loadUrl takes the rest as a path.
        loadUrl(targetUrl.substring(11));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume; it is set again below only when the deadline has passed.
        sessionExpired = false;

        if (inactivityTimer > 0) {
            Log.d(TAG2, "Volviendo al primer plano timerInactividad: " + inactivityTimer + " currentTime: " + System.currentTimeMillis());
        }

        // A failed page load takes precedence over expiry: the loading dialog is dismissed, the
        // page is blanked and the connection failure dialog is shown, and inactivityTimer is left
        // as it was.
        if (webView != null && webFailed) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            webFailed = false;
            webView.loadUrl("about:blank");
            ConnectionFailureDialog dialog = new DialogBuilder<>(new ConnectionFailureDialog())
                    .setTitleText(getResources().getString(R.string.dialog_fallo_web_generico_titulo))
                    .setBodyText(getResources().getString(R.string.dialog_fallo_web_generico_cuerpo))
                    .build();
            dialog.show(getSupportFragmentManager(), "");
        } else if (inactivityTimer > 0 && System.currentTimeMillis() >= inactivityTimer) { //Han pasado 5 minutos desde que salimos de la app
            sessionExpired = true;
            closeSessionExpired();
        } else {
            inactivityTimer = -1;
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Contact-selection errors are shown here, once the fragments have resumed, and the flag
        // is cleared first so each error shows once.
        if (hasPendingError) {
            hasPendingError = false;
            AppUtils.showAlert(this, pendingErrorMessage);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the deadline after recreation, so a rotation does not restart the
        // five-minute window.
        outState.putLong("save_timer_inactividad", inactivityTimer);
    }

    public boolean isUserRegistered() {
        return userRegistered;
    }

    public void onKbReady() {
        // Hides the progress bar shown by loadStartUrl, stops the web client's pending reload, and
        // sets kbReady, which enables in-page navigation and normal back handling. Exceptions are
        // ignored.
        try {
            AppUtils.hideProgressBar(this);
            if (webClient != null) {
                webClient.cancelReload();
            }
            kbReady = true;
        } catch (Exception ignored) {
        }
    }

    public void startBarcodeScan() {
        // Requires Google Play services first. On Android 6 and later a missing camera permission
        // is requested, and onBarcodePermissionResult calls this method again once it is granted.
        if (!checkPlayServices()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            } else {
                openBarcodeScanner();
            }
        } else {
            openBarcodeScanner();
        }
    }

    public void requestLocation() {
        // The prompt appears only when neither fine nor coarse location is granted; either one is
        // enough to read the last location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            locationPermissionLauncher.launch(LocationTracker.getLocationPermissions());
        } else {
            sendLastLocation();
        }
    }

    private void sendLastLocation() {
        // Sends the tracker's coordinates to obtenerUbicacionCallback. With no location available,
        // it shows LocationErrorDialog and sends -1, -1.
        LocationTracker locationTracker = new LocationTracker(MainApplication.getAppContext());
        if (locationTracker.getLocation() != null) {
            String javascript = "javascript: obtenerUbicacionCallback({'lat' :" + locationTracker.getLatitude()
                    + ", 'lng': " + locationTracker.getLongitude() + "});";
            webView.loadUrl(javascript);
        } else {
            LocationErrorDialog dialog = new DialogBuilder<>(new LocationErrorDialog()).build();
            dialog.show(getSupportFragmentManager(), null);
            sendLocationCallback(-1, -1);
        }
    }

    private void sendLocationCallback(int lat, int lng) {
        // Callers pass -1, -1 when no location is known and 0, 0 when the permission was refused.
        String javascript = "javascript: obtenerUbicacionCallback({'lat':" + lat + " , 'lng':" + lng + "});";
        webView.loadUrl(javascript);
    }

    public void pickEmail() {
        // contactMimeType is set before the launch so handleContactCursor reads the row as an
        // email; if no app can pick contacts or the launch fails, a toast is shown.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        contactMimeType = ContactsContract.CommonDataKinds.Email.CONTENT_TYPE;
        if (i.resolveActivity(getPackageManager()) != null) {
            try {
                contactPickerLauncher.launch(i);
            } catch (Exception e) {
                Toast.makeText(this, R.string.general_error_mostrando_selector_contactos_kbmail, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.general_error_mostrando_selector_contactos_kbmail, Toast.LENGTH_SHORT).show();
        }
    }

    private void observeViewModel() {
        // Observed with this activity as lifecycle owner, so results arrive only while it is
        // active.
        getDocumentViewModel().getResult().observe(this, this::onDocumentSaved);
    }

    private void onDocumentSaved(final Response<?> volleyResponse) {
        // A non-null response ends a save: the toast reflects isSuccess, progress is hidden, and
        // the view model state is cleared.
        if (volleyResponse != null) {
            showDocumentSavedToast(volleyResponse.isSuccess());
            getDocumentViewModel().clearState();
        }
    }

    public void showDocumentSavedToast(boolean ok) {
        if (ok) {
            Toast.makeText(this, R.string.documento_guardado_ok, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.documento_guardado_no_ok, Toast.LENGTH_LONG).show();
        }
        setProgressVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Without kbReady, back logs out. On the global position page it sends the logout URL
        // in-page and ignores presses for 500 ms. With history, it reloads home when leaving the
        // feed, sends bmDatosPersonalesAtras on the personal data page, or goes back. Without
        // history, it opens the global position unless the page is contract activation or
        // temporary PIN change.
        if (backEnabled) {
            if (kbReady && webView != null) {
                String url = webView.getUrl();
                if (url != null && globalPositionPattern.matcher(url).matches()) {
                    dispatchLogoutUrl();
                    backEnabled = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Reset on the UI thread because the Timer task runs on its own
                            // thread.
                            runOnUiThread(() -> backEnabled = true);
                        }
                    }, 500);
                } else {
                    if (webView.canGoBack()) {
                        if (isPreviousGlobalPosition(url, webView.copyBackForwardList())) {
                            reloadHome();
                        } else if (url != null && url.endsWith("/mis-datos/datos-personales")) {
                            dispatchPersonalDataBack();
                        } else {
                            webView.goBack();
                        }
                    } else if (url == null
                            || (!url.contains(getString(R.string.url_activacion_contrato))
                            && !url.contains(getString(R.string.url_cambio_pin_temporal)))) {
                        navigateToGlobalPosition();
                    }
                }
            } else {
                logout();
            }
        }
    }

    @Override
    public void finish() {
        // Every finish, logout and session expiry included, ends the user and tracking sessions
        // and detaches the web client.
        releaseSession();
        releaseWebView();
        super.finish();
    }

    public void closeSessionExpired() {
        // The caller receives result code 11000 with whether the current user was the registered
        // one.
        releaseWebView();
        Intent data = new Intent();
        data.putExtra("usuario_actual_es_el_registrado", isUserRegistered());
        setResult(11000, data);
        finish();
    }

    public String getCurrentUrl() {
        // Null once destroyWebView has run.
        return webView != null ? webView.getUrl() : null;
    }

    public boolean isWebFailed() {
        return webFailed;
    }

    public boolean isKbReady() {
        return kbReady;
    }

    public void markPortabilityRejected() {
        PreferenceStore.put(PreferenceKeys.portabilityRejected, Boolean.TRUE);
    }

    private static void saveBooleanPreference(boolean menuAntiguoActivado) {
        PreferenceStore.put(PreferenceKeys.olderMenu, menuAntiguoActivado);
    }

    @Override
    protected boolean isTrackingEnabled() {
        return true;
    }

    @Override
    protected int getReceiverPriority() {
        return 2;
    }

    @Override
    protected boolean isDortevikEnabled() {
        return true;
    }

    public void pickPhone() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        contactMimeType = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
        if (i.resolveActivity(getPackageManager()) != null) {
            try {
                contactPickerLauncher.launch(i);
            } catch (Exception e) {
                Toast.makeText(this, R.string.general_error_mostrando_selector_contactos_kbtel, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.general_error_mostrando_selector_contactos_kbtel, Toast.LENGTH_SHORT).show();
        }
    }

    public void closeWithDisconnectUrl(String disconnectUrl) {
        // With a URL, the caller gets result code 11001 and the URL under "urlDesconexion";
        // without one, no result is set here.
        releaseWebView();
        if (disconnectUrl != null) {
            Intent intent = new Intent();
            intent.putExtra("urlDesconexion", disconnectUrl);
            setResult(11001, intent);
        }
        finish();
    }

    private Uri saveBase64Pdf(String documento) {
        // Parses "path#data:mime;base64,payload" into a cache file named from the last path
        // segment plus a timestamp. For example,
        // "docs/informe.pdf#data:application/pdf;base64,<payload>" gives "informe<millis>.pdf". If
        // the header cannot be parsed, the name stays "Documento" with "pdf". Returns the
        // FileProvider URI, or null after a toast if writing fails.
        String fileName = "Documento";
        String extension = "pdf";
        try {
            String header = documento.substring(0, documento.indexOf(";"));
            fileName = new File(header.substring(0, header.indexOf("#"))).getName();
            int lastIndexOf = fileName.lastIndexOf(".");
            // A dot at index 0, as in ".pdf", is not taken as an extension separator, so such
            // names stay whole.
            if (lastIndexOf >= 1) {
                extension = fileName.substring(lastIndexOf + 1);
                fileName = fileName.substring(0, lastIndexOf);
            }
        } catch (Exception ignored) {
        }
        String uniqueFileName = fileName + System.currentTimeMillis() + "." + extension;
        try {
            String document = documento.substring(documento.indexOf("#") + 1);
            byte[] bytes = Base64.decode(document.substring(document.indexOf(",") + 1), Base64.DEFAULT);
            File file = new File(AppUtils.getPdfCacheDir(getApplicationContext()), uniqueFileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
            }
            Log.d(TAG2, "Guardado PDF en la cache: " + file.getPath());
            return FileProvider.getUriForFile(getApplicationContext(), "com.kutxabank.android.provider", file);
        } catch (Exception e) {
            Toast.makeText(this, R.string.general_error_carga_pdf, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private static String buildUniqueFileName(String name, String extension) {
        // Splits off the name's own extension when its dot comes after the first character, then
        // adds the current time. "recibo.ics" gives "recibo<millis>.ics", and "recibo" with "jpg"
        // gives "recibo<millis>.jpg". A null name throws and yields "archivo_<millis>.jpg".
        try {
            int lastIndexOf = name.lastIndexOf(".");
            if (lastIndexOf >= 1) {
                extension = name.substring(lastIndexOf + 1);
                name = name.substring(0, lastIndexOf);
            }
            return name + System.currentTimeMillis() + "." + extension;
        } catch (Exception e) {
            return "archivo_" + System.currentTimeMillis() + "." + extension;
        }
    }

    public void openPdf(String base64Data) {
        // Only a missing viewer is caught, and it is reported with a toast.
        try {
            Uri fileUri = saveBase64Pdf(base64Data);
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(fileUri, "application/pdf")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.general_error_carga_pdf_no_app_cache, Toast.LENGTH_LONG).show();
        }
    }

    public void setSecurizacion(boolean securizado) {
        // Stores the device-secured flag; false also schedules a SecureDeviceTracker check.
        PreferenceStore.put(PreferenceKeys.deviceSecured, securizado);
        if (!securizado) {
            SecureDeviceTracker.scheduleCheck(null);
        }
    }

    public void openCalendarFile(String base64Data, String fileName) {
        // Writes the decoded calendar bytes to the cache, overwriting any file with the same name,
        // and opens them as text/calendar through the FileProvider. Failures are ignored.
        try {
            // Creo un archivo de texto con el calendario
            File file = new File(AppUtils.getPdfCacheDir(this), fileName);

            try (FileOutputStream fos = new FileOutputStream(file, false)) {
                fos.write(Base64.decode(base64Data, Base64.DEFAULT));
            }

            // Uri del proveedor de contenido para pasar a otra app
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.kutxabank.android.provider", file);

            // Intent con los datos del proveedor para que se abra en otra app
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "text/calendar")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivity(intent);

        } catch (Exception ignored) {
        }
    }

    public void closeApp() {
        AppUtils.restartApp(this);
    }

    public void logout() {
        closeWithDisconnectUrl(null);
    }

    public void markWebFailed() {
        // Only sets the flag; the dialog appears at the next onResume.
        webFailed = true;
    }

    @Override
    public void onDocumentUriReady(Uri documentUri) {
        // Keeps the source so handleDocumentResult can copy it once the user picks a destination.
        pendingDocumentUri = documentUri;
        Intent intent = createDocumentIntent(documentUri);
        documentLauncher.launch(intent);
    }

    public void loadUrl(String url) {
        if (webView != null) {
            if (isOnBankDomain()) {
                dispatchBmNavigate(url);
            } else {
                String tempEnv = AppUtils.isTestEnvironment() ? "" : "bmweb";
                String urlCompleta = "https://" + AppUtils.getDomainName() + "/" + tempEnv + url;
                Log.d(TAG2, "loadUrl: " + url);
                webView.loadUrl(urlCompleta);
            }
        }
    }

    private boolean isOnBankDomain() {
        // Needs kbReady and a current URL; then checks that the URL contains the domain followed
        // by "/" in test, or by "/bmweb" otherwise.
        if (kbReady && getCurrentUrl() != null) {
            return AppUtils.isTestEnvironment()
                    ? getCurrentUrl().contains(AppUtils.getDomainName() + "/")
                    : getCurrentUrl().contains(AppUtils.getDomainName() + "/bmweb");
        }
        return false;
    }

    // Escapes a value placed inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled; for example a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void dispatchBmNavigate(String url) {
        // The page listens for bmNavigate and routes to the URL in its detail without a full page
        // load.
        Log.d(TAG2, "Haciendo bmNavigate a: " + url);
        String js = "javascript: document.dispatchEvent(new CustomEvent('bmNavigate', {'detail':{'url':'" + escapeJs(url) + "'}}));";
        webView.evaluateJavascript(js, null);
    }

    protected void dispatchLogoutUrl() {
        // Logout in the page goes through the same in-page navigation, to the close-session URL
        // resource.
        String urlCerrarSesion = AppUtils.getStringRes(R.string.url_cerrarsesion);
        dispatchBmNavigate(urlCerrarSesion);
    }

    protected void navigateToGlobalPosition() {
        String urlPosicionGlobal = AppUtils.getStringRes(R.string.url_posicionglobal);
        // Falls back to a full reload of home when the page is not ready or not on the web
        // application's path.
        if (isOnBankDomain()) {
            dispatchBmNavigate(urlPosicionGlobal);
        } else {
            reloadHome();
        }
    }

    private void dispatchPersonalDataBack() {
        // The page handles bmDatosPersonalesAtras itself instead of a history step.
        String js = "javascript: document.dispatchEvent(new CustomEvent('bmDatosPersonalesAtras'));";
        webView.evaluateJavascript(js, null);
    }

    private void reloadHome() {
        // location.replace swaps the current history entry for home instead of adding one.
        String homeUrl = getHomeUrl();
        String js = "javascript:window.location.replace('" + homeUrl + "');";
        webView.evaluateJavascript(js, null);
    }

    private String resolveStartUrl(Bundle extras) {
        String targetUrl = extras.getString("urlPrivadaACargar");
        if (targetUrl == null || "".equals(targetUrl)) {
            return getHomeUrl();
        }
        if (targetUrl.startsWith("https://" + AppUtils.getDomainName())) {
            return targetUrl;
        }
        if (targetUrl.startsWith("?")) {
            return getHomeUrl() + "/" + targetUrl;
        }
        if (!targetUrl.startsWith("/")) {
            targetUrl = "/" + targetUrl;
        }
        if (!AppUtils.isTestEnvironment() && !targetUrl.startsWith("/bmweb/")) {
            targetUrl = "/bmweb" + targetUrl;
        }
        return "https://" + AppUtils.getDomainName() + targetUrl;
    }

    private String getHomeUrl() {
        String path = AppUtils.isTestEnvironment() ? "" : "/bmweb";
        return "https://" + AppUtils.getDomainName() + path + AppUtils.getStringRes(R.string.url_posicionglobal);
    }

    private void requestCameraPermission() {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
    }

    private void requestCameraChooserPermission() {
        cameraChooserPermissionLauncher.launch(Manifest.permission.CAMERA);
    }

    private void openBarcodeScanner() {
        Intent intent = new Intent(this, BarcodeCaptureActivity.class);
        barcodeLauncher.launch(intent);
    }

    private void openKbPay() {
        if (!AppUtils.launchOrOpenStore(this, getString(R.string.id_app_kbpay))) {
            AppUtils.openUrl(getString(R.string.url_kutxabankpay_portales));
        }
    }

    private void handleBarcodeResult(androidx.activity.result.ActivityResult result) {
        // Only result codes 0 or 15 with data are accepted; the value under "Barcode" goes to the
        // page, and other results send nothing.
        if (result != null && (result.getResultCode() == 0
                || result.getResultCode() == 15) && result.getData() != null) {
            String barcodeValue = result.getData().getStringExtra("Barcode");
            Log.d(TAG2, "Barcode read: " + barcodeValue);
            callbackBarcodeRead(barcodeValue);
        }
    }

    private void onBarcodePermissionResult(Boolean isGranted) {
        // A refusal ends the scan without telling the page.
        if (Boolean.TRUE.equals(isGranted)) {
            startBarcodeScan();
        }
    }

    private void requestStoragePermission() {
        storagePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void onStoragePermissionResult(Boolean isGranted) {
        // Delivers the stored URI if the permission was granted and a callback is waiting, then
        // clears the callback in every case.
        Log.d(TAG2, "uriPidiendoPermisos" + pendingPermissionUris[0].toString());
        if (Boolean.TRUE.equals(isGranted) && filePathCallback != null) {
            filePathCallback.onReceiveValue(pendingPermissionUris);
        }
        filePathCallback = null;
    }

    private void onCameraChooserPermissionResult(Boolean isGranted) {
        // When the camera is refused, the chooser still opens, with only the content picker.
        if (Boolean.TRUE.equals(isGranted)) {
            launchCameraChooser();
        } else {
            openFileChooser(null);
        }
    }

    private void onLocationPermissionResult(Map<String, Boolean> results) {
        // Any granted permission in the map is enough; when all are refused, 0, 0 goes to the
        // page.
        if (results.containsValue(Boolean.TRUE)) {
            sendLastLocation();
        } else {
            sendLocationCallback(0, 0);
        }
    }

    private void handleContactPicked(androidx.activity.result.ActivityResult result) {
        // Queries only the Phone.NUMBER column of the picked row; with a null cursor nothing is
        // sent.
        if (result != null && result.getResultCode() == RESULT_OK
                && result.getData() != null && result.getData().getData() != null) {
            Uri uriData = result.getData().getData();
            final String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = getContentResolver().query(uriData, projection, null, null, null);
            if (cursor != null) {
                handleContactCursor(ContactsContract.CommonDataKinds.Phone.NUMBER, cursor);
            }
        }
    }

    private void handleContactCursor(String phoneNumberId, Cursor currentCursor) {
        // Reads the first row. Phone numbers pass through AppUtils.normalizePhone and emails
        // through AppUtils.isValidEmail. An invalid value sets hasPendingError with a message
        // instead of calling the page. The cursor is closed afterwards.
        currentCursor.moveToFirst();
        if (contactMimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)) {
            String telefonoSeleccionado = currentCursor.getString(currentCursor.getColumnIndex(phoneNumberId));
            telefonoSeleccionado = AppUtils.normalizePhone(this, telefonoSeleccionado);
            if (telefonoSeleccionado == null) {
                hasPendingError = true;
                pendingErrorMessage = getString(R.string.dialog_numeroMovilNoValidoGeneral);
            } else {
                callbackPhoneSelected(telefonoSeleccionado);
            }
        } else if (contactMimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE)) {
            String email = currentCursor.getString(currentCursor.getColumnIndex(phoneNumberId));
            if (!AppUtils.isValidEmail(email)) {
                email = null;
            }
            if (email == null) {
                hasPendingError = true;
                pendingErrorMessage = getString(R.string.dialog_emailNoValidoGeneral);
            } else {
                callbackEmailSelected(email);
            }
        }
        currentCursor.close();
    }

    private void callbackPhoneSelected(String telefonoSeleccionado) {
        Log.d(TAG2, "ejecutarCallbackTelefonoSeleccionado: " + telefonoSeleccionado);
        // The number is wrapped in double quotes as the single argument of
        // selectorTelefonoCallback.
        final String javascript = "javascript:selectorTelefonoCallback(\"" + telefonoSeleccionado + "\");";
        webView.loadUrl(javascript);
    }

    private void callbackEmailSelected(String email) {
        Log.d(TAG2, "ejecutarCallbackEmailSeleccionado: " + email);
        final String javascript = "javascript:selectorEmailCallback('" + email + "');";
        webView.loadUrl(javascript);
    }

    private void callbackBarcodeRead(String barcode) {
        // Escaped so the scanned text stays inside the single-quoted argument.
        final String javascript = "javascript:lecturaCodigoBarrasCallback('" + escapeJs(barcode) + "');";
        webView.evaluateJavascript(javascript, null);
        Log.d(TAG2, "ejecutarCallbackLectorBarras: " + barcode);
    }

    private boolean checkPlayServices() {
        // Any result other than 0 (ConnectionResult.SUCCESS) shows the Google services dialog and
        // stops the scan.
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (errorCode != 0) {
            GoogleServicesDialog gsDialog = new DialogBuilder<>(new GoogleServicesDialog())
                    .setBodyText(getResources().getString(R.string.dialog_googleservices_cuerpo_lector))
                    .build();
            gsDialog.show(getSupportFragmentManager(), null);
            return false;
        }
        return true;
    }

    private static void sendInitialData(WebView webView, String idioma, boolean recordado,
                                        boolean versionIniciacion, boolean invidente, String usuario) {
        // For a remembered user in Spanish with no PIN, the script is
        // obtenerDatosInicialesCallback({'idioma':'es','invidente':false,'recordado':true,'notificaciones':true,'versionIniciacion':true,}).
        // versionIniciacion is true only when both recordado and the older-menu preference are
        // true, and 'notificaciones' reflects PushRegistrar.hasToken().
        StringBuilder builder = new StringBuilder();
        builder.append("javascript: obtenerDatosInicialesCallback(");
        builder.append("{");
        builder.append("'idioma':'");
        builder.append(idioma);
        builder.append("',");
        builder.append("'invidente':");
        builder.append(invidente);
        builder.append(",");
        builder.append("'recordado':");
        builder.append(recordado);
        builder.append(",");
        builder.append("'notificaciones':");
        builder.append(PushRegistrar.hasToken());
        builder.append(",");
        builder.append("'versionIniciacion':");
        builder.append(recordado && versionIniciacion);
        builder.append(",");
        if (usuario != null) {
            builder.append("'usuario':'");
            builder.append(usuario);
            builder.append("'");
        }
        webView.evaluateJavascript(builder.append("});").toString(), null);
    }

    private void injectCookiePolicyCookie(HttpCookie cookie) {
        // Writes only name=value for the cookie's domain and flushes, so the cookie is stored
        // before onCreate loads the first page.
        if (cookie != null) {
            try {
                Log.d(TAG2, "Metiendo cookie de aceptacion de politica de cookies: " + cookie);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
                cookieManager.flush();
            } catch (Exception ignored) {
            }
        }
    }

    private static void syncCookies(WebView webView, String jsessionCookie, String domain) {
        Log.d(TAG2, "cookie url ------>" + domain);
        // removeSessionCookies runs asynchronously, so the new cookie is set in its callback,
        // after the removal, which would otherwise be able to delete it.
        CookieManager cookieManager = CookieManager.getInstance(); // Cookies manager
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookies((removeJSessionCookie) -> setCookieAndFlush(cookieManager, domain, jsessionCookie, removeJSessionCookie));
    }

    private static void setCookieAndFlush(CookieManager cookieManager, String domain, String cookie, Boolean removeJSessionCookie) {
        cookieManager.setCookie(domain, cookie);
        cookieManager.flush();
    }

    public void destroyWebView() {
        // On teardown, session cookies are cleared and the fixed JSESSIONID cookie shown is
        // written, scoped to /bmapi on the host.
        syncCookies(null, "JSESSIONID=XXXXXXXXX; Path=/bmapi; Secure; HttpOnly;Domain=" + AppUtils.getHostName(), "https://" + AppUtils.getHostName() + "/");
        // The view is detached from its parent before destroy, and the field is nulled so
        // getCurrentUrl and later calls see no WebView.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        releaseWebView();
    }

    private void releaseWebView() {
        // Bloquea todas las cargas/redirecciones en curso y libera el contexto de la Activity
        if (webView != null) {
            try {
                // A plain WebViewClient replaces BankWebViewClient, which is then released. Both
                // steps check for null, so this can run again from finish after
                // closeSessionExpired or destroyWebView.
                webView.stopLoading();
                webView.setWebViewClient(new WebViewClient());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webClient != null) {
            webClient.release();
            webClient = null;
        }
    }

    private void releaseSession() {
        // Ends the UserSessionService session and the tracking session opened in startSession.
        UserSessionService.getInstance().logout();
        clearDortevikSession();
    }

    private void startSession(String _user, String _dortevikTime) {
        // Sets the tracking position string and user id, then records the event with the time
        // value from the intent.
        String umaEstrategia = "nativo/android/parte-cerrada";
        setPosition(umaEstrategia);
        setUserId(_user);
        trackEvent(_dortevikTime);
    }

}
