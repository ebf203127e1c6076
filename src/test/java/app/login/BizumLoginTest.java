package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.DispatcherActivity;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bank.BankStandIn;

/** Bizum sends the user back with a link holding an SSO token: the app logs in with it, without PIN, and opens the page linked. */
@RunWith(RobolectricTestRunner.class)
public class BizumLoginTest {

    @Test
    public void theSsoTokenOfTheLinkLogsTheUserIn() throws Exception {
        BankStandIn bank = AppRun.bank();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("kutxabank://www.bank.example/kesrv/tarjetas/TarjetasVirtualesMenu.faces?sso_token=SSO-7f3a21"));
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, link).create().get();
        MainActivity activity = AppRun.laterStart(shadowOf(dispatcher).getNextStartedActivity());

        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        bank.stop();
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/login/bizum") && r.contains("\"ssoToken\":\"SSO-7f3a21\"")));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("0000123456", web.getStringExtra("xid_usuario_actual"));
        assertEquals("/tarjetas/tarjetas-virtuales/menu", web.getStringExtra("urlPrivadaACargar"));
    }
}
