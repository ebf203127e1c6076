package app.instructions.contract

/**
 * View of the instructions screens
 */
interface InstructionsView
