package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.SdkActivity;
import com.zenmeto.onboarding.capturer.view.activities.DocumentIOActivity;
import com.zenmeto.onboarding.instructions.info.View.InstructionsEvidenceActivity;
import com.zenmeto.onboarding.instructions.startendinstructions.View.StartEndInstructionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.zenmeto.onboarding.facial.view.SelfieActivity;
import com.zenmeto.onboarding.facial.view.VideoSelfieActivity;

import app.cnae.ErrorCodes;
import app.cnae.ErrorDialogUtils;
import app.model.IdFrontTexts;
import app.onboarding.OnboardingStartTest;
import app.resources2.ViewIds;
import app.router.ObRouter;
import app.steps.ObStep;
import idcheck.IdCheckStandIn;
import idcheck.VerificationServer;
import literals.EndInstructionsLiterals;
import literals.InitialInstructionsLiterals;

/** The wizard's identity check: the SDK authorises the device, then runs its steps' screens in order. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckFlowTest {
    /** The wizard's start of the SDK (set by launchSdk). */
    public static ShadowActivity.IntentForResult started;

    /** The wizard of a new account opening started from the menu, with the bank's stand-in running. */
    public static OnboardingActivity wizard() throws Exception {
        AppRun.bank();
        MainActivity main = AppRun.laterStart();
        AppRun.tapMenu(main, "onboarding");
        return OnboardingStartTest.wizard(main);
    }

    /** The SDK started by the wizard for the transaction (its id and token where the bank's process lookup keeps them). */
    public static SdkActivity launchSdk(OnboardingActivity wizard, VerificationServer.Transaction transaction) {
        ErrorDialogUtils.saveValue(wizard.getSessionLiveData(), ErrorCodes.ZENMETO_ID, transaction.userId);
        ErrorDialogUtils.saveValue(wizard.getSessionLiveData(), ErrorCodes.ZENMETO_TOKEN, transaction.tokenDob);
        wizard.launchSdk();
        started = shadowOf(wizard).getNextStartedActivityForResult();
        shadowOf(wizard).getNextStartedActivity();   // the same start, in the list of plain starts
        assertEquals(SdkActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(SdkActivity.class, started.intent).setup().get();
    }

    /** The intent of the next screen the SDK started (once the server answered). */
    public static Intent nextIntent(Activity sdk) {
        Intent[] intent = new Intent[1];
        AppRun.waitUntil(() -> (intent[0] = shadowOf(sdk).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** The next screen the SDK started, created as the system would. */
    public static Activity nextScreen(Activity sdk) {
        Intent intent = nextIntent(sdk);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The SDK's result, once its screen has finished. */
    public static int result(SdkActivity sdk) {
        AppRun.waitUntil(sdk::isFinishing);
        assertTrue(sdk.isFinishing());
        return shadowOf(sdk).getResultCode();
    }

    @Test
    public void theDeviceIsAuthorisedAndTheInstructionsLeadToTheDocumentCapture() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        SdkActivity sdk = launchSdk(wizard(), transaction);

        Activity welcome = nextScreen(sdk);
        assertTrue(transaction.tokenAuth() != null);
        assertTrue(welcome instanceof StartEndInstructionsActivity);
        assertTrue(!InitialInstructionsLiterals.description.getText().isEmpty());
        assertTrue(AppRun.showsText(welcome.getWindow().getDecorView(), InitialInstructionsLiterals.description.getText()));
        welcome.findViewById(ViewIds.bt_init_finish).performClick();
        assertTrue(welcome.isFinishing());

        Activity front = nextScreen(sdk);
        assertTrue(front instanceof InstructionsEvidenceActivity);
        assertTrue(AppRun.showsText(front.getWindow().getDecorView(), IdFrontTexts.description.getText()));
        front.findViewById(ViewIds.bt_instructions).performClick();
        Intent capture = nextIntent(sdk);
        assertEquals(DocumentIOActivity.class.getName(), capture.getComponent().getClassName());
        assertTrue(capture.hasExtra("doc_capture_object"));
    }

    /** The capture screen the SDK started for the step, which ends as its presenter does once its evidence is sent. */
    private static void capturedBy(SdkActivity sdk, Class<? extends Activity> screen, ObStep.StepType step) {
        assertEquals(screen.getName(), nextIntent(sdk).getComponent().getClassName());
        new ObRouter().next(null, true, step, null);
    }

    @Test
    public void afterTheLastStepTheSdkEndsOk() throws Exception {
        SdkActivity sdk = launchSdk(wizard(), AppRun.idCheck().verification().newTransaction());
        nextScreen(sdk).findViewById(ViewIds.bt_init_finish).performClick();
        nextScreen(sdk).findViewById(ViewIds.bt_instructions).performClick();
        capturedBy(sdk, DocumentIOActivity.class, ObStep.StepType.ID_FRONT);
        nextScreen(sdk).findViewById(ViewIds.bt_instructions).performClick();
        capturedBy(sdk, DocumentIOActivity.class, ObStep.StepType.ID_BACK);
        nextScreen(sdk).findViewById(ViewIds.bt_instructions).performClick();
        capturedBy(sdk, VideoSelfieActivity.class, ObStep.StepType.VIDEO_SELFIE);
        capturedBy(sdk, SelfieActivity.class, ObStep.StepType.SELFIE);
        Activity end = nextScreen(sdk);
        assertTrue(AppRun.showsText(end.getWindow().getDecorView(), EndInstructionsLiterals.description.getText()));
        assertTrue(!sdk.isFinishing());
        end.findViewById(ViewIds.bt_init_finish).performClick();

        assertEquals(Activity.RESULT_OK, result(sdk));
    }
}
