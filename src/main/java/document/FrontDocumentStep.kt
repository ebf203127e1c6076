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

/**
 * @param title sets the title to be used in the instructions and capture screens
 * @param guide_text sets the guide text to be used in the instruction and capture screens
 * @param inside_guide sets the text to be used in the capture screen
 * @param interactWithSaas a boolean value, true to validate the capture with Saas service
 * (Default value `OnboardingConfig.backendCheck`)
 * @param isUploadAndCheck a boolean value (Default value `OnboardingConfig.uploadAndCheck`)
 */
class FrontDocumentStep internal constructor(
    var title: String?,
    var guide_text: String?,
    var inside_guide: String?,
    interactWithSaas: Boolean,
    isUploadAndCheck: Boolean,
    stylesStrings: DocumentStep.StylesStrings?
) :
    DocumentStep(
        interactWithSaas = interactWithSaas,
        evidenceType = DocumentStep.EvidenceType.DOCUMENT_FRONT,
        isUploadAndCheck,
        null
    ) {
    /**
     * Creates a FrontDocumentStep instance with default values
     */
    internal constructor() : this(
        title = null,
        guide_text = null,
        inside_guide = null,
        interactWithSaas = OnboardingConfig.backendCheck,
        isUploadAndCheck = OnboardingConfig.uploadAndCheck,
        stylesStrings = null
    ) {
    }

    override
    fun execute(activity: OnboardingActivity3?) {
        // A null text falls back to the front-side default. The result is stored back, so later
        // executions keep it.
        title = if (title == null) CaptureTitle.front.text else title
        guide_text = if (guide_text == null) CaptureGuide.front.text else guide_text
        // This assumes the second entry of documentCheckError is an InstructionCard whose first
        // subtitle is a String. Any other shape makes a cast throw.
        inside_guide = if (inside_guide == null) (MessageKey.ErrorKey.documentCheckError.text[1] as InstructionCard).subtitle[0] as String else inside_guide
        // This must be built before super.execute, which parcels it into the intent.
        stylesStringsDocCaptureStep = StylesStrings(title, guide_text, inside_guide)
        super.execute(activity)
    }

    // Registers the row item and step type of this step
    init {
        // This runs after the DocumentStep init, so obStepType is set before execute reads it. It
        // also fixes the row shown for the front side.
        val stepType = ObStep.StepType.ID_FRONT
        rowItem = FlowStepInfo.StepItem(
            stepType = stepType,
            drawable = Drawables.ic_front_vec,
            titleRow= CaptureType.idObverse.text
        )
        obStepType = stepType
    }

    companion object {
        /**
         * TAG holds the class's simple name, "FrontDocumentStep".
         */
        val TAG = FrontDocumentStep::class.java.simpleName
    }
}
