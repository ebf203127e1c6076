package presenter

/**
 * View side of the instructions screens bound through [ViewBinder].
 */
interface InstructionsView
