/*
 * Sets up the video selfie facial capture step. It holds eleven optional texts, and execute fills
 * each missing one with a default text. It then packs the texts into FacialData.StylesStrings and
 * hands control to FacialCaptureStep. Both constructors pass FaceDetectorType.VIDEO_SELFIE and
 * StepType.VIDEO_SELFIE to the parent step.
 */
package app.selfie

import android.content.Context
import app.model.DeviceTexts
import app.model.SnackbarTexts
import app.model.TitleTexts
import app.model.TitleTexts.BandwidthTexts
import app.model.TitleTexts.TitleTextKeys
import app.model.UploadTexts.UploadTextKeys
import app.steps.ObStep
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingConfig

class VideoSelfieStep : FacialCaptureStep {

    // Texts
    var title: String? = null
    /**
     * Each text may stay null until execute runs; null means the matching default text is used.
     */
    var buttonBarFinish: String? = null
    var snackbarMultiFaces: String? = null
    var snackbarMoreNear: String? = null
    var snackbarMoreFurther: String? = null
    var waitingFaceText: String? = null
    var faceOkText: String? = null
    var raiseTheDevice: String? = null
    var lookForward: String? = null
    var downDevice: String? = null
    var lowBPSAlert: String? = null

    /**
     * The no-argument form leaves every text null and passes null styles, so all eleven texts come
     * from the defaults in execute.
     */
    constructor() : this(
      null, null, null, null, null, null, null, null, null, null, null,
      OnboardingConfig.uploadAndCheck,
      null
    )

      // uploadAndCheck is not forwarded; the configured value is always passed to the super class.
      constructor(
        title: String?,
        buttonBarFinish: String?,
        snackbarMultiFaces: String?,
        snackbarMoreNear: String?,
        snackbarMoreFurther: String?,
        waitingFaceText: String?,
        faceOkText: String?,
        raiseTheDevice: String?,
        lookForward: String?,
        downDevice: String?,
        lowBPSAlert: String?,
        uploadAndCheck: Boolean,
        stylesStrings: FacialData.StylesStrings?
      ) : super(
        OnboardingConfig.uploadAndCheck,
        FaceDetectorType.VIDEO_SELFIE,
        stylesStrings, ObStep.StepType.VIDEO_SELFIE
      ) {
        this.title = title
        this.buttonBarFinish = buttonBarFinish
        this.snackbarMultiFaces = snackbarMultiFaces
        this.snackbarMoreNear = snackbarMoreNear
        this.snackbarMoreFurther = snackbarMoreFurther
        this.waitingFaceText = waitingFaceText
        this.faceOkText = faceOkText
        this.raiseTheDevice = raiseTheDevice
        this.lookForward = lookForward
        this.downDevice = downDevice
        this.lowBPSAlert = lowBPSAlert
      }


    /**
     * Keeps caller-supplied texts and replaces only the nulls. Results are written back into the
     * fields, so a later call keeps them and does not read the defaults again.
     */
    override fun execute(activity: OnboardingActivity3?) {
        // If not set, get the default text
        title =  title ?: TitleTexts.title.text
        buttonBarFinish =  buttonBarFinish ?: TitleTextKeys.success.text
        snackbarMultiFaces =  snackbarMultiFaces ?: SnackbarTexts.onlyOneFace.text
        snackbarMoreNear =  snackbarMoreNear ?: SnackbarTexts.moreNear.text
        snackbarMoreFurther =  snackbarMoreFurther ?: SnackbarTexts.moreFurther.text
        waitingFaceText =  waitingFaceText ?: TitleTextKeys.title.text
        faceOkText =  faceOkText ?: UploadTextKeys.upload.text
        lookForward =  lookForward ?: DeviceTexts.rotateFace.text
        // raiseTheDevice and downDevice both fall back to DeviceTexts.downDevice.text, so by
        // default the two show the same text.
        raiseTheDevice =  raiseTheDevice ?: DeviceTexts.downDevice.text
        downDevice =  downDevice ?: DeviceTexts.downDevice.text
        lowBPSAlert =  lowBPSAlert ?: BandwidthTexts.bandwidth.text

        // The arguments are positional. lookForward comes before raiseTheDevice and downDevice
        // here, which is not the order the constructor takes them in. getDefaultStrings uses the
        // same positions as this call.
        val myStylesStrings =  FacialData.StylesStrings(
        title,
        buttonBarFinish,
            snackbarMultiFaces,
            snackbarMoreNear,
            snackbarMoreFurther,
            waitingFaceText,
            faceOkText,
            lookForward,
            raiseTheDevice,
            downDevice,
            lowBPSAlert
        )
        // Assigned before super.execute, so the parent step runs with these filled-in texts in
        // stylesStringsData.
        stylesStringsData = myStylesStrings

        // It's Important to force the execution from the step to the super class `FacialCaptureStep`.
        super.execute(activity)
    }

    /**
     * getDefaultStrings builds the same default texts as execute, in the same positions, and does
     * not use its context argument.
     */
    companion object {
        val TAG = VideoSelfieStep::class.java.simpleName

        /* Function providing the default texts of the video selfie step. */
        private fun getDefaultStrings(context: Context): FacialCaptureStep.FacialData.StylesStrings =
            FacialCaptureStep.FacialData.StylesStrings(
              TitleTexts.title.text,
              TitleTextKeys.success.text,
              SnackbarTexts.onlyOneFace.text,
              SnackbarTexts.moreNear.text,
              SnackbarTexts.moreFurther.text,
              TitleTextKeys.title.text,
              UploadTextKeys.upload.text,
              DeviceTexts.rotateFace.text,
              DeviceTexts.downDevice.text,
              DeviceTexts.downDevice.text,
              BandwidthTexts.bandwidth.text
            )
    }
}
