package contract

import app.events.FlowEvent
import com.zenmeto.onboarding.capturer.view.custom.DocumentScanner
import com.zenmeto.onboarding.commons.entity.ErrorCode
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer.SpeechMessage

/**
 * Presenter of the document capture screen
 */
interface DocumentPresenter {

    var frameOrientation: Int

    val docummentScanner: DocumentScanner

    var interactiveMessageType: Int

    var capturedImage: Boolean

    fun finished(error: ErrorCode)

    fun finished()

    fun onCrateActivity()

    fun onDestroyActivity()

    fun sendBAMEvent(event: FlowEvent, metadata: String?)

    fun onStartActivity()

    fun onPauseActivity()

    fun onFinishActivity()

    fun speech(voiceStep: SpeechMessage)

    fun sendEvidence()

    fun startTimer()

    fun stopTimer()

    /**
     * Upload progress of the captured document
     */
    interface DocumentIODelegate {
        fun onUpdateProgress(percent: Int)
    }
}
