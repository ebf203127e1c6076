package app.scan

/**
 * Lets the scanner close its view; flash button state is reported separately through
 * FlashCallback.
 */
interface ViewCallback {
    fun finishView()

    //FlashCallback
    interface FlashCallback{
        /**
         * Called when the scanner disables flash button.
         */
        fun onFlashButtonDisabled()

        /**
         * Called when the scanner enables flash button
         */
        fun onFlashButtonEnabled()
    }
}
