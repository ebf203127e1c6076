package app.nfcstep

import android.content.Intent
import app.steps.ObStep
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.nfc.view.activities.NFCIcaoActivity

/**
 * Step to read the chip of the document by NFC (StepType.NFC): starts the NFC reader with the BAC keys of the
 * document (without them the reader takes the MRZ read by an earlier step) and the texts of its screens
 */
open class NFCStep(
    private val stylesStrings: NFCStepDataObject.StylesStrings?,
    private val documentNumber: String? = null,
    private val dateOfBirth: String? = null,
    private val dateOfExpiry: String? = null
) : ObStep() {
    override var obStepType: StepType = StepType.NFC

    override fun execute(activity: OnboardingActivity3?) {
        val intent = Intent(activity?.baseContext, NFCIcaoActivity::class.java)
        intent.putExtra(
            NFCIcaoActivity.NFC_STEP_DATOBJECT,
            NFCStepDataObject(obStepType.value, documentNumber, dateOfBirth, dateOfExpiry, stylesStrings)
        )
        activity?.startActivity(intent)
    }
}
