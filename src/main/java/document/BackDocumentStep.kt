/*
 * Sets up the step that captures the back of an ID document. The no-argument constructor takes its
 * SaaS and upload flags from OnboardingConfig, and the init block registers the ID_BACK type and
 * its row item. execute fills in any missing texts with back-side defaults, packs them into
 * StylesStrings and hands off to DocumentStep.execute, which launches the capture screen.
 */
package document

import app.flow.FlowStepInfo
import app.model.CaptureGuide
import app.model.CaptureTitle
import app.model.CaptureType
import app.model.InstructionCard
import app.model.MessageKey
import app.resources2.Drawables
import app.steps.ObStep
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingConfig

class BackDocumentStep internal constructor(
    var title: String?,
    var guide_text: String?,
    var inside_guide: String?,
    interactWithSaas: Boolean,
    isUploadAndCheck: Boolean,
    stylesStrings: DocumentStep.StylesStrings?
) :
    DocumentStep(interactWithSaas, DocumentStep.EvidenceType.DOCUMENT_BACK, isUploadAndCheck, null) {
    /**
     * Creates a BackDocumentStep instance with default values
     */
    internal constructor() : this(
        title = null,
        guide_text = null,
        inside_guide = null,
        //we search for the app configuration, we determine wheater to interact with saas or not
        interactWithSaas = OnboardingConfig.backendCheck,
        isUploadAndCheck = OnboardingConfig.uploadAndCheck,
        stylesStrings = null
    ) {
    }

    override
    fun execute(activity: OnboardingActivity3?) {
        // A null text is replaced by its default and written back to the field, so later runs
        // reuse that value instead of looking it up again.
        title = if (title == null) CaptureTitle.reverse.text else title
        guide_text = if (guide_text == null) CaptureGuide.reverse.text else guide_text
        // Needs at least two entries in documentCheckError.text, with the second an
        // InstructionCard whose first subtitle is a String; otherwise the index or the cast
        // throws.
        inside_guide = if (inside_guide == null) (MessageKey.ErrorKey.documentCheckError.text[1] as InstructionCard).subtitle[0] as String else inside_guide
        // Has to come before super.execute, because the parent reads stylesStringsDocCaptureStep
        // when it builds the parcel.
        stylesStringsDocCaptureStep = StylesStrings(title, guide_text, inside_guide)
        super.execute(activity)
    }

    // Registers the row item and step type of this step
    init {
        // Runs after the DocumentStep init. Setting obStepType here means the lateinit is filled
        // before any execute call reads obStepType.value.
        val stepType = ObStep.StepType.ID_BACK
        rowItem = FlowStepInfo.StepItem(
            stepType = stepType,
            titleRow = CaptureType.idReverse.text,
            drawable = Drawables.ic_back_vec
        )
        obStepType = stepType
    }

    companion object {
        /**
         * Holds the simple class name, "BackDocumentStep".
         */
        val TAG = BackDocumentStep::class.java.simpleName
    }
}
