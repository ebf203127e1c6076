package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.NotificationClickDispatcherActivity;
import com.bm.android.activities.WebViewActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.dialog.NotificationDialogFragment;
import app.fingerprint.FingerprintLoginTest;
import app.login.RegisteredLoginTest;
import app.screens.SettingsFragment;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/**
 * A push the bank sends to the device's token: in the app its notice shows in a lightbox, is marked read and runs its
 * action (1 a private web banking page, 2 an app section, 3 the browser); away from the app it is a system
 * notification that opens the app with the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PushArrivesTest {

    /** The bank's push with that action and URL, sent as FCM would deliver it to this device; the lightbox shown. */
    private static NotificationDialogFragment push(FragmentActivity activity, String title, int action, String url, String notice) {
        Map<String, String> data = new HashMap<>();
        data.put("titulo", title);
        data.put("cuerpo", "Entra para verlo.");
        data.put("accion", String.valueOf(action));
        data.put("url", url);
        data.put("mostrarLightbox", "true");
        if (notice != null) {
            data.put("idAlerta", notice);
        }
        assertTrue(FirebaseMessaging.send(FirebaseMessaging.getInstance().getToken().getResult(), data));
        AppRun.runStartedServices();
        return activity == null ? null : lightbox(activity, title);
    }

    private static NotificationDialogFragment lightbox(FragmentActivity activity, String title) {
        AppRun.waitUntil(() -> AppRun.shown(activity, NotificationDialogFragment.class) != null);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(NotificationDialogFragment.class::isInstance).count());
        NotificationDialogFragment lightbox = AppRun.shown(activity, NotificationDialogFragment.class);
        assertTrue(AppRun.showsText(lightbox.getDialog().getWindow().getDecorView(), title));
        return lightbox;
    }

    /** Taps "continue" once the lightbox takes taps. */
    private static void tapContinue(NotificationDialogFragment lightbox) {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        lightbox.getDialog().findViewById(R.id.boton_positivo).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void inTheAppANoticeIsMarkedReadAndOpensItsSectionOrTheBrowser() throws Exception {
        BankStandIn bank = AppRun.bank();
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        AppRun.runStartedServices();

        NotificationDialogFragment section = push(activity, "Nuevos ajustes", 2, "ajustes", "A-100");
        AppRun.waitUntil(() -> bank.noticesRead("87654321X").contains("A-100"));
        tapContinue(section);
        assertTrue(AppRun.screen(activity) instanceof SettingsFragment);

        tapContinue(push(activity, "Novedades", 3, "https://www.bank.example/novedades", null));
        assertEquals("https://www.bank.example/novedades", shadowOf(activity).getNextStartedActivity().getDataString());

        // a private page: the login first, then the page
        tapContinue(push(activity, "Tu recibo", 1, "/recibos/123", null));
        bank.stop();
        assertEquals("/recibos/123", AppRun.screen(activity).requireArguments().getString("urlPrivadaACargar"));
    }

    @Test
    public void inWebBankingANoticeOpensItsPageAfterASessionCheckOrTheAppSection() throws Exception {
        BankStandIn bank = AppRun.bank();
        FingerprintLoginTest.reader().setCanAuthenticate(false);
        RegisteredLoginTest.rememberUser();
        PreferenceStore.put(PreferenceKeys.notificationActivationDate, System.currentTimeMillis() + 60_000);
        PreferenceStore.put(PreferenceKeys.savedAppVersion, "2.10.0");   // a start of this version after the one that postponed it
        MainActivity activity = AppRun.laterStart();
        AppRun.runStartedServices();
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        RegisteredLoginTest.typePin(bank, AppRun.screen(activity).requireView(), "246802");
        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivityController<WebViewActivity> banking = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        WebView page = AppRun.findView(banking.get().getWindow().getDecorView(), WebView.class);
        ((WebViewActivity.JsBridge) shadowOf(page).getJavascriptInterface("interfazApp")).kbready();   // the page has loaded
        ShadowLooper.idleMainLooper();

        // the session is checked, then the page asks the bank's web app to navigate to it
        tapContinue(push(banking.get(), "Tu recibo", 1, "/recibos/123", "A-200"));
        String navigate = "javascript: document.dispatchEvent(new CustomEvent('bmNavigate', {'detail':{'url':'/recibos/123'}}));";
        AppRun.waitUntil(() -> navigate.equals(shadowOf(page).getLastEvaluatedJavascript()));
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("GET /bmapi/sesion/activa")));
        assertEquals(navigate, shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(bank.noticesRead("87654321X").contains("A-200"));

        tapContinue(push(banking.get(), "Nuevos ajustes", 2, "ajustes", null));
        bank.stop();
        Intent section = shadowOf(banking.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), section.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, section).setup().get();
        assertTrue(AppRun.screen(main) instanceof SettingsFragment);
    }

    @Test
    public void awayFromTheAppANoticeIsASystemNotificationThatOpensTheAppWithIt() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = AppRun.laterStart();
        AppRun.runStartedServices();
        AppRun.controller.pause().stop();

        push(null, "Novedades", 3, "https://www.bank.example/novedades", null);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Novedades", notification.extras.getString(Notification.EXTRA_TITLE));

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationClickDispatcherActivity dispatcher = Robolectric.buildActivity(NotificationClickDispatcherActivity.class, tapped).create().get();
        Intent app = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getComponent().getClassName());
        AppRun.controller.newIntent(app).restart().resume();
        NotificationDialogFragment lightbox = lightbox(activity, "Novedades");
        bank.stop();
        assertNotNull(lightbox);
    }
}
