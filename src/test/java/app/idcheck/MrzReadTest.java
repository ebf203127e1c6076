package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.util.Base64;
import android.view.TextureView;
import android.view.ViewGroup;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.SdkActivity;
import com.zenmeto.onboarding.OnboardingSession;
import com.zenmeto.pruebaocr.view.MrzReaderActivity;

import com.google.mlkit.common.internal.MlKitInitProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.mrzstep.MrzStep;
import idcheck.IdCheckStandIn;
import idcheck.VerificationServer;
import mlkit.DocumentTextRecognizer;

/** MRZ reading: the camera's frames of a DNI go to the recognizer; its MRZ is checked, parsed and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecognizerLink.class, instrumentedPackages = "com.google.mlkit.vision.text")
public class MrzReadTest {

    @Test
    public void theDnisMrzIsReadCheckedAndUploaded() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        SdkActivity sdk = CaptureHost.start(transaction);
        // ML Kit starts with the process (its provider, as on a device)
        Robolectric.setupContentProvider(MlKitInitProvider.class, "com.kutxabank.android.mlkitinitprovider");
        RecognizerLink.recognizer = new DocumentTextRecognizer("DOCUMENTO NACIONAL DE IDENTIDAD\n" + NfcReadTest.DNI_MRZ);
        MrzReaderActivity reader = CaptureHost.run(sdk, MrzReaderActivity.class, new MrzStep());

        // the display: the preview's surface holds a frame of the camera (the camera2 session itself is not opened:
        // Robolectric's CameraDeviceImpl posts to the null handler that the platform takes as the caller's thread)
        TextureView preview = (TextureView) ((ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(false);
        ReflectionHelpers.setField(preview, "mSurface", surface);
        preview.getSurfaceTextureListener().onSurfaceTextureUpdated(surface);

        AppRun.waitUntil(reader::isFinishing);
        JSONObject sent = new JSONObject(new String(Base64.decode(transaction.uploads("mrz_data").get(0), Base64.DEFAULT)));
        assertEquals("BAA000589", sent.getString("document_number"));
        assertEquals("BAA000589", OnboardingSession.INSTANCE.getMrzData().getDocumentNumber());
        AppRun.waitUntil(sdk::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
    }
}
