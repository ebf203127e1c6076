/*
 * Base for document capture steps. It keeps the SaaS and upload flags, the evidence type and the
 * screen texts. execute packs them into a DocCaptureParcel and starts DocumentIOActivity with it.
 * StylesStrings and DocCaptureParcel are Parcelables that must read fields in the order they write
 * them. ImageResult carries a captured bitmap with its evidence type, and EvidenceType maps each
 * document side to a numeric code.
 */
package document

import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import app.steps.ObStep
import app.steps.StepResult
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.capturer.view.activities.DocumentIOActivity

open class DocumentStep internal constructor(
    interactWithSaas: Boolean,
    evidenceType: EvidenceType,
    isUploadAndCheck: Boolean,
    stylesStringsDocCaptureStep: StylesStrings?
) : ObStep() {
    /**
     * These initial values are set first and then replaced by the constructor arguments in the
     * init block at the end of the class, since initializers and init blocks run in declaration
     * order.
     */
    var interactWithSaas = false
    var isUploadAndCheck = false
    var stylesStringsDocCaptureStep: StylesStrings? = null
    var evidenceType: EvidenceType
    /**
     * Per instance, this is false only for the first execute. Each later launch of the same step
     * sends true.
     */
    private var validacion = false

    override fun execute(activity: OnboardingActivity3?) {
        // Booleans travel as bytes 1 or 0. For example, a back step with SaaS on and upload off
        // gives (10, 1, 0, 600, styles).
        val `object` = DocCaptureParcel(
            obStepType.value,
            if (interactWithSaas) 1.toByte() else 0.toByte(),
            if (isUploadAndCheck) 1.toByte() else 0.toByte(),
            evidenceType.value,
            stylesStringsDocCaptureStep
        )

        val intent = Intent(activity?.baseContext, DocumentIOActivity::class.java)
        // The extra keys are plain strings, so any reader has to use the exact same spelling.
        intent.putExtra("doc_capture_object", `object`)
        intent.putExtra("is_preview_document", validacion)
        // Flipped after putExtra, so this launch still carries the previous value.
        validacion = true
        activity?.startActivity(intent)
    }

    /**
     * The two-argument constructor leaves resultCode null.
     */
    class ImageResult(image: Bitmap?, evidenceType: EvidenceType, resultCode: Int?) :
        StepResult(resultCode) {

        val image: Bitmap?
        var evidenceType: EvidenceType

        constructor(image: Bitmap?, evidenceType: EvidenceType) : this(
            image,
            evidenceType,
            null
        )

        init {
            this.image = image
            this.evidenceType = evidenceType
        }
    }

    /**
     * The three strings are written and read in the same order. Reordering either side would swap
     * the texts, and null strings pass through as null.
     */
    class StylesStrings(title: String?, guideText: String?, holdDocumentInsideGuide: String?) : Parcelable {
        val title: String?
        val guideText: String?
        val holdDocumentInsideGuide: String?

        init {
            this.title = title
            this.guideText = guideText
            this.holdDocumentInsideGuide = holdDocumentInsideGuide
        }

        /**
         * Constructor
         *
         * @param in Parcel
         */
        constructor(`in`: Parcel) : this(`in`.readString(), `in`.readString(), `in`.readString()) {}


        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(guideText)
            dest.writeString(holdDocumentInsideGuide)

        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR produces the static CREATOR field that Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<StylesStrings> {
            override fun createFromParcel(`in`: Parcel): StylesStrings {
                return StylesStrings(`in`)
            }

            override fun newArray(size: Int): Array<StylesStrings?> {
                return arrayOfNulls(size)
            }

        }


    }

    /**
     * Field order is int, byte, byte, int, parcelable, and the Parcel constructor must read in
     * exactly that order.
     */
    class DocCaptureParcel(
        val stepTypeValue: Int,
        val interactWithSaas: Byte,
        val isUploadAndCheck: Byte,
        val evidenceType: Int,
        val stylesStringsDocCaptureStep: StylesStrings?

    ) :
        Parcelable {

        /**
         * Constructor
         *
         * @param in Parcel
         */
        constructor(`in`: Parcel) : this(
            `in`.readInt(),
            `in`.readByte(),
            `in`.readByte(),
            `in`.readInt(),
            `in`.readParcelable(StylesStrings::class.java.classLoader)

        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(stepTypeValue)
            dest.writeByte(interactWithSaas)
            dest.writeByte(isUploadAndCheck)
            dest.writeInt(evidenceType)
            // A null styles object is allowed. readParcelable restores it using the StylesStrings
            // class loader.
            dest.writeParcelable(stylesStringsDocCaptureStep, 0)
        }



        /**
         * Parcelable creator
         */
        companion object CREATOR : Parcelable.Creator<DocCaptureParcel> {
            override fun createFromParcel(`in`: Parcel): DocCaptureParcel {
                return DocCaptureParcel(`in`)
            }

            override fun newArray(size: Int): Array<DocCaptureParcel?> {
                return arrayOfNulls(size)
            }

        }

    }

    enum class EvidenceType(val value: Int) {
        DOCUMENT_FRONT(500),
        DOCUMENT_BACK(600),
        PASSPORT(800),
        CERTIFICATE(850);
        companion object {
            /**
             * Unlike the StepType lookups this throws NoSuchElementException when nothing matches:
             * 600 gives DOCUMENT_BACK, but 700 throws.
             */
            fun EvidenceTypeFromInt(valueToConvertInt: Int): EvidenceType {
                return EvidenceType.values().first { it.value == valueToConvertInt }
            }
        }
    }

    /**
     * Runs last, so the constructor arguments overwrite the defaults declared above.
     */
    init {
        this.interactWithSaas = interactWithSaas
        this.isUploadAndCheck = isUploadAndCheck
        this.stylesStringsDocCaptureStep = stylesStringsDocCaptureStep
        this.evidenceType = evidenceType
    }
}
