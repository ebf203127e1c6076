package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fingerprint.FingerprintLoginTest;
import app.login.RegisteredLoginTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.settings.screens.ActivateNotificationsFragment;
import bank.BankStandIn;

/** After a login the user is asked to turn private notifications on, or to be asked again in 30 days. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivationTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The remembered user logs in with the PIN on a device that has its FCM token, as far as what follows the login. */
    private static MainActivity logIn(BankStandIn bank) {
        FingerprintLoginTest.reader().setCanAuthenticate(false);   // no fingerprint reader: no fingerprint offer on the way
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        AppRun.runStartedServices();
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        RegisteredLoginTest.typePin(bank, AppRun.screen(activity).requireView(), "246802");
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof ActivateNotificationsFragment
                || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    private static void answer(MainActivity activity, boolean notificationsOn) {
        assertTrue(AppRun.screen(activity) instanceof ActivateNotificationsFragment);
        View screen = AppRun.screen(activity).requireView();
        ((SwitchCompat) screen.findViewById(R.id.switch_notificaciones)).setChecked(notificationsOn);
        screen.findViewById(R.id.boton_activar_notificaciones).performClick();
    }

    @Test
    public void theUserTurnsPrivateNotificationsOnAfterTheLogin() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = logIn(bank);
        answer(activity, true);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        AppRun.waitUntil(() -> token.equals(PreferenceStore.getString(PreferenceKeys.pushToken)));
        bank.stop();

        assertEquals("privada:87654321X", bank.pushRegistration(token));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notNowAsksAgainInThirtyDays() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = logIn(bank);
        answer(activity, false);
        bank.stop();

        long askAgain = PreferenceStore.get(PreferenceKeys.notificationActivationDate, 0L);
        assertTrue(Math.abs(askAgain - (System.currentTimeMillis() + 30 * DAY)) < 60_000);
        assertNull(PreferenceStore.getString(PreferenceKeys.pushToken));
        assertFalse(bank.requests().stream().anyMatch(r -> r.contains("/bmapi/notificaciones/")));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void untilThenTheLoginGoesStraightToWebBanking() throws Exception {
        BankStandIn bank = AppRun.bank();
        PreferenceStore.put(PreferenceKeys.notificationActivationDate, System.currentTimeMillis() + DAY);
        PreferenceStore.put(PreferenceKeys.savedAppVersion, "2.10.0");   // a start of this version after the one that postponed it
        MainActivity activity = logIn(bank);
        bank.stop();

        assertFalse(AppRun.screen(activity) instanceof ActivateNotificationsFragment);
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
