package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.cnae.ErrorCodes;
import app.cnae.OnboardingUtils;
import app.onboarding.ui.DocumentUploadFragment;
import app.onboarding.ui.GenericInfoFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** With the consents given, the applicant sends a document that proves the income: the bank then reviews it. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingDocumentsTest {

    /** The wizard at the document step of a new process the bank has at Paso 102, with the process token the device kept. */
    static OnboardingActivity documentStep(BankStandIn bank, String process) {
        MainActivity main = AppRun.laterStart();
        bank.onboardingStep(process, "0", "102", "12345678Z");
        PreferenceStore.put(ErrorCodes.ACCESS_TOKEN, bank.onboardingField(process, "tokenProcess"));
        OnboardingActivity wizard = OnboardingPersonalDataTest.resume(main, process, "12345678Z");
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof DocumentUploadFragment
                && ((Spinner) wizard.findViewById(R.id.document_spinner)).getCount() == 3);
        return wizard;
    }

    @Test
    public void aPdfFromTheDeviceIsUploadedAndGivenToTheBank() throws Exception {
        BankStandIn bank = AppRun.bank();
        OnboardingActivity wizard = documentStep(bank, "P-4102");
        View upload = OnboardingStartTest.screen(wizard).requireView();
        upload.findViewById(R.id.send_button).performClick();   // no kind of document chosen: nothing is sent
        assertEquals(View.VISIBLE, upload.findViewById(R.id.document_spinner_error).getVisibility());
        ((Spinner) upload.findViewById(R.id.document_spinner)).setSelection(1);   // "Última nómina"
        ShadowLooper.idleMainLooper();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        upload.findViewById(R.id.device_file_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // the user picks a PDF the device holds
        byte[] nomina = "%PDF-1.4\n% nomina\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);
        File pdf = new File(OnboardingUtils.getPdfCacheDir(wizard), "nomina-marzo.pdf");
        Files.write(pdf.toPath(), nomina);
        Uri picked = FileProvider.getUriForFile(wizard, "com.kutxabank.android.provider", pdf);
        shadowOf(wizard).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppRun.waitUntil(() -> upload.findViewById(R.id.selected_file_layout).getVisibility() == View.VISIBLE);
        assertTrue(AppRun.showsText(upload, "nomina-marzo.pdf"));

        // the file is gone when it is sent: the error is shown and the document may be sent again
        Files.delete(pdf.toPath());
        upload.findViewById(R.id.send_button).performClick();
        AppRun.waitUntil(() -> upload.findViewById(R.id.send_button).isEnabled()
                && AppRun.showsText(upload, "No se ha podido enviar el documento"));
        Files.write(pdf.toPath(), nomina);
        upload.findViewById(R.id.send_button).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof GenericInfoFragment);
        bank.stop();
        assertTrue(AppRun.showsText(OnboardingStartTest.screen(wizard).requireView(), "Documentación recibida"));
        assertEquals("0/104", bank.onboardingStep("P-4102"));
        assertEquals("NOMINA", bank.onboardingField("P-4102", "documentoSubido"));
        assertEquals(String.valueOf(pdf.length()), bank.onboardingField("P-4102", "documentoBytes"));
        // the page's button leaves the wizard until the bank has reviewed the document
        wizard.findViewById(R.id.onb_generica_boton).performClick();
        assertEquals(7772, shadowOf(wizard).getResultCode());
    }

    @Test
    public void theDocumentMayBeSentByEmailInstead() throws Exception {
        BankStandIn bank = AppRun.bank();
        OnboardingActivity wizard = documentStep(bank, "P-4103");
        View upload = OnboardingStartTest.screen(wizard).requireView();
        ((Spinner) upload.findViewById(R.id.document_spinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        upload.findViewById(R.id.email_button).performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.email_option_layout).getVisibility());
        upload.findViewById(R.id.send_button).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof GenericInfoFragment);
        bank.stop();
        assertTrue(AppRun.showsText(OnboardingStartTest.screen(wizard).requireView(), "Envíanos la documentación por correo electrónico"));
        assertEquals("0/103", bank.onboardingStep("P-4103"));
    }
}
