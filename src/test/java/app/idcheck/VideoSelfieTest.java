package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.SdkActivity;
import com.zenmeto.onboarding.OnboardingConfig;
import com.zenmeto.onboarding.OnboardingSession;
import com.zenmeto.onboarding.facial.view.SelfieActivity;
import com.zenmeto.onboarding.facial.view.VideoSelfieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.cnae.ErrorCodes;
import app.cnae.ErrorDialogUtils;
import app.onboarding.OnboardingStartTest;
import app.selfie.VideoSelfieStep;
import app.steps.ObStep;
import app.workflow.WorkflowCallback;
import app.workflow.WorkflowCallback.StepEvent;
import app.workflow.WorkflowManager;
import idcheck.IdCheckStandIn;
import idcheck.OpenViduServer;
import idcheck.VerificationServer;

/** The video selfie: a call recorded by the server while the user follows the timed prompts; then the flow goes on. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelfieTest {
    /** The SDK's activity, started by the wizard. */
    public static SdkActivity sdk;

    /** The SDK for the transaction, its workflow at the video-selfie step (the steps before it done), its screen shown;
     *  the SDK's events go to events. The video lasts 10 s instead of the SDK's 46. */
    public static VideoSelfieActivity videoSelfie(VerificationServer.Transaction transaction, List<StepEvent> events) throws Exception {
        AppRun.bank();
        MainActivity main = AppRun.laterStart();
        AppRun.tapMenu(main, "onboarding");
        OnboardingActivity wizard = OnboardingStartTest.wizard(main);
        ErrorDialogUtils.saveValue(wizard.getSessionLiveData(), ErrorCodes.ZENMETO_ID, transaction.userId);
        ErrorDialogUtils.saveValue(wizard.getSessionLiveData(), ErrorCodes.ZENMETO_TOKEN, transaction.tokenDob);
        wizard.launchSdk();
        sdk = Robolectric.buildActivity(SdkActivity.class, shadowOf(wizard).getNextStartedActivity()).setup().get();
        nextScreen();
        OnboardingConfig.INSTANCE.setVideoSelfieDurationInSeconds(10);
        OnboardingSession.INSTANCE.setOBEventsDelegateListener(new WorkflowCallback() {
            @Override
            public void currentEvent(StepEvent event) {
                events.add(event);
            }

            @Override
            public void currentError(ErrorCode error) {
            }
        });
        ArrayList<ObStep> steps = OnboardingSession.INSTANCE.getWorkflow().getSteps();
        int at = 0;
        while (!(steps.get(at) instanceof VideoSelfieStep)) {
            at++;
        }
        WorkflowManager workflow = new WorkflowManager(sdk, new ArrayList<>(steps.subList(at, steps.size())), sdk);
        OnboardingSession.INSTANCE.setWorkflow(workflow);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        workflow.init(null, null, null);
        return (VideoSelfieActivity) nextScreen();
    }

    /** The next screen the SDK started (once the server answered), created as the system would. */
    public static Activity nextScreen() throws ClassNotFoundException {
        Intent[] intent = new Intent[1];
        AppRun.waitUntil(() -> (intent[0] = shadowOf(sdk).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]).setup().get();
    }

    /** Waits (at most seconds) for condition with the app's clock going as fast as the wall clock, as the SDK's prompt
     *  timer runs on its own thread. */
    public static void live(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    @Test
    public void theRecordedCallFollowsThePromptsAndTheFlowGoesOn() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        OpenViduServer openVidu = OpenViduServer.plugInto(idCheck);
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        List<StepEvent> events = new CopyOnWriteArrayList<>();
        VideoSelfieActivity video = videoSelfie(transaction, events);

        live(30, video::isFinishing);
        assertEquals(SelfieActivity.class.getName(), shadowOf(sdk).getNextStartedActivity().getComponent().getClassName());
        OpenViduServer.Session session = openVidu.sessions(transaction.userId).get(0);
        assertEquals(OpenViduServer.Recording.STOPPED, session.recording());
        assertTrue(session.closed() && !session.forcedOut() && session.stream() != null);
        assertEquals(Arrays.asList("join 200", "rpc joinRoom", "rpc publishVideo", "start 200", "stop 200", "leave 200"),
                openVidu.calls().stream().filter(c -> !c.equals("rpc ping") && !c.equals("rpc onIceCandidate")).toList());
        assertEquals(Arrays.asList(StepEvent.ON_VIDEO_START, StepEvent.ON_VIDEO_FRONT_START, StepEvent.ON_VIDEO_FRONT_OK,
                StepEvent.ON_VIDEO_BACK_START, StepEvent.ON_VIDEO_BACK_OK, StepEvent.ON_VIDEO_SELFIE_UPLOADED), events);
    }
}
