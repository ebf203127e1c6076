package app.router

import app.steps.ObStep
import app.steps.StepError
import app.steps.StepResult
import com.zenmeto.onboarding.OnboardingSession

/**
 * Routes the end of a step to the onboarding session
 */
class ObRouter {

    /**
     * Finish the current step and go to the next one
     */
    fun <T> next(result: StepResult?, moreSteps: Boolean?, stepType: ObStep.StepType?, data: T?) {
        OnboardingSession.listener.onStepFinishStep(result, moreSteps, stepType, data)
    }

    /**
     * Finish the current step with an error
     */
    fun error(stepError: StepError?) {
        OnboardingSession.onStepError(stepError)
    }
}
