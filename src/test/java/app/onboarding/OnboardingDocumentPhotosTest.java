package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import com.bm.android.activities.AppRun;
import com.bm.android.capturadocs.CapturaDocumentosActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import app.onboarding.ui.GenericInfoFragment;
import bank.BankStandIn;
import pdf.PdfDocumentStandIn;

/** The income document photographed page by page: the photos become a PDF that is uploaded (a class of its own: FileProvider keeps its roots in a static). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PdfDocumentStandIn.class)
public class OnboardingDocumentPhotosTest {

    @Test
    public void photosOfTheDocumentAreMadeIntoAPdfAndUploaded() throws Exception {
        BankStandIn bank = AppRun.bank();
        OnboardingActivity wizard = OnboardingDocumentsTest.documentStep(bank, "P-4104");
        View upload = OnboardingStartTest.screen(wizard).requireView();
        ((Spinner) upload.findViewById(R.id.document_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        upload.findViewById(R.id.camera_button).performClick();
        ShadowActivity.IntentForResult capturing = shadowOf(wizard).getNextStartedActivityForResult();
        CapturaDocumentosActivity capture = Robolectric.buildActivity(CapturaDocumentosActivity.class, capturing.intent).setup().get();
        assertTrue(AppRun.showsText(capture.findViewById(android.R.id.content), "Última nómina"));
        for (int slot : new int[] {R.id.captura_documentos_hueco_1, R.id.captura_documentos_hueco_2}) {
            capture.findViewById(slot).performClick();
            // the camera app writes its photo where the app asked
            Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
            try (java.io.OutputStream out = capture.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
                javax.imageio.ImageIO.write(photo, "jpg", out);
            }
            shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        }
        capture.findViewById(R.id.captura_documentos_boton_continuar).performClick();
        AppRun.waitUntil(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Uri made = shadowOf(capture).getResultIntent().getData();
        try (java.io.InputStream in = wizard.getContentResolver().openInputStream(made)) {
            String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(pdf.startsWith("%PDF") && pdf.contains("/Count 2"));   // a page for each photo
        }

        shadowOf(wizard).receiveResult(capturing.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        AppRun.waitUntil(() -> upload.findViewById(R.id.selected_file_layout).getVisibility() == View.VISIBLE);
        upload.findViewById(R.id.send_button).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof GenericInfoFragment);
        bank.stop();
        assertEquals("0/104", bank.onboardingStep("P-4104"));
    }

}
