package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.SdkActivity;
import com.zenmeto.onboarding.OnboardingConfig;
import com.zenmeto.onboarding.capturer.view.activities.DocumentIOActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources2.ViewIds;
import com.zenmeto.onboarding.commons.entity.CaptureStage;
import document.FrontDocumentStep;
import idcheck.IdCheckStandIn;
import idcheck.VerificationServer;

/** Document capture: the ID's front taken with the camera button (the detector finds no edges), checked and sent. */
@RunWith(RobolectricTestRunner.class)
public class DocumentCaptureTest {

    @Test
    public void theFrontTakenByHandIsUploadedAndCheckedAndTheFlowGoesOn() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        SdkActivity sdk = CaptureHost.start(transaction);
        OnboardingConfig.INSTANCE.setStepMaxTimeout(1);
        DocumentIOActivity capture = CaptureHost.run(sdk, DocumentIOActivity.class, new FrontDocumentStep());

        // the detector finds no document in the step's time: the camera button, then the picture's preview
        AppRun.waitUntil(() -> capture.getBottomBarFragmentMode() == CaptureStage.PHOTO);
        capture.findViewById(ViewIds.icon_info).performClick();
        AppRun.waitUntil(() -> capture.findViewById(ViewIds.view_preview_document).getVisibility() == View.VISIBLE);
        capture.findViewById(ViewIds.btn_continue_preview_dialog).performClick();

        AppRun.waitUntil(capture::isFinishing);
        assertEquals(1, transaction.uploads("img_doc_front").size());
        AppRun.waitUntil(sdk::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
    }
}
