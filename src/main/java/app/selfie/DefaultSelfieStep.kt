/*
 * Configures a still-selfie capture step whose screen texts can each be overridden, falling back
 * to shared text constants at run time. execute fills the unset texts that have defaults, packs
 * them into StylesStrings, then hands off to FacialCaptureStep.execute, which launches the selfie
 * screen.
 */
package app.selfie

import app.model.DeviceTexts
import app.model.SnackbarTexts
import app.model.TitleTexts.BandwidthTexts
import app.model.TitleTexts.TitleTextKeys
import app.model.UploadTexts
import app.model.UploadTexts.UploadTextKeys
import app.selfie.FacialCaptureStep.FaceDetectorType
import app.selfie.FacialCaptureStep.FacialData
import app.steps.ObStep.StepType
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingConfig

/**
 * interactWithSaas is taken from OnboardingConfig.uploadAndCheck when the step is constructed.
 */
class DefaultSelfieStep constructor(
    var title: String? = null,
    var buttonBarFinish: String? = null,
    var snackbarMultiFaces: String? = null,
    var snackbarMoreNear: String? = null,
    var snackbarMoreFurther: String? = null,
    var waitingFaceText: String? = null,
    var faceOkText: String? = null,
    var raiseTheDevice: String? = null,
    var lookForward: String? = null,
    var lowerTheDevice: String? = null,
    var lowBPSAlert: String? = null,
    stylesStringsData: FacialData.StylesStrings? = null
) : FacialCaptureStep(interactWithSaas = OnboardingConfig.uploadAndCheck, FaceDetectorType.SELFIE, stylesStringsData, StepType.SELFIE) {
    /**
     * Defaults are applied only to null fields and are written back, so a later execute keeps the
     * same values; lowerTheDevice has no fallback and stays null unless given.
     */
    override fun execute(activity: OnboardingActivity3?) {
        if (title == null) title = UploadTexts.title.text
        if (buttonBarFinish == null) buttonBarFinish = UploadTextKeys.success.text
        if (snackbarMultiFaces == null) snackbarMultiFaces = SnackbarTexts.onlyOneFace.text
        if (snackbarMoreNear == null) snackbarMoreNear = SnackbarTexts.moreNear.text
        if (snackbarMoreFurther == null) snackbarMoreFurther = SnackbarTexts.moreFurther.text
        if (waitingFaceText == null) waitingFaceText = TitleTextKeys.title.text
        if (faceOkText == null) faceOkText = UploadTextKeys.upload.text
        if (lookForward == null) lookForward = DeviceTexts.rotateFace.text
        if (raiseTheDevice == null) raiseTheDevice = DeviceTexts.downDevice.text
        if (lowBPSAlert == null) lowBPSAlert = BandwidthTexts.bandwidth.text
        // Replaces any stylesStringsData passed to the constructor; arguments are positional, so
        // lookForward becomes lookFowardText, raiseTheDevice liftDeviceText and lowerTheDevice
        // takeDownDeviceText.
        stylesStringsData = FacialData.StylesStrings(
            title,
            buttonBarFinish,
            snackbarMultiFaces,
            snackbarMoreNear,
            snackbarMoreFurther,
            waitingFaceText,
            faceOkText,
            lookForward,
            raiseTheDevice,
            lowerTheDevice,
            lowBPSAlert
        )
        super.execute(activity)
    }

    companion object {
        val TAG = DefaultSelfieStep::class.java.simpleName
    }
}
