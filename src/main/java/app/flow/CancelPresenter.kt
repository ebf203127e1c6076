/*
 * Handles the cancel step: going back asks the activity to show its cancel dialog, while errors
 * and results are handed to a router created by and kept in this presenter.
 */
package app.flow

import app.steps.StepError
import app.steps.StepResult
import com.zenmeto.onboarding.OnboardingActivity3
import app.view.OnboardingView
import app.contract.Presenter
import app.router.ObRouter

/**
 * Presenter for Cancel Step
 */
class CancelPresenter(view: OnboardingView) : Presenter {

    /**
     * The cast throws ClassCastException unless the view passed in is an OnboardingActivity3.
     */
    private val view: OnboardingActivity3 = view as OnboardingActivity3
    private val router: ObRouter = ObRouter()

    /**
     * Go back processing
     */
    override fun back() {
        view.showCancelProcessdialog()
    }

    /**
     * Call error processes
     */
    override fun error(error: StepError) {
        router.error(error)
    }

    /**
     * Call next processes
     */
    override fun next(result: StepResult) {
        router.next(result, null, null, null)
    }
}
