package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.RegisteredLoginTest;
import app.screens.SettingsFragment;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.settings.screens.DeactivateNotificationsFragment;
import app.settings.screens.SettingsNotificationsFragment;
import bank.BankStandIn;

/** Settings turn the bank's notifications on (public ones) and off for the remembered user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationsTest {

    private static View openSettings(MainActivity activity, String notificationsState) {
        AppRun.tapMenu(activity, "ajustes");
        View settings = AppRun.screen(activity).requireView();
        assertEquals(notificationsState, ((TextView) settings.findViewById(R.id.estado_ajuste_notificaciones)).getText().toString());
        settings.findViewById(R.id.frame_ajustes_notificaciones).performClick();
        return settings;
    }

    private static void waitForSettingsSaying(MainActivity activity, int message) {
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof SettingsFragment
                && AppRun.showsText(AppRun.screen(activity).requireView(), activity.getString(message)));
        assertTrue(AppRun.showsText(AppRun.screen(activity).requireView(), activity.getString(message)));
    }

    @Test
    public void theUserTurnsNotificationsOn() throws Exception {
        BankStandIn bank = AppRun.bank();
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        AppRun.runStartedServices();
        openSettings(activity, activity.getString(R.string.ajustes_desactivadas));

        assertTrue(AppRun.screen(activity) instanceof SettingsNotificationsFragment);
        View screen = AppRun.screen(activity).requireView();
        ((SwitchCompat) screen.findViewById(R.id.switch_notificaciones)).setChecked(true);
        screen.findViewById(R.id.boton_activar_notificaciones).performClick();
        waitForSettingsSaying(activity, R.string.ajustes_notificaciones_exito_ajustes);
        bank.stop();

        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals("publica:87654321X", bank.pushRegistration(token));
        assertEquals(token, PreferenceStore.getString(PreferenceKeys.pushToken));
        assertNull(PreferenceStore.getString(PreferenceKeys.newPushToken));
        assertEquals(activity.getString(R.string.ajustes_activadas),
                ((TextView) AppRun.screen(activity).requireView().findViewById(R.id.estado_ajuste_notificaciones)).getText().toString());
    }

    @Test
    public void theUserTurnsNotificationsOff() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = PushRegistrationTest.startRegistered(bank);
        openSettings(activity, activity.getString(R.string.ajustes_activadas));

        assertTrue(AppRun.screen(activity) instanceof DeactivateNotificationsFragment);
        AppRun.screen(activity).requireView().findViewById(R.id.boton_aceptar_desactivar_notificaciones).performClick();
        waitForSettingsSaying(activity, R.string.desactivarnotificaciones_exito);
        bank.stop();

        assertNull(bank.pushRegistration("token-42"));
        assertNull(PreferenceStore.getString(PreferenceKeys.pushToken));
        assertEquals(activity.getString(R.string.ajustes_desactivadas),
                ((TextView) AppRun.screen(activity).requireView().findViewById(R.id.estado_ajuste_notificaciones)).getText().toString());
    }
}
