package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.bm.android.onboarding.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.URI;
import java.util.List;
import java.util.Map;

import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** A new customer's account opening ends with a signed key: the app enters web banking with that session and remembers the user. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {

    @Test
    public void theFirstLoginAfterOnboardingOpensWebBanking() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = AppRun.laterStart();
        AppRun.tapMenu(activity, "onboarding");
        Intent onboarding = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());

        // the onboarding's last step (the key signed) answers with the new customer's session cookie, then ends with 7773
        String cookie = bank.newCustomerSession("87654321X");
        CookieHandler.getDefault().put(URI.create("https://www.bank.example/bmapi/onboarding"), Map.of("Set-Cookie", List.of(cookie + "; Path=/; Secure")));
        shadowOf(activity).receiveResult(onboarding, 7773,
                new Intent().putExtra("ob_dni_primer_login", "87654321X").putExtra("ob_cookie_primer_login", cookie));
        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        bank.stop();

        assertFalse(AppRun.screen(activity) instanceof TimeoutFragment);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(cookie, web.getStringExtra("extra_jsessionis_cookie"));
        assertEquals("0000654321", web.getStringExtra("xid_usuario_actual"));
        assertEquals("87654321X", PreferenceStore.getString(PreferenceKeys.registeredUser));
    }
}
