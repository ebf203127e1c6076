package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.SdkActivity;
import com.zenmeto.onboarding.OnboardingConfig;
import com.zenmeto.onboarding.capturer.view.activities.DocumentIOActivity;
import com.zenmeto.onboarding.commons.entity.CaptureStage;
import com.zenmeto.onboarding.error.view.activities.ObErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.dialog2.ActionDialogFragment;
import app.model.InstructionCard;
import app.model.MessageKey;
import app.resources2.ViewIds;
import app.router.ObRouter;
import app.steps.StepError;
import document.FrontDocumentStep;
import idcheck.IdCheckStandIn;
import idcheck.VerificationServer;
import texts.RetryDialogTexts;

/** A step that fails shows the error screen: the user retries the step (three times at most) or leaves the SDK. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckErrorTest {

    private static List<Button> buttons(Activity screen) {
        return AppRun.views(screen.getWindow().getDecorView()).stream()
                .filter(Button.class::isInstance).map(Button.class::cast).collect(Collectors.toList());
    }

    /** The screen's texts, its title first, then those of the step's error (each title and its tips). */
    private static List<String> texts(Activity screen) {
        return AppRun.views(screen.getWindow().getDecorView()).stream()
                .filter(view -> view instanceof TextView && !(view instanceof Button))
                .map(view -> ((TextView) view).getText().toString()).collect(Collectors.toList());
    }

    private static List<String> texts(MessageKey.ErrorKey error) {
        List<String> texts = new ArrayList<>();
        texts.add(RetryDialogTexts.title.getText());
        for (InstructionCard card : error.getText()) {
            texts.add(card.getTitle());
            texts.addAll(card.getSubtitle());
        }
        return texts;
    }

    @Test
    public void theErrorScreenShowsTheTextsOfTheStepsOwnError() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        SdkActivity sdk = CaptureHost.start(idCheck.verification().newTransaction());
        OnboardingConfig.INSTANCE.setStepMaxTimeout(1);
        DocumentIOActivity capture = CaptureHost.run(sdk, DocumentIOActivity.class, new FrontDocumentStep());

        // the front taken by hand, its upload refused (SEND_DOC_ERROR)
        AppRun.waitUntil(() -> capture.getBottomBarFragmentMode() == CaptureStage.PHOTO);
        capture.findViewById(ViewIds.icon_info).performClick();
        AppRun.waitUntil(() -> capture.findViewById(ViewIds.view_preview_document).getVisibility() == View.VISIBLE);
        idCheck.verification().unavailable(3);
        capture.findViewById(ViewIds.btn_continue_preview_dialog).performClick();
        Activity sendError = IdentityCheckFlowTest.nextScreen(sdk);
        assertEquals(texts(MessageKey.ErrorKey.documentCheckError), texts(sendError));

        // retried, the camera refused (CAMERA_PERMISSION_REJECTED)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        buttons(sendError).get(0).performClick();
        Activity again = IdentityCheckFlowTest.nextScreen(sdk);
        again.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Activity permissionError = IdentityCheckFlowTest.nextScreen(sdk);
        assertEquals(texts(MessageKey.ErrorKey.permissionsRejected), texts(permissionError));
        buttons(permissionError).get(1).performClick();
        assertEquals(Activity.RESULT_CANCELED, IdentityCheckFlowTest.result(sdk));
    }

    @Test
    public void aFailedStepIsRetriedFromTheErrorScreenUntilTheUserLeavesWithTheSdkCancelled() throws Exception {
        VerificationServer.Transaction transaction = AppRun.idCheck().verification().newTransaction();
        OnboardingActivity wizard = IdentityCheckFlowTest.wizard();
        SdkActivity sdk = IdentityCheckFlowTest.launchSdk(wizard, transaction);
        IdentityCheckFlowTest.nextScreen(sdk).findViewById(app.resources2.ViewIds.bt_init_finish).performClick();
        IdentityCheckFlowTest.nextScreen(sdk).findViewById(app.resources2.ViewIds.bt_instructions).performClick();
        assertEquals(DocumentIOActivity.class.getName(), IdentityCheckFlowTest.nextIntent(sdk).getComponent().getClassName());

        Activity error = null;
        for (int attempt = 1; attempt <= 4; attempt++) {
            new ObRouter().error(new StepError(-16, null));   // as the capture reports a failed step
            error = IdentityCheckFlowTest.nextScreen(sdk);
            assertTrue(error instanceof ObErrorActivity);
            List<Button> offered = buttons(error);
            if (attempt == 4) {
                break;
            }
            assertEquals(RetryDialogTexts.Buttons.retry.getText(), offered.get(0).getText().toString());
            offered.get(0).performClick();
            // the same step again
            assertEquals(DocumentIOActivity.class.getName(), IdentityCheckFlowTest.nextIntent(sdk).getComponent().getClassName());
        }
        List<Button> offered = buttons(error);
        assertEquals(1, offered.size());
        assertEquals(RetryDialogTexts.Buttons.ok.getText(), offered.get(0).getText().toString());
        offered.get(0).performClick();

        assertEquals(Activity.RESULT_CANCELED, IdentityCheckFlowTest.result(sdk));
        shadowOf(wizard).receiveResult(IdentityCheckFlowTest.started.intent, Activity.RESULT_CANCELED, null);
        AppRun.waitUntil(() -> AppRun.shown(wizard, ActionDialogFragment.class) != null);
        assertNotNull(AppRun.shown(wizard, ActionDialogFragment.class));
    }

    @Test
    public void withoutTheServerTheSdkIsCancelledAfterThreeTries() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        idCheck.verification().unavailable(3);
        SdkActivity sdk = IdentityCheckFlowTest.launchSdk(IdentityCheckFlowTest.wizard(), transaction);
        assertEquals(Activity.RESULT_CANCELED, IdentityCheckFlowTest.result(sdk));
        assertEquals(3, idCheck.requests().size());
    }
}
