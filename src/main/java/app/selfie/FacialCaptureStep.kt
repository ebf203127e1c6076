/*
 * Describes an onboarding step that launches a face capture screen, either a still selfie or a
 * video selfie. The constructor fixes the detector and step types and picks the flow row entry;
 * execute then packs the step type, an upload flag and optional screen texts into a Parcelable
 * FacialData and sends it to the chosen activity as the "facial_data_object" extra. FacialData
 * nests a Parcelable StylesStrings, and both read their fields back in the exact order they were
 * written.
 */
package app.selfie

import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import app.flow.FlowStepInfo
import app.model.CaptureType
import app.model.UploadTexts
import app.resources2.Drawables
import app.steps.ObStep
import app.steps.ObStep.StepType
import app.steps.StepResult
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingConfig
import com.zenmeto.onboarding.facial.view.SelfieActivity
import com.zenmeto.onboarding.facial.view.VideoSelfieActivity

open class FacialCaptureStep : ObStep {
    var interactWithSaas: Boolean
    var typeFaceDetector: FaceDetectorType
    var stylesStringsData: FacialData.StylesStrings?
    lateinit var facialDataObject: FacialData
    /**
     * Value sent as "is_preview_selfie" on the next selfie launch; false for the first launch of
     * this instance and true for every later one.
     */
    private var validacion = false
    final override var obStepType: StepType
    /**
     * Stores the settings and sets rowItem by detector type: SELFIE shows the upload title text,
     * VIDEO_SELFIE the selfie video caption, both with the user icon.
     */
    constructor(
        interactWithSaas: Boolean,
        type: FaceDetectorType,
        stylesStrings: FacialData.StylesStrings?,
        stepType: StepType,
    ) : super() {
        this.interactWithSaas = interactWithSaas
        typeFaceDetector = type
        stylesStringsData = stylesStrings
        obStepType = stepType
        when (typeFaceDetector) {
            FaceDetectorType.SELFIE -> {
                rowItem =
                    FlowStepInfo.StepItem(
                        StepType.SELFIE, Drawables.ic_user, UploadTexts.title.text
                    )
            }

            FaceDetectorType.VIDEO_SELFIE -> {
                rowItem =
                    FlowStepInfo.StepItem(
                        StepType.VIDEO_SELFIE, Drawables.ic_user,
                        CaptureType.selfieVideo.text
                    )
            }
        }
    }

    /**
     * The upload flag is read from OnboardingConfig.uploadAndCheck at this moment and stored as 1
     * or 0, not taken from the interactWithSaas field.
     */
    override fun execute(activity: OnboardingActivity3?) {
        facialDataObject = FacialData(
            obStepType.value,
            if (OnboardingConfig.uploadAndCheck) 1.toByte() else 0.toByte(),
            stylesStringsData
        )
        // Only the SELFIE launch carries the preview flag; VIDEO_SELFIE sends just the facial
        // data.
        if (typeFaceDetector == FaceDetectorType.SELFIE) {
            val selfie = Intent(activity?.baseContext, SelfieActivity::class.java)
            selfie.putExtra("facial_data_object", facialDataObject)
            // Read before it is set, so the first execute sends false and any repeat sends true.
            selfie.putExtra("is_preview_selfie", validacion)
            validacion = true
            activity?.startActivity(selfie)
        } else if (typeFaceDetector == FaceDetectorType.VIDEO_SELFIE) {
            val selfie = Intent(activity?.baseContext, VideoSelfieActivity::class.java)
            selfie.putExtra("facial_data_object", facialDataObject)
            activity?.startActivity(selfie)
        }
    }


    /**
     * Step result holding a captured bitmap; the secondary constructor passes a null Int to
     * StepResult.
     */
    class ImageRowItem
        (integer: Int?, val bmpImage: Bitmap) : StepResult(integer) {
        constructor(bmpImage: Bitmap) : this(null, bmpImage)
    }

