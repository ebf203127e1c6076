package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.RegisteredLoginTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** The device's push token: FCM hands it over at the process start, and a registered device keeps the bank up to date. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    /**
     * Starts the app on a device of the remembered user whose push token "token-42" is due for renewal, once the start
     * has registered it again at the bank.
     */
    public static MainActivity startRegistered(BankStandIn bank) {
        RegisteredLoginTest.rememberUser();
        PreferenceStore.put(PreferenceKeys.pushToken, "token-42");
        PreferenceStore.put(PreferenceKeys.pushMaintenanceDate, 1L);
        MainActivity activity = AppRun.laterStart();
        AppRun.waitUntil(() -> bank.pushRegistration("token-42") != null);
        return activity;
    }

    @Test
    public void theFirstTokenWaitsUntilTheUserTurnsNotificationsOn() throws Exception {
        BankStandIn bank = AppRun.bank();
        AppRun.laterStart();
        AppRun.runStartedServices();
        bank.stop();

        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, PreferenceStore.getString(PreferenceKeys.newPushToken));
        assertNull(PreferenceStore.getString(PreferenceKeys.pushToken));
        assertFalse(bank.requests().stream().anyMatch(r -> r.contains("/bmapi/notificaciones/")));
    }

    @Test
    public void aRegisteredDeviceRenewsItsRegistrationAtStartAndMovesItToItsNewToken() throws Exception {
        BankStandIn bank = AppRun.bank();
        startRegistered(bank);
        assertEquals("publica:87654321X", bank.pushRegistration("token-42"));
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/notificaciones/publicas/alta")
                && r.contains("\"tokenPush\":\"token-42\"") && r.contains("\"idioma\":\"es\"")));

        // FCM's token of this installation is another one now
        AppRun.runStartedServices();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        AppRun.waitUntil(() -> token.equals(PreferenceStore.getString(PreferenceKeys.pushToken)));
        bank.stop();

        assertEquals("publica:87654321X", bank.pushRegistration(token));
        assertNull(bank.pushRegistration("token-42"));
    }
}
