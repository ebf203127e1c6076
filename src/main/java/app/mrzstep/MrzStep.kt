package app.mrzstep

import android.content.Intent
import app.steps.ObStep
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.pruebaocr.view.MrzReaderActivity

/**
 * Step to read the MRZ of the document (StepType.MRZ): starts the MRZ reader, whose presenter hands the
 * result on to the flow
 */
open class MrzStep : ObStep() {
    override var obStepType: StepType = StepType.MRZ

    override fun execute(activity: OnboardingActivity3?) {
        val intent = Intent(activity?.baseContext, MrzReaderActivity::class.java)
        activity?.startActivity(intent)
    }
}
