package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bm.android.activities.AppRun;
import com.zenmeto.onboarding.error.view.activities.ObErrorActivity;
import com.zenmeto.onboarding.facial.view.VideoSelfieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.workflow.WorkflowCallback.StepEvent;
import idcheck.IdCheckStandIn;
import idcheck.OpenViduServer;
import idcheck.VerificationServer;

/** The screen losing focus during the recording leaves the call, forces the server to close the session (its
 *  recording stopped) and shows the flow's error screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelfieForcedLeaveTest {

    @Test
    public void leavingTheScreenWhileRecordingForcesTheSessionClosed() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        OpenViduServer openVidu = OpenViduServer.plugInto(idCheck);
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        List<StepEvent> events = new CopyOnWriteArrayList<>();
        VideoSelfieActivity video = VideoSelfieTest.videoSelfie(transaction, events);
        VideoSelfieTest.live(10, () -> openVidu.calls().contains("start 200"));
        OpenViduServer.Session session = openVidu.sessions(transaction.userId).get(0);
        assertEquals(OpenViduServer.Recording.STARTED, session.recording());

        video.onWindowFocusChanged(false);
        VideoSelfieTest.live(5, session::closed);
        assertTrue(session.forcedOut());
        assertEquals(OpenViduServer.Recording.STOPPED, session.recording());
        assertTrue(openVidu.calls().contains("rpc leaveRoom") && !openVidu.calls().contains("stop 200"));
        assertEquals(ObErrorActivity.class.getName(), shadowOf(VideoSelfieTest.sdk).getNextStartedActivity().getComponent().getClassName());
        assertTrue(video.isFinishing() && events.contains(StepEvent.ON_VIDEO_ERROR));
    }
}
