package app.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bm.android.activities.AccesoTercerosActivity;
import com.bm.android.activities.AppRun;
import com.bm.android.customviews.pinpad.PinpadImageView;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.login.FirmaOtpFragment;
import app.login.LoginTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;
import fingerprint.FingerprintManager;

/** The bank asks this user to sign the third party's authorisation too: the SMS code typed, the party's URL follows. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyOtpTest {

    @Test
    public void theAuthorisationIsSignedWithTheSmsCode() throws Exception {
        FingerprintLoginTest.fingerprintDevice();
        BankStandIn bank = AppRun.bank();
        PreferenceStore.put(PreferenceKeys.userRegisteredFlag, Boolean.TRUE);
        PreferenceStore.put(PreferenceKeys.registeredUser, "11223344B");
        bank.fingerprintEnrolled("11223344B", FingerprintManager.getInstance().getPin());
        PreferenceStore.put(PreferenceKeys.fingerprintRegistered, Boolean.TRUE);

        Intent authorisation = new Intent().putExtra("extra_auth_token_kb", "TPP-4410")
                .putExtra("extra_timestamp_auth_token_kb", System.currentTimeMillis());
        AccesoTercerosActivity activity = Robolectric.buildActivity(AccesoTercerosActivity.class, authorisation).setup().get();
        FingerprintLoginTest.touchReader();
        AppRun.waitUntil(() -> AppRun.shown(activity, FirmaOtpFragment.class) != null);
        View signature = AppRun.shown(activity, FirmaOtpFragment.class).requireView();
        PinpadImageView pinpad = signature.findViewById(R.id.firma_otp_pinpad);
        AppRun.waitUntil(() -> pinpad.getDrawable() != null);
        LoginTest.typeOnPinpad(bank, pinpad, bank.lastOtpSent());
        signature.findViewById(R.id.firma_otp_boton_confirmar).performClick();

        View screen = activity.getWindow().getDecorView();
        AppRun.waitUntil(() -> AppRun.showsText(screen, activity.getString(R.string.login_huella_terceros_exito)));
        bank.stop();
        assertTrue(AppRun.showsText(screen, activity.getString(R.string.login_huella_terceros_exito)));
        activity.findViewById(R.id.boton_login_huella_tpp).performClick();
        assertEquals("https://app.tpp.example/banco/vuelta?code=ok-4410", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
