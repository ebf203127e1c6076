package app.fingerprint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.RegisteredLoginTest;
import app.screens.SettingsFragment;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;
import fingerprint.FingerprintManager;

/** In Settings the remembered user turns fingerprint login on (PIN, then the finger) and later off again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFingerprintTest {

    @Test
    public void fingerprintLoginIsTurnedOnAndOffInSettings() throws Exception {
        FingerprintLoginTest.fingerprintDevice();
        BankStandIn bank = AppRun.bank();
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        AppRun.tapMenu(activity, "ajustes");
        AppRun.screen(activity).requireView().findViewById(R.id.frame_ajustes_huella).performClick();
        assertTrue(AppRun.screen(activity) instanceof ExpressLoginFragment);
        RegisteredLoginTest.typePin(bank, AppRun.screen(activity).requireView(), "246802");
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof FingerprintRegistrationFragment);
        FingerprintLoginTest.touchReader();
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof SettingsFragment);
        View settings = AppRun.screen(activity).requireView();
        assertTrue(AppRun.showsText(settings.findViewById(R.id.aviso), activity.getString(R.string.huella_registro_exito_ajustes)));
        assertTrue(AppRun.showsText(settings.findViewById(R.id.estado_ajuste_huella), activity.getString(R.string.ajustes_activado)));
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/huella/alta")));

        settings.findViewById(R.id.frame_ajustes_huella).performClick();
        assertTrue(AppRun.screen(activity) instanceof FingerprintSettingsFragment);
        AppRun.screen(activity).requireView().findViewById(R.id.boton_aceptar_desactivar_huella).performClick();
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof SettingsFragment);
        bank.stop();
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/huella/baja") && r.contains("\"usuario\":\"87654321X\"")));
        assertFalse(PreferenceStore.getBoolean(PreferenceKeys.fingerprintRegistered, true));
        assertFalse(FingerprintManager.getInstance().isRegistered());
        assertTrue(AppRun.showsText(AppRun.screen(activity).requireView().findViewById(R.id.estado_ajuste_huella), activity.getString(R.string.ajustes_desactivado)));
    }
}
