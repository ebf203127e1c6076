package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.SdkActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.cnae.ErrorCodes;
import app.dialog2.ActionDialogFragment;
import app.dialog2.GdprDialogFragment;
import app.onboarding.ui.AddressFormFragment;
import app.onboarding.ui.DocumentUploadFragment;
import app.onboarding.ui.GdprFragment;
import app.onboarding.ui.OcrDataFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** After the identity check the applicant reviews the data read from the document, then answers the data-protection consents. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingPersonalDataTest {

    /** The wizard of a saved process, opened from the menu (it may show no screen yet while it hands over to the identity check). */
    static OnboardingActivity resume(MainActivity main, String process, String dni) {
        PreferenceStore.put(ErrorCodes.processId, process);
        PreferenceStore.put(ErrorCodes.DNI, dni);
        AppRun.tapMenu(main, "onboarding");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OnboardingActivity.class, started.intent).setup().get();
    }

    @Test
    public void theIdentityCheckHandsBackToThePersonalDataScreen() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        OnboardingActivity wizard = resume(main, "P-1002", "33333333P");   // economic activity given: the identity check is next
        AppRun.waitUntil(() -> shadowOf(wizard).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sdk = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(SdkActivity.class.getName(), sdk.intent.getComponent().getClassName());
        // the check fails or is left: the wizard offers to try again, and does
        shadowOf(wizard).receiveResult(sdk.intent, Activity.RESULT_CANCELED, null);
        AppRun.waitUntil(() -> AppRun.shown(wizard, ActionDialogFragment.class) != null);
        AppRun.shown(wizard, ActionDialogFragment.class).requireView().findViewById(R.id.ob_button_positive).performClick();
        AppRun.waitUntil(() -> shadowOf(wizard).peekNextStartedActivityForResult() != null);
        sdk = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(SdkActivity.class.getName(), sdk.intent.getComponent().getClassName());

        bank.onboardingStep("P-1002", "0", "003", null);   // the identity service has given the bank the document's data
        shadowOf(wizard).receiveResult(sdk.intent, Activity.RESULT_OK, null);
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof OcrDataFragment
                && AppRun.showsText(OnboardingStartTest.screen(wizard).requireView(), "Kale Nagusia"));
        bank.stop();
        assertTrue(AppRun.showsText(OnboardingStartTest.screen(wizard).requireView(), "Kale Nagusia"));
    }

    @Test
    public void theAddressReadIsCorrectedAndSavedBeforeTheConsents() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        bank.onboardingStep("P-1002", "0", "003", null);
        OnboardingActivity wizard = resume(main, "P-1002", "33333333P");
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof OcrDataFragment
                && AppRun.showsText(OnboardingStartTest.screen(wizard).requireView(), "Kale Nagusia"));
        View review = OnboardingStartTest.screen(wizard).requireView();
        // the postal code was misread (a letter O for a zero): the data can't be confirmed until the address is edited
        assertFalse(review.findViewById(R.id.ob_confirm_button).isEnabled());
        assertEquals(View.VISIBLE, review.findViewById(R.id.ob_codigo_postal_error_text).getVisibility());
        review.findViewById(R.id.ob_edit_address_button).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof AddressFormFragment);
        View form = OnboardingStartTest.screen(wizard).requireView();
        assertEquals("48O05", ((EditText) form.findViewById(R.id.ob_codigo_postal_input)).getText().toString());
        ((EditText) form.findViewById(R.id.ob_codigo_postal_input)).setText("48005");
        wizard.findViewById(R.id.ob_bottom_button).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof OcrDataFragment);
        View reviewed = OnboardingStartTest.screen(wizard).requireView();
        assertEquals("48005", ((TextView) reviewed.findViewById(R.id.ob_codigo_postal_text)).getText().toString());
        reviewed.findViewById(R.id.ob_confirm_button).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof GdprFragment);
        bank.stop();
        assertTrue(OnboardingStartTest.screen(wizard) instanceof GdprFragment);
        assertEquals("48005", bank.onboardingField("P-1002", "codigoPostal"));
        assertEquals("0/101", bank.onboardingStep("P-1002"));
    }

    @Test
    public void aDeclinedConsentIsConfirmedInADialogBeforeTheDocuments() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        bank.onboardingStep("P-3101", "0", "101", "12345678Z");
        OnboardingActivity wizard = resume(main, "P-3101", "12345678Z");
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof GdprFragment);
        View gdpr = OnboardingStartTest.screen(wizard).requireView();
        gdpr.findViewById(R.id.ob_accept_button).performClick();   // nothing answered: nothing sent
        assertEquals(View.VISIBLE, gdpr.findViewById(R.id.ob_commercial_error).getVisibility());
        gdpr.findViewById(R.id.ob_commercial_radio_first).performClick();
        gdpr.findViewById(R.id.ob_external_radio_second).performClick();
        gdpr.findViewById(R.id.ob_accept_button).performClick();
        AppRun.waitUntil(() -> AppRun.shown(wizard, GdprDialogFragment.class) != null);
        View dialog = AppRun.shown(wizard, GdprDialogFragment.class).requireView();
        assertNotNull(dialog);
        dialog.findViewById(R.id.ob_button_positive).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof DocumentUploadFragment);
        bank.stop();
        assertTrue(OnboardingStartTest.screen(wizard) instanceof DocumentUploadFragment);
        assertEquals("0/102", bank.onboardingStep("P-3101"));
        assertEquals("true", bank.onboardingField("P-3101", "accionesComerciales"));
        assertEquals("false", bank.onboardingField("P-3101", "fuentesExternas"));
    }
}
