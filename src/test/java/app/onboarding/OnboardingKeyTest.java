package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.bm.android.customviews.pinpad.PinpadImageView;
import com.bm.android.onboarding.OnboardingActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cnae.ErrorCodes;
import app.login.LoginTest;
import app.onboarding.ui.FirmaOtpFragment;
import app.onboarding.ui.PasswordSetupFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** At the first access the new customer (not yet a user of the bank) chooses a key and signs it with the SMS code; the app then logs the customer in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingKeyTest {

    @Test
    public void theKeySignedWithTheSmsCodeEndsTheWizardInTheFirstLogin() throws Exception {
        BankStandIn bank = AppRun.bank();
        PreferenceStore.put(ErrorCodes.processId, "P-1003");
        PreferenceStore.put(ErrorCodes.DNI, "45678912S");
        MainActivity main = AppRun.laterStart();
        AppRun.tapMenu(main, "onboarding");
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        OnboardingActivity wizard = OnboardingStartTest.wizard(main);
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof PasswordSetupFragment);
        View key = OnboardingStartTest.screen(wizard).requireView();
        ((EditText) key.findViewById(R.id.ob_password_input)).setText("246802");
        ((EditText) key.findViewById(R.id.ob_confirm_input)).setText("246803");
        key.findViewById(R.id.ob_continue_button).performClick();
        assertEquals(View.VISIBLE, key.findViewById(R.id.ob_confirm_error).getVisibility());
        ((EditText) key.findViewById(R.id.ob_confirm_input)).setText("246802");
        key.findViewById(R.id.ob_continue_button).performClick();

        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof FirmaOtpFragment);
        View signature = OnboardingStartTest.screen(wizard).requireView();
        PinpadImageView pinpad = signature.findViewById(R.id.firma_otp_pinpad);
        AppRun.waitUntil(() -> pinpad.getDrawable() != null);
        String code = bank.lastOnboardingSms();
        LoginTest.typeOnPinpad(bank, pinpad, code.equals("000000") ? "111111" : "000000");
        signature.findViewById(R.id.firma_otp_boton_confirmar).performClick();
        AppRun.waitUntil(() -> AppRun.showsText(signature, "M0038 - La clave de firma no es correcta."));
        assertTrue(AppRun.showsText(signature, "M0038 - La clave de firma no es correcta."));
        LoginTest.typeOnPinpad(bank, pinpad, code);
        signature.findViewById(R.id.firma_otp_boton_confirmar).performClick();
        AppRun.waitUntil(wizard::isFinishing);

        // result 7773 with the customer and the session the signed key opened: MainActivity logs the customer in
        assertEquals(7773, shadowOf(wizard).getResultCode());
        Intent result = shadowOf(wizard).getResultIntent();
        assertEquals("45678912S", result.getStringExtra("ob_dni_primer_login"));
        assertEquals("0/401", bank.onboardingStep("P-1003"));
        shadowOf(main).receiveResult(started, 7773, result);
        AppRun.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        bank.stop();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(result.getStringExtra("ob_cookie_primer_login").startsWith(web.getStringExtra("extra_jsessionis_cookie")));
        assertEquals(bank.onboardingField("P-1003", "numeroCliente"), web.getStringExtra("xid_usuario_actual"));
    }
}
