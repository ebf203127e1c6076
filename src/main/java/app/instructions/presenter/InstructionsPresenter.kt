/*
 * Forwards actions from the instruction screen. bindView stores the view, the context and the
 * activity. Step types are passed to an InstructionsInteractor, which records analytics, and
 * button clicks also call back into the activity. bindView must run before onClickedButton,
 * because the activity field is lateinit.
 */
package app.instructions.presenter

import android.content.Context
import app.instructions.contract.InstructionsView
import app.instructions.contract.PresenterContract
import app.instructions.interactor.InstructionsInteractor
import app.steps.ObStep
import com.zenmeto.onboarding.instructions.info.View.InstructionsEvidenceActivity

class InstructionsPresenter : PresenterContract {

    private var view: InstructionsView? = null
    private var context: Context? = null
    private val interactor : InstructionsInteractor = InstructionsInteractor()
    /**
     * Set only by bindView, and it is never cleared afterwards.
     */
    private lateinit var instructionsEvidenceActivity: InstructionsEvidenceActivity

    override fun bindView(
        view: InstructionsView,
        context: Context,
        instructionsEvidenceActivity: InstructionsEvidenceActivity
    ) {
        this.view = view
        this.context = context
        this.instructionsEvidenceActivity = instructionsEvidenceActivity
    }

    override fun onClickedButton(stepType: ObStep.StepType?) {
        stepType?.let { interactor.eventBtnFinish(it) }
        // Runs even when stepType is null. It throws UninitializedPropertyAccessException if
        // bindView has not been called yet.
        instructionsEvidenceActivity.onClickBtn()
    }

    override fun starViewBam(stepType: ObStep.StepType?) {
        stepType?.let { interactor.eventStartView(it) }
    }

    /**
     * Clears only the view; the context and the activity stay referenced.
     */
    override fun unbindView() {
        view = null
    }

}
