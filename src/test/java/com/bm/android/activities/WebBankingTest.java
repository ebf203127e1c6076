package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.login.LoginRegisteredFragment;
import app.fingerprint.FingerprintLoginTest;
import app.login.RegisteredLoginTest;
import app.screens.HomeFragment;
import app.session.CookiePolicy;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/**
 * Private web banking after a login: the page gets the session and the cookie consent given on the login screen, the
 * page's bridge answers it, logging out ends the bank session and returns Home, and 5 minutes away end the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bm.android.activities") // its clock is Robolectric's, to be moved on 5 minutes
public class WebBankingTest {

    @Test
    public void webBankingRunsTheSessionTheLoginOpened() throws Exception {
        BankStandIn bank = AppRun.bank();
        FingerprintLoginTest.reader().setCanAuthenticate(false);   // a device without fingerprint reader: the PIN login, without the fingerprint offer
        RegisteredLoginTest.rememberUser();
        PreferenceStore.put(PreferenceKeys.pushToken, "push-token-of-this-device");
        MainActivity activity = AppRun.laterStart();
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        RegisteredLoginTest.typePin(bank, AppRun.screen(activity).requireView(), "246802");
        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // logging in with the cookie banner shown accepts the policy: the consent cookie is kept and the banner goes
        assertTrue(CookiePolicy.isBannerShown());
        assertTrue(CookiePolicy.findConsentCookie().getValue().startsWith("{\"version\":3,"));
        assertNull(activity.findViewById(R.id.banner_cookies_enlace));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertNotNull(web.getStringExtra("extra_key_session_id_dortevik"));

        ActivityController<WebViewActivity> banking = Robolectric.buildActivity(WebViewActivity.class, web).setup();
        ShadowLooper.idleMainLooper();
        String cookies = CookieManager.getInstance().getCookie("https://www.bank.example/");
        assertTrue(cookies, cookies.contains(web.getStringExtra("extra_jsessionis_cookie").split(";")[0]));
        WebView page = AppRun.findView(banking.get().getWindow().getDecorView(), WebView.class);
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(page).getJavascriptInterface("interfazApp");
        bridge.obtenerIdioma();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript: obtenerIdiomaCallback('es');", shadowOf(page).getLastEvaluatedJavascript());
        bridge.obtenerDatosIniciales();
        ShadowLooper.idleMainLooper();
        // the PIN login hands over its connection id as the session's, and no temporary PIN ('usuario') to the page
        assertEquals("javascript: obtenerDatosInicialesCallback({'idioma':'es','invidente':false,'recordado':true,"
                + "'notificaciones':true,'versionIniciacion':false,});", shadowOf(page).getLastEvaluatedJavascript());

        // the page's "log out": the bank session ends and the app is back Home
        bridge.informarDesconexion();
        ShadowLooper.idleMainLooper();
        assertTrue(banking.get().isFinishing());
        AppRun.waitUntil(() -> bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/logout")));
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/logout")));
        shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);
        AppRun.leaveAndComeBack();
        assertTrue(AppRun.screen(activity) instanceof HomeFragment);

        // away for 5 minutes: the session is over and the app asks for the login again
        ActivityController<WebViewActivity> again = Robolectric.buildActivity(WebViewActivity.class, web).setup();
        again.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5).plusSeconds(1));
        again.restart().start().resume();
        assertTrue(again.get().isFinishing());
        assertEquals(11000, shadowOf(again.get()).getResultCode());
        shadowOf(activity).receiveResult(web, 11000, shadowOf(again.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
        bank.stop();
        assertTrue(AppRun.screen(activity) instanceof LoginRegisteredFragment);
    }
}
