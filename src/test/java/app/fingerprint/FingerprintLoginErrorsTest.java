package app.fingerprint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricPrompt;
import android.view.View;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.login.RegisteredLoginTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;
import fingerprint.FingerprintManager;

/**
 * The fingerprint login gives way to the pinpad when the user turns the reader down, and a signature the bank does not
 * accept (its key was removed there) turns fingerprint login off on the device with the bank's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginErrorsTest {

    @Test
    public void thePinpadTakesOverAndARefusedSignatureTurnsFingerprintOff() throws Exception {
        FingerprintLoginTest.fingerprintDevice();
        BankStandIn bank = AppRun.bank();
        RegisteredLoginTest.rememberUser();
        FingerprintManager.getInstance().getPin();   // this device's key, which the bank no longer has
        PreferenceStore.put(PreferenceKeys.fingerprintRegistered, Boolean.TRUE);
        MainActivity activity = AppRun.laterStart();
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        View login = AppRun.screen(activity).requireView();

        AppRun.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelado");
        AppRun.waitUntil(() -> login.findViewById(R.id.pinpad).isShown());
        assertTrue(login.findViewById(R.id.pinpad).isShown());

        login.findViewById(R.id.login_link_acceso_con_huella).performClick();
        FingerprintLoginTest.touchReader();
        String turnedOff = "9093 - El acceso con huella no está activo en este dispositivo.";
        AppRun.waitUntil(() -> AppRun.showsText(login.findViewById(R.id.aviso), turnedOff));
        bank.stop();
        assertTrue(AppRun.showsText(login.findViewById(R.id.aviso), turnedOff));
        assertFalse(PreferenceStore.getBoolean(PreferenceKeys.fingerprintRegistered, true));
        assertFalse(FingerprintManager.getInstance().isRegistered());
    }
}