    /**
     * Parcelable payload handed to the capture activity; interactWithSaas is a byte, 1 or 0 as set
     * in execute.
     */
    class FacialData(
        val stepTypeValue: Int,
        val interactWithSaas: Byte,
        val stylesStringsData: StylesStrings?,
    ) : Parcelable {
        /**
         * Reads int, byte, then parcelable, matching writeToParcel; the nested StylesStrings is
         * loaded with the class loader of its CREATOR.
         */
        constructor(`in`: Parcel) : this(
            `in`.readInt(),
            `in`.readByte(),
            `in`.readParcelable(
                StylesStrings.CREATOR.javaClass.classLoader,
            ),
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(stepTypeValue)
            dest.writeByte(interactWithSaas)
            // stylesStringsData may be null; writeParcelable records that and readParcelable
            // returns null for it.
            dest.writeParcelable(stylesStringsData, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Eleven optional on-screen texts for the capture screen; DefaultSelfieStep fills them
         * positionally, so constructor order defines which text lands in which field.
         */
        class StylesStrings : Parcelable {
            var title: String?
            val bottomBarItemText: String?
            val onlyOneFaceText: String?
            val comeCloserText: String?
            val getAwayText: String?
            val waitingFaceText: String?
            val faceOkText: String?
            val lookFowardText: String?
            val liftDeviceText: String?
            val takeDownDeviceText: String?
            val lowBPSAlert: String?

            constructor(title: String?, bottomBarItemText: String?, onlyOneFaceText: String?, comeCloserText: String?, getAwayText: String?, waitingFaceText: String?, faceOkText: String?, lookFowardText: String?, liftDeviceText: String?, takeDownDeviceText: String?, lowBPSAlert: String?) {
                this.title = title
                this.bottomBarItemText = bottomBarItemText
                this.onlyOneFaceText = onlyOneFaceText
                this.comeCloserText = comeCloserText
                this.getAwayText = getAwayText
                this.waitingFaceText = waitingFaceText
                this.faceOkText = faceOkText
                this.lookFowardText = lookFowardText
                this.liftDeviceText = liftDeviceText
                this.takeDownDeviceText = takeDownDeviceText
                this.lowBPSAlert = lowBPSAlert
            }

            /**
             * Write order must stay identical to the reading constructor below, otherwise every
             * later string shifts into the wrong field.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(bottomBarItemText)
                parcel.writeString(onlyOneFaceText)
                parcel.writeString(comeCloserText)
                parcel.writeString(getAwayText)
                parcel.writeString(waitingFaceText)
                parcel.writeString(faceOkText)
                parcel.writeString(lookFowardText)
                parcel.writeString(liftDeviceText)
                parcel.writeString(takeDownDeviceText)
                parcel.writeString(lowBPSAlert)
            }

            override fun describeContents(): Int {
                return 0
            }

            constructor(parcel: Parcel) {
                title = parcel.readString()
                bottomBarItemText = parcel.readString()
                onlyOneFaceText = parcel.readString()
                comeCloserText = parcel.readString()
                getAwayText = parcel.readString()
                waitingFaceText = parcel.readString()
                faceOkText = parcel.readString()
                lookFowardText = parcel.readString()
                liftDeviceText = parcel.readString()
                takeDownDeviceText = parcel.readString()
                lowBPSAlert = parcel.readString()
            }

            /**
             * Creator Android uses to rebuild StylesStrings from a parcel; newArray returns an
             * array of nulls of the given size.
             */
            companion object CREATOR : Parcelable.Creator<StylesStrings> {
                override fun createFromParcel(parcel: Parcel): StylesStrings {
                    return StylesStrings(parcel)
                }

                override fun newArray(size: Int): Array<StylesStrings?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Rebuilds FacialData through the Parcel constructor when the activity reads the
         * facial_data_object extra.
         */
        companion object CREATOR : Parcelable.Creator<FacialData> {
            override fun createFromParcel(parcel: Parcel): FacialData {
                return FacialData(parcel)
            }

            override fun newArray(size: Int): Array<FacialData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Chooses both the launched activity and the row entry.
     */
    enum class FaceDetectorType {
        SELFIE, VIDEO_SELFIE
    }

    companion object {
        val TAG = FacialCaptureStep::class.java.simpleName
    }
}
