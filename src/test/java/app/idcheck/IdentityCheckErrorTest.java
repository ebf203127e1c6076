package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.SdkActivity;
import com.zenmeto.onboarding.capturer.view.activities.DocumentIOActivity;
import com.zenmeto.onboarding.error.view.activities.ObErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import app.dialog2.ActionDialogFragment;
import app.router.ObRouter;
import app.steps.StepError;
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
