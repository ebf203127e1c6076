package app.login;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.customviews.pinpad.PinpadImageView;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fingerprint.FingerprintActivationFragment;
import bank.BankStandIn;

/** The bank asks this user to sign the login: a wrong code is refused, a new one is sent, and the right one lets the user in. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {

    @Test
    public void theLoginIsSignedWithTheCodeSentBySms() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = AppRun.laterStart();
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        View login = AppRun.screen(activity).requireView();
        ((EditText) login.findViewById(R.id.usuario)).setText("11223344B");
        login.findViewById(R.id.password).performClick();
        PinpadImageView loginPinpad = login.findViewById(R.id.pinpad);
        AppRun.waitUntil(() -> loginPinpad.getDrawable() != null);
        LoginTest.typeOnPinpad(bank, loginPinpad, "314159");
        login.findViewById(R.id.boton_login_OK).performClick();

        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof FirmaOtpFragment);
        View signature = AppRun.screen(activity).requireView();
        PinpadImageView pinpad = signature.findViewById(R.id.firma_otp_pinpad);
        AppRun.waitUntil(() -> pinpad.getDrawable() != null);
        String first = bank.lastOtpSent();
        LoginTest.typeOnPinpad(bank, pinpad, first.equals("000000") ? "111111" : "000000");
        signature.findViewById(R.id.firma_otp_boton_confirmar).performClick();
        AppRun.waitUntil(() -> AppRun.showsText(signature.findViewById(R.id.aviso), "M0038 - La clave de firma no es correcta."));
        assertTrue(AppRun.showsText(signature.findViewById(R.id.aviso), "M0038 - La clave de firma no es correcta."));

        signature.findViewById(R.id.firma_otp_texto_mensaje).performClick();
        AppRun.waitUntil(() -> !first.equals(bank.lastOtpSent()) && bank.requests().stream().anyMatch(r -> r.startsWith("GET /bmapi/firma/otp/reenvio")));
        LoginTest.typeOnPinpad(bank, pinpad, bank.lastOtpSent());
        signature.findViewById(R.id.firma_otp_boton_confirmar).performClick();
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof FingerprintActivationFragment);
        bank.stop();
        assertTrue(AppRun.screen(activity) instanceof FingerprintActivationFragment);
    }
}
