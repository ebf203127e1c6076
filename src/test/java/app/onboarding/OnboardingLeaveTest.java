package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cnae.ErrorCodes;
import app.dialog.ResumeOnboardingDialog;
import app.dialog2.ActionDialogFragment;
import app.dialog2.CanceledProcessDialogFragment;
import app.screens.HomeFragment;
import app.screens.WebViewFragment;
import app.screens.WelcomeFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** Leaving the wizard: asked first, it forgets the process and returns Home; a cancelled process or an applicant who is a customer already end elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingLeaveTest {

    @Test
    public void leavingAsksFirstForgetsTheProcessAndReturnsHome() throws Exception {
        BankStandIn bank = AppRun.bank();
        PreferenceStore.put(ErrorCodes.processId, "P-1001");
        MainActivity main = AppRun.laterStart();
        AppRun.waitUntil(() -> AppRun.shown(main, ResumeOnboardingDialog.class) != null);
        assertTrue(AppRun.screen(main) instanceof WelcomeFragment);
        AppRun.shown(main, ResumeOnboardingDialog.class).requireView().findViewById(R.id.boton_positivo).performClick();
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        OnboardingActivity wizard = OnboardingStartTest.wizard(main);
        bank.stop();

        wizard.onBackPressed();
        AppRun.waitUntil(() -> AppRun.shown(wizard, ActionDialogFragment.class) != null);
        AppRun.shown(wizard, ActionDialogFragment.class).requireView().findViewById(R.id.ob_button_negative).performClick();
        AppRun.waitUntil(() -> AppRun.shown(wizard, ActionDialogFragment.class) == null);
        assertFalse(wizard.isFinishing());
        wizard.onBackPressed();
        AppRun.waitUntil(() -> AppRun.shown(wizard, ActionDialogFragment.class) != null);
        AppRun.shown(wizard, ActionDialogFragment.class).requireView().findViewById(R.id.ob_button_positive).performClick();
        AppRun.waitUntil(wizard::isFinishing);
        assertEquals(7772, shadowOf(wizard).getResultCode());
        assertNull(PreferenceStore.get(ErrorCodes.processId, null));
        shadowOf(main).receiveResult(started, 7772, shadowOf(wizard).getResultIntent());
        assertTrue(AppRun.screen(main) instanceof HomeFragment);
    }

    @Test
    public void aCancelledProcessLeadsToTheOfficesAndACustomerToTheKeysRequest() throws Exception {
        BankStandIn bank = AppRun.bank();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = AppRun.laterStart();
        // the device keeps a process the bank has cancelled since
        bank.onboardingStep("P-1001", "3", "400", null);
        PreferenceStore.put(ErrorCodes.processId, "P-1001");
        AppRun.tapMenu(main, "onboarding");
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        OnboardingActivity cancelled = OnboardingStartTest.wizard(main);
        AppRun.waitUntil(() -> AppRun.shown(cancelled, CanceledProcessDialogFragment.class) != null);
        assertTrue(AppRun.showsText(AppRun.shown(cancelled, CanceledProcessDialogFragment.class).requireView(),
                cancelled.getString(R.string.ob_process_canceled_message)));
        AppRun.shown(cancelled, CanceledProcessDialogFragment.class).requireView().findViewById(R.id.ob_button_abort).performClick();
        assertEquals(7771, shadowOf(cancelled).getResultCode());
        shadowOf(main).receiveResult(started, 7771, shadowOf(cancelled).getResultIntent());
        AppRun.waitUntil(() -> AppRun.screen(main) instanceof WebViewFragment);
        assertTrue(AppRun.screen(main) instanceof WebViewFragment);

        // a customer of the bank asks to open an account: the bank sends them to ask for their online banking keys
        OnboardingActivity[] wizard = new OnboardingActivity[1];
        View form = OnboardingApplicantTest.form(main, wizard, "12345678Z", "40", "600123456", "ane@correo.example", "ane@correo.example");
        form.findViewById(R.id.onb_continuar).performClick();
        AppRun.waitUntil(() -> AppRun.showsText(form, "9103 - "));
        bank.stop();
        TextView notice = AppRun.views(form).stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("9103 - "))
                .map(TextView.class::cast).findFirst().orElseThrow();
        Spanned text = (Spanned) notice.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        assertEquals(7774, shadowOf(wizard[0]).getResultCode());
        shadowOf(main).receiveResult(started, 7774, shadowOf(wizard[0]).getResultIntent());
        assertEquals(main.getString(R.string.url_solicitud_claves_banca_online), shadowOf(main).getNextStartedActivity().getDataString());
    }
}
