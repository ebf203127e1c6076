package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.DispatcherActivity;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import app.dialog.ConnectionFailureDialog;
import app.fingerprint.FingerprintLoginTest;
import app.login.LoginRegisteredFragment;
import app.login.RegisteredLoginTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/**
 * The banking page's links and loads as its WebView hands them to the app's client: mail, phone, browser and app links
 * leave for their apps, the bank's login and public pages end the session, and load and certificate errors are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class BankLinksTest {

    private BankStandIn bank;
    private MainActivity main;

    @Test
    public void thePagesLinksOpenInTheAppsForThem() throws Exception {
        Intent web = logIn();
        WebViewActivity banking = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView page = pageOf(banking);
        WebViewClient client = clientOf(banking);
        bank.stop();

        assertTrue(client.shouldOverrideUrlLoading(page, request("mailto:gestor@bank.example,oficina@bank.example&cc=copia@bank.example&subject=Mi%20cuenta&body=Hola")));
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"gestor@bank.example", "oficina@bank.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"copia@bank.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Mi cuenta", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hola", mail.getStringExtra(Intent.EXTRA_TEXT));

        client.shouldOverrideUrlLoading(page, request("tel:943001122"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:943001122", dial.getDataString());

        // a page of the bank's own marked for a new window, and another site's page, open in the browser
        client.shouldOverrideUrlLoading(page, request("https://www.bank.example/bmweb/tarifas.pdf?nuevaVentana=true"));
        assertEquals("https://www.bank.example/bmweb/tarifas.pdf?nuevaVentana=true", started().getDataString());
        client.shouldOverrideUrlLoading(page, request("https://www.other.example/ayuda"));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.other.example/ayuda", browser.getDataString());

        // the bank's own pages stay in web banking
        client.shouldOverrideUrlLoading(page, request("https://www.bank.example/bmweb/cuentas/movimientos"));
        assertEquals("https://www.bank.example/bmweb/cuentas/movimientos", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(banking.isFinishing());
    }

    @Test
    public void theBanksLoginAndPublicPagesEndTheSession() throws Exception {
        Intent web = logIn();
        bank.stop();

        // a public page: the session is over, back to the app as after the page's own log out
        WebViewActivity banking = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        clientOf(banking).shouldOverrideUrlLoading(pageOf(banking), request("https://www.bank.example/bmweb/publico/inicio"));
        assertTrue(banking.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(banking).getResultCode());

        // the login page without an error: the session expired, the app asks for the login again
        banking = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        clientOf(banking).shouldOverrideUrlLoading(pageOf(banking), request("https://www.bank.example/bmweb/login"));
        assertTrue(banking.isFinishing());
        assertEquals(11000, shadowOf(banking).getResultCode());

        // the login page with an error: the error's code is shown, and closing the dialog ends the session
        banking = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView page = pageOf(banking);
        clientOf(banking).shouldOverrideUrlLoading(page, request("https://www.bank.example/bmweb/login?error=M0401&origen=web"));
        ShadowLooper.idleMainLooper();
        ConnectionFailureDialog dialog = AppRun.shown(banking, ConnectionFailureDialog.class);
        assertNotNull(dialog);
        assertTrue(AppRun.showsText(dialog.requireView(), banking.getString(R.string.dialog_fallo_web_generico_titulo) + " M0401"));
        assertTrue(AppRun.showsText(dialog.requireView(), banking.getString(R.string.dialog_fallo_login_webview_cuerpo_sesion_fin)));
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        assertFalse(banking.isFinishing());
        dialog.requireView().findViewById(R.id.boton_positivo).performClick();
        assertEquals(11000, shadowOf(banking).getResultCode());
    }

    @Test
    public void pageLoadAndCertificateErrorsShowTheConnectionFailure() throws Exception {
        Intent web = logIn();
        bank.stop();

        WebViewActivity banking = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebResourceError refused = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
        clientOf(banking).onReceivedError(pageOf(banking), request("https://www.bank.example/bmweb/posicion-global"), refused);
        ShadowLooper.idleMainLooper();
        ConnectionFailureDialog dialog = AppRun.shown(banking, ConnectionFailureDialog.class);
        assertNotNull(dialog);
        assertTrue(AppRun.showsText(dialog.requireView(), banking.getString(R.string.dialog_fallo_web_generico_cuerpo)));
        assertNull(AppRun.findView(banking.getWindow().getDecorView(), WebView.class));   // the failed page is gone

        // a certificate the WebView does not trust: reported (Sentry, without a DSN here), refused and shown with its code
        banking = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        SslError untrusted = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("www.bank.example", "Unknown CA", "01/01/2020", "01/01/2030"),
                "https://www.bank.example/bmweb/posicion-global");
        clientOf(banking).onReceivedSslError(pageOf(banking), handler, untrusted);
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled[0]);
        dialog = AppRun.shown(banking, ConnectionFailureDialog.class);
        assertNotNull(dialog);
        assertTrue(AppRun.showsText(dialog.requireView(), banking.getString(R.string.dialog_fallo_web_generico_cuerpo) + " 99995"));
    }

    @Test
    public void anAppLinkOnThePageOpensItsPageAfterTheLogin() throws Exception {
        Intent web = logIn();
        WebViewActivity banking = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        AppRun.controller.pause().stop();   // web banking covers the app's main screen
        clientOf(banking).shouldOverrideUrlLoading(pageOf(banking), request("kutxabank://tarjetas/menu"));

        // the system hands the link to the app's link dispatcher, which brings the main screen back to the top with it
        Intent link = started();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(DispatcherActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, link).create().get();
        Intent toMain = shadowOf(dispatcher).getNextStartedActivity();
        shadowOf(main).receiveResult(web, Activity.RESULT_CANCELED, null);   // web banking, above it, is cleared
        AppRun.controller.newIntent(toMain).restart().resume();
        assertTrue(AppRun.screen(main) instanceof LoginRegisteredFragment);

        RegisteredLoginTest.typePin(bank, AppRun.screen(main).requireView(), "246802");
        AppRun.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        bank.stop();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), again.getComponent().getClassName());
        WebViewActivity linked = Robolectric.buildActivity(WebViewActivity.class, again).setup().get();
        assertEquals("https://www.bank.example/bmweb/tarjetas/menu", shadowOf(pageOf(linked)).getLastLoadedUrl());
    }

    /** The remembered user logs in with the PIN; the intent that opens web banking. */
    private Intent logIn() throws Exception {
        bank = AppRun.bank();
        FingerprintLoginTest.reader().setCanAuthenticate(false);
        RegisteredLoginTest.rememberUser();
        PreferenceStore.put(PreferenceKeys.pushToken, "push-token-of-this-device");   // notifications on: no offer to turn them on
        main = AppRun.laterStart();
        main.findViewById(R.id.boton_acceso_bm).performClick();
        RegisteredLoginTest.typePin(bank, AppRun.screen(main).requireView(), "246802");
        AppRun.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static WebView pageOf(WebViewActivity banking) {
        return AppRun.findView(banking.getWindow().getDecorView(), WebView.class);
    }

    private static WebViewClient clientOf(WebViewActivity banking) {
        return shadowOf(pageOf(banking)).getWebViewClient();
    }

    private static Intent started() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The page's navigation to url, as the WebView hands it to its client. */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
