package com.zenmeto.onboarding.facial.presenter

import android.graphics.Bitmap
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer
import app.steps.StepResult

/**
 * This interface abstracts what constitutes a view in the MVP pattern. See MVP for more information.
 * It defines all actions we expect a view to implement, so we can decouple the implementation of
 * them.
 */
interface FacialView {

    /**
     * Called after a successful face detection, and before it can continue.
     *
     * @param stepResult Identifies the step that will be moved on.
     */
    fun next(stepResult: StepResult)

    /**
     * Called when the user is finished
     */
    fun finished()

    /**
     * Used to trigger a speech event.
     *
     * @param speechMessage The constant representing the specific message.
     */
    fun speechVoice(speechMessage: SpeechSynthesizer.SpeechMessage)

    /**
     * Called whenever there is an error during the execution.
     *
     * @param errorCode The code representing an error.
     * @param message An internal message for error recognition.
     */
    fun error(errorCode: Int, message: String?)

    /**
     * Sends the captured face.
     *
     * @param bitmap The captured face.
     */
    fun sendEvidence(bitmap: Bitmap)

    /**
     * Executes an on destroy action.
     */
    fun onDestroy()
}
