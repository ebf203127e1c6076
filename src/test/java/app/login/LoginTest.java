package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.bm.android.customviews.pinpad.PinpadImageView;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.fingerprint.FingerprintActivationFragment;
import bank.BankStandIn;

/** A new user logs in from Home with the pinpad and reaches private web banking, which first secures this new device. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Taps the pinpad at a position, 0-4 on its first row and 5-9 on its second, as a finger would. */
    public static void tap(PinpadImageView pinpad, int position) {
        float x = (position % 5 + 0.5f) * pinpad.getWidth() / 6f;
        float y = (position / 5 + 0.5f) * pinpad.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        pinpad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pinpad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types digits on the pinpad as a user reading the bank's last pinpad picture would. */
    public static void typeOnPinpad(BankStandIn bank, PinpadImageView pinpad, String digits) {
        pinpad.layout(0, 0, 600, 200);
        for (char position : bank.positionsOf(digits).toCharArray()) {
            tap(pinpad, position - '0');
        }
    }

    /** From Home, logs a new user in with the pinpad as far as the fingerprint offer. */
    public static void logIn(BankStandIn bank, MainActivity activity, String user, String pin) {
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        Fragment login = AppRun.screen(activity);
        assertTrue(login instanceof LoginInicialFragment);
        ((EditText) login.requireView().findViewById(R.id.usuario)).setText(user);
        login.requireView().findViewById(R.id.password).performClick();
        PinpadImageView pinpad = login.requireView().findViewById(R.id.pinpad);
        AppRun.waitUntil(() -> pinpad.getDrawable() != null);
        assertNotNull(pinpad.getDrawable());
        typeOnPinpad(bank, pinpad, pin);
        login.requireView().findViewById(R.id.boton_login_OK).performClick();
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof FingerprintActivationFragment);
    }

    @Test
    public void aNewUserLogsInWithThePinpadIntoWebBanking() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = AppRun.laterStart();
        logIn(bank, activity, "12345678z", "135790");
        bank.stop();

        // the device has a fingerprint: the app offers to turn it on; the user goes on to web banking instead
        AppRun.screen(activity).requireView().findViewById(R.id.huella_ir_a_resumen).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("extra_jsessionis_cookie").startsWith("JSESSIONID="));
        assertEquals("0000123456", web.getStringExtra("xid_usuario_actual"));

        // private web banking opens the page the login chose: on a device not yet secured, securing it
        WebViewActivity banking = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        ShadowLooper.idleMainLooper();
        WebView page = AppRun.findView(banking.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://www.bank.example/bmweb/seguridad/securizar-dispositivo"));
    }
}
