package app.contract

import app.steps.StepError
import app.steps.StepResult

/**
 * Presenter of a step
 */
interface Presenter {

    fun back()

    fun error(error: StepError)

    fun next(result: StepResult)
}
