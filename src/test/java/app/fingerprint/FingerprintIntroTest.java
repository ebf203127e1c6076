package app.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.intro.FingerprintIntroFragment;
import app.login.RegisteredLoginTest;
import bank.BankStandIn;

/** With a reader but no finger enrolled on the device, Settings presents fingerprint login and leads to the system's security settings. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintIntroTest {

    @Test
    public void withoutFingersTheIntroLeadsToTheSecuritySettings() throws Exception {
        BankStandIn bank = AppRun.bank();
        FingerprintLoginTest.fingerprintDevice();
        FingerprintLoginTest.reader().setAuthenticatorType(android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED); // what the reader answers
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        AppRun.tapMenu(activity, "ajustes");
        AppRun.screen(activity).requireView().findViewById(R.id.frame_ajustes_huella).performClick();

        assertTrue(AppRun.screen(activity) instanceof FingerprintIntroFragment);
        View intro = AppRun.screen(activity).requireView();
        assertTrue(AppRun.showsText(intro, activity.getString(R.string.intro_huella_sin_huellas)));
        intro.findViewById(R.id.intro_huella_boton_activar).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        bank.stop();
    }
}
