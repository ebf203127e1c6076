package delegate

/**
 * Helper functions to create property delegates
 */
object NotNullDelegates {

    /**
     * Each call returns a new delegate with its own stored value.
     */
    fun <T : Any> notNull(): ReadWriteProperty<Any?, T> = NotNullVar()
}
