package app.steps

/**
 * Error raised by a step: the error [code] and an optional [message]
 */
class StepError(val code: Int, val message: String? = null)
