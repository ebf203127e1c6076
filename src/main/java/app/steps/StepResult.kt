package app.steps

/**
 * A null resultCode means no code was supplied.
 */
open class StepResult {
    var resultCode: Int? = null

    constructor(resultCode: Int?) {
        this.resultCode = resultCode
    }

    /**
     * Default value for resultCode is null
     */
    constructor() {
        resultCode = null
    }

}
