package app.instructions.contract

import android.content.Context
import app.steps.ObStep
import com.zenmeto.onboarding.instructions.info.View.InstructionsEvidenceActivity

/**
 * Presenter of the instructions screens
 */
interface PresenterContract {

    fun bindView(view: InstructionsView, context: Context, instructionsEvidenceActivity: InstructionsEvidenceActivity)

    fun onClickedButton(stepType: ObStep.StepType?)

    fun starViewBam(stepType: ObStep.StepType?)

    fun unbindView()
}
