package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.onboarding.ui.NextStepFragment;
import app.onboarding.ui.PdfContinueFragment;
import app.onboarding.ui.PhoneNumberFragment;
import bank.BankStandIn;

/** Once the phone is confirmed, the page of the account to open shows the product, opens its PDF and goes on to the next step. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingAccountInfoTest {

    @Test
    public void theAccountPageOpensTheProductsPdfAndGoesOn() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        OnboardingActivity[] wizard = new OnboardingActivity[1];
        View page = accountPage(main, wizard, bank, "22222222J", "25", "622333444", "jon@correo.example");
        WebView web = AppRun.findView(page, WebView.class);
        AppRun.waitUntil(() -> shadowOf(web).getLastLoadData() != null);
        String html = shadowOf(web).getLastLoadData().data;
        assertTrue(html, html.contains("Cuenta online sin comisiones."));
        // the user taps the PDF link: the page's download goes to the app, which opens the file it saved
        Matcher link = Pattern.compile("href=\"([^\"]+\\.pdf[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        shadowOf(web).getDownloadListener().onDownloadStart(link.group(1), "", "", "application/pdf", 0);
        AppRun.waitUntil(() -> shadowOf(wizard[0]).peekNextStartedActivity() != null);
        bank.stop();
        Intent viewer = shadowOf(wizard[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        try (InputStream pdf = wizard[0].getContentResolver().openInputStream(viewer.getData())) {
            String saved = new String(pdf.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(saved.startsWith("%PDF") && saved.contains("(Cuenta online CUENTA-ONLINE) Tj"));
        }

        web.getWebViewClient().onPageFinished(web, null);   // the page has loaded (as the WebView reports it): the user may go on
        assertEquals(View.VISIBLE, page.findViewById(R.id.ob_continue_button).getVisibility());
        page.findViewById(R.id.ob_continue_button).performClick();
        assertTrue(OnboardingStartTest.screen(wizard[0]) instanceof NextStepFragment);
    }

    /** A new applicant from the side menu: the form sent, the phone confirmed with the bank's SMS code; the account page's view. */
    static View accountPage(MainActivity main, OnboardingActivity[] wizard, BankStandIn bank, String dni, String age, String phone, String email) throws Exception {
        OnboardingApplicantTest.form(main, wizard, dni, age, phone, email, email).findViewById(R.id.onb_continuar).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard[0]) instanceof PhoneNumberFragment);
        View code = OnboardingStartTest.screen(wizard[0]).requireView();
        ((EditText) code.findViewById(R.id.ob_otp_input)).setText(bank.lastOnboardingSms());
        code.findViewById(R.id.ob_submit_button).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard[0]) instanceof PdfContinueFragment);
        return OnboardingStartTest.screen(wizard[0]).requireView();
    }
}
