package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.bm.android.customviews.pinpad.PinpadImageView;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** The remembered user can look up how to recover the PIN, and types only the PIN to reach private web banking. */
@RunWith(RobolectricTestRunner.class)
public class RegisteredLoginTest {

    /** The remembered user 87654321X, registered on this device. */
    public static void rememberUser() {
        PreferenceStore.put(PreferenceKeys.userRegisteredFlag, Boolean.TRUE);
        PreferenceStore.put(PreferenceKeys.registeredUser, "87654321X");
        PreferenceStore.put(PreferenceKeys.userCode, "0000654321");
    }

    /** Types the PIN on the login screen's pinpad and taps the login button. */
    public static void typePin(BankStandIn bank, View login, String pin) {
        login.findViewById(R.id.password).performClick();
        PinpadImageView pinpad = login.findViewById(R.id.pinpad);
        AppRun.waitUntil(() -> pinpad.getDrawable() != null);
        LoginTest.typeOnPinpad(bank, pinpad, pin);
        login.findViewById(R.id.boton_login_OK).performClick();
    }

    @Test
    public void theRememberedUserLogsInWithThePinOnly() throws Exception {
        BankStandIn bank = AppRun.bank();
        rememberUser();
        MainActivity activity = AppRun.laterStart();
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        assertTrue(AppRun.screen(activity) instanceof LoginRegisteredFragment);
        View login = AppRun.screen(activity).requireView();

        login.findViewById(R.id.login_olvidaste_clave_text_view).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.bank.example/recuperar-clave", browser.getDataString());

        typePin(bank, login, "246802");
        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        bank.stop();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("extra_jsessionis_cookie").startsWith("JSESSIONID="));
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/login") && r.contains("\"usuario\":\"87654321X\"")));
    }
}
