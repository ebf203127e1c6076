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

import bank.BankStandIn;

/** Wrong PINs are reported with the server's message, and the user is locked after the bank's number of attempts. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {

    private static long pinpadsServed(BankStandIn bank) {
        return bank.requests().stream().filter(r -> r.startsWith("GET /bmapi/pinpad")).count();
    }

    @Test
    public void wrongPinsShowTheServersMessageThenTheLock() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = AppRun.laterStart();
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        View login = AppRun.screen(activity).requireView();
        ((EditText) login.findViewById(R.id.usuario)).setText("87654321X");
        login.findViewById(R.id.password).performClick();
        PinpadImageView pinpad = login.findViewById(R.id.pinpad);

        for (int attempt = 1; attempt <= 3; attempt++) {
            long served = attempt;
            AppRun.waitUntil(() -> pinpadsServed(bank) >= served && pinpad.getDrawable() != null);
            LoginTest.typeOnPinpad(bank, pinpad, "111111");
            login.findViewById(R.id.boton_login_OK).performClick();
            String expected = attempt < 3 ? "9001 - Usuario o clave incorrectos." : "9002 - Tu usuario está bloqueado.";
            AppRun.waitUntil(() -> AppRun.showsText(login.findViewById(R.id.aviso), expected));
            assertTrue(expected, AppRun.showsText(login.findViewById(R.id.aviso), expected));
        }
        bank.stop();
    }
}
