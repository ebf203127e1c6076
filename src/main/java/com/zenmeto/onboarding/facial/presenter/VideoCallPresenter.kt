/*
 * Declares what a video-call capture presenter exposes: camera start, stop and release, recording
 * with success and error callbacks, evidence upload, spoken prompts, verification and
 * peer-connection outcomes, routing to the next step, and read/write flags for a valid capture and
 * for the finished state.
 */
package com.zenmeto.onboarding.facial.presenter

import android.graphics.Bitmap
import app.steps.StepResult
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer.SpeechMessage

interface VideoCallPresenter {
    fun error(errorCode: Int, message: String?)
    fun next()
    fun next(step: StepResult)
    fun releaseCamera()
    fun stopCamera()
    fun stopRec()
    fun keepAlive()
    fun disconnect()
    fun startCamera(): Boolean
    fun stopSelfieVideo()
    fun setReadyToCapture(readyToCapture: Boolean)
    fun isProcessCompleted(): Boolean
    fun sendFinishProcessBAMEvent()
    fun sendEvidence(bitmap: Bitmap)
    fun speechVoice(speechStep: SpeechMessage)
    fun startRec()
    fun onChannelError(errorDescription: String?)
    fun onStopRecError()
    fun onStopRecSuccess()
    fun onStartRecError()
    fun onStartRecSuccess()
    fun onVerificationFailed()
    fun onVerificationSuccess()
    fun onPeerConnectionClosed()
    fun finished()
    fun onDestroy()
    fun isCaptureValidImage(): Boolean
    fun setCaptureValidImage(validImage: Boolean)
    fun getFinish(): Boolean
    fun setFinish(finish: Boolean)
}
