package app.errors

import app.model.InstructionCard

/**
 * Error message cards
 */
object ErrorMessages {

    /**
     * A new empty list of cards; the host app fills it with its texts
     */
    fun messages(): MutableList<InstructionCard> = mutableListOf()
}
