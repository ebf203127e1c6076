package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bm.android.activities.AppRun;
import com.zenmeto.onboarding.error.view.activities.ObErrorActivity;
import com.zenmeto.onboarding.facial.view.VideoSelfieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.workflow.WorkflowCallback.StepEvent;
import idcheck.IdCheckStandIn;
import idcheck.OpenViduServer;
import idcheck.VerificationServer;

/** A join the server refuses (409: the user's session is being recorded elsewhere) is retried once; the step then
 *  times out and the flow shows its error screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelfieJoinTest {

    @Test
    public void aRefusedJoinIsRetriedOnceThenTheErrorScreen() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        OpenViduServer openVidu = OpenViduServer.plugInto(idCheck);
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        OpenViduServer.Session elsewhere = openVidu.openedElsewhere(transaction.userId, true);
        List<StepEvent> events = new CopyOnWriteArrayList<>();
        VideoSelfieActivity video = VideoSelfieTest.videoSelfie(transaction, events);

        VideoSelfieTest.live(10, () -> openVidu.calls().size() == 2);
        assertEquals(Arrays.asList("join 409", "join 409"), openVidu.calls());
        assertTrue(shadowOf(VideoSelfieTest.sdk).peekNextStartedActivity() == null);
        ShadowLooper.idleMainLooper(55, TimeUnit.SECONDS);
        assertEquals(ObErrorActivity.class.getName(), shadowOf(VideoSelfieTest.sdk).getNextStartedActivity().getComponent().getClassName());
        assertTrue(video.isFinishing() && events.contains(StepEvent.ON_VIDEO_TIMEOUT_ERROR));
        assertEquals(Arrays.asList("join 409", "join 409"), openVidu.calls());
        assertFalse(elsewhere.closed());
        assertEquals(OpenViduServer.Recording.STARTED, elsewhere.recording());
    }
}
