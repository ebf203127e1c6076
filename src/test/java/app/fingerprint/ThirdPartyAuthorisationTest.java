package app.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bm.android.activities.AccesoTercerosActivity;
import com.bm.android.activities.AppRun;
import com.bm.android.activities.DispatcherActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.dialog.ThirdPartyRedirectErrorDialog;
import app.login.RegisteredLoginTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;
import fingerprint.FingerprintManager;

/**
 * A third party's (PSD2) link asks for the user's authorisation: the finger authorises it and the party's redirect URL
 * opens; with no app to open it, the redirect error dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAuthorisationTest {

    @Test
    public void theFingerAuthorisesTheThirdParty() throws Exception {
        FingerprintLoginTest.fingerprintDevice();
        BankStandIn bank = AppRun.bank();
        RegisteredLoginTest.rememberUser();
        bank.fingerprintEnrolled("87654321X", FingerprintManager.getInstance().getPin());
        PreferenceStore.put(PreferenceKeys.fingerprintRegistered, Boolean.TRUE);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("demoapp://loginhuellapsd2/autorizar/token=TPP-4410"));
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, link).create().get();
        Intent authorisation = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals("TPP-4410", authorisation.getStringExtra("extra_auth_token_kb"));
        AccesoTercerosActivity activity = Robolectric.buildActivity(AccesoTercerosActivity.class, authorisation).setup().get();
        FingerprintLoginTest.touchReader();
        View screen = activity.findViewById(R.id.boton_login_huella_tpp).getRootView();
        AppRun.waitUntil(() -> AppRun.showsText(screen, activity.getString(R.string.login_huella_terceros_exito)));
        assertTrue(AppRun.showsText(screen, activity.getString(R.string.login_huella_terceros_exito)));
        bank.stop();
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/login") && r.contains("\"authTokenKb\":\"TPP-4410\"")));

        activity.findViewById(R.id.boton_login_huella_tpp).performClick();
        Intent redirect = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://app.tpp.example/banco/vuelta?code=ok-4410", redirect.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.boton_login_huella_tpp).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(AppRun.shown(activity, ThirdPartyRedirectErrorDialog.class));
    }
}
