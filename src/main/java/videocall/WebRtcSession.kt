package videocall

import com.zenmeto.onboarding.OnboardingSession
import db.OnboardingException

/**
 * Video-call session of the current onboarding transaction
 */
object WebRtcSession {

    /**
     * Room of the video call: the transaction id. Throws [OnboardingException] when the session has no id or token yet.
     */
    val roomId: String
        get() {
            if (OnboardingSession.userId.isEmpty() || OnboardingSession.tokenAuth.isEmpty())
                throw OnboardingException("No id or token found for the video call")
            return OnboardingSession.userId
        }
}
