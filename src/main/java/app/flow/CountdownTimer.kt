package app.flow

import java.util.TimerTask

/**
 * A timer utility class
 */
class CountdownTimer(
    ms: Long, private val listener: CountdownTimer.TickListener?
) : TimerTask() {
    @Volatile
    private var paused = false

    @Volatile
    private var ticks = 0L

    /**
     * Pause
     */
    fun pause() {
        paused = true
    }

    /**
     * Resume
     */
    fun resume() {
        paused = false
    }

    /**
     * One extra tick, so onTick sees 0 through ms. For example, ms = 3 gives onTick(0..3) and
     * expiry on the fourth unpaused run.
     */
    private var timeoutTicks: Long = ms + 1

    /**
     * Counts a tick while not paused and cancels once the timeout is reached
     */
    override fun run() {
        if (!paused) {
            listener?.onTick(ticks)
            ticks++
        }

        // Checked even while paused, but ticks only grows when not paused, so a paused timer never
        // expires.
        if (ticks >= timeoutTicks) {
            listener?.onExpired()
            cancel()
        }
    }

    /**
     * Listener to notify when a timeout is fired
     */
    interface TickListener {

        /**
         * Fire on tick
         */
        fun onTick(elapsed: Long)

        /**
         * Fire on expire
         */
        fun onExpired()
    }

    companion object {
        private val TAG = CountdownTimer::class.java.simpleName
    }
}
