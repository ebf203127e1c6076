package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.LogaltyWebviewActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import app.dialog2.ConfirmDialogFragment;
import app.onboarding.ui.GenericInfoFragment;
import bank.BankStandIn;
import pdf.PdfRendererStandIn;

/** With the pre-contract document read, the contracts are signed on the e-signature provider's page (a class of its own: FileProvider keeps its roots in a static). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.Page.class})
public class OnboardingSignatureTest {

    @Test
    public void theContractsAreSignedOnTheSignaturePageAndTheProcessGoesOn() throws Exception {
        BankStandIn bank = AppRun.bank();
        OnboardingActivity wizard = OnboardingContractsTest.readToTheSignature(bank, "P-5211");
        OnboardingStartTest.screen(wizard).requireView().findViewById(R.id.ob_firma_boton).performClick();
        AppRun.waitUntil(() -> shadowOf(wizard).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(wizard).getNextStartedActivityForResult();
        LogaltyWebviewActivity signature = Robolectric.buildActivity(LogaltyWebviewActivity.class, started.intent).setup().get();
        WebView web = signature.findViewById(R.id.ob_web_view);
        String page = new String(Base64.getDecoder().decode(shadowOf(web).getLastLoadData().data), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Firma de contratos"));
        signature.onBackPressed();   // leaving the signature is asked for first
        AppRun.waitUntil(() -> AppRun.shown(signature, ConfirmDialogFragment.class) != null);
        AppRun.shown(signature, ConfirmDialogFragment.class).dismiss();

        // the user taps "Firmar": the provider's page records the signature and sends the browser back to the bank's return address
        Matcher sign = Pattern.compile("href=\"([^\"]+/OK)\"").matcher(page);
        assertTrue(sign.find());
        HttpsURLConnection provider = (HttpsURLConnection) new URL(sign.group(1)).openConnection();
        Matcher back = Pattern.compile("url=([^\"]+)\"").matcher(new String(provider.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(back.find());
        web.getWebViewClient().onPageFinished(web, back.group(1));
        assertTrue(signature.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        shadowOf(wizard).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof GenericInfoFragment);
        bank.stop();
        assertEquals("0/211", bank.onboardingStep("P-5211"));
        assertTrue(AppRun.showsText(OnboardingStartTest.screen(wizard).requireView(), wizard.getString(R.string.ob_step_five_title)));
    }
}
