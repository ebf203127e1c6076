package app.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.login.LoginTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;
import fingerprint.JvmAndroidKeyStore;

/** Fingerprint login turned on after a PIN login; on the next visit the remembered user logs in with the finger. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    /** The device's biometric reader, as Robolectric stands in for it. */
    public static ShadowBiometricManager reader() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    /** A device with a fingerprint reader, a finger enrolled on it, and the app's permission to use it. */
    public static void fingerprintDevice() {
        JvmAndroidKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        reader().setCanAuthenticate(true);
    }

    /** The user puts the enrolled finger on the reader the app has asked for. */
    public static void touchReader() {
        AppRun.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    }

    @Test
    public void theFingerprintTurnedOnAfterALoginLogsTheUserIn() throws Exception {
        fingerprintDevice();
        BankStandIn bank = AppRun.bank();
        MainActivity activity = AppRun.laterStart();
        LoginTest.logIn(bank, activity, "12345678Z", "135790");
        AppRun.screen(activity).requireView().findViewById(R.id.boton_activar_huella).performClick();
        assertTrue(AppRun.screen(activity) instanceof FingerprintRegistrationFragment);
        touchReader();
        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/huella/alta")));
        assertTrue(PreferenceStore.getBoolean(PreferenceKeys.fingerprintRegistered, false));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MainActivity later = AppRun.laterStart();
        later.findViewById(R.id.boton_acceso_bm).performClick();
        assertTrue(AppRun.screen(later) instanceof FingerprintLoginFragment);
        touchReader();
        AppRun.waitUntil(() -> shadowOf(later).peekNextStartedActivity() != null);
        bank.stop();
        Intent web = shadowOf(later).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("0000123456", web.getStringExtra("xid_usuario_actual"));
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/login") && r.contains("\"firmaHuella\":")));
    }
}
