/*
 * Gives each calling thread its own java.util.Random through a ThreadLocal, which
 * RandomSource.nextInt then draws from.
 */
package app.random

import java.util.Random

class ThreadRandomSource : RandomSource() {
    private val storage = RandomStorage()
    override val random: Random
        get() = storage.get()

    // Keeps one java.util.Random per thread
    class RandomStorage internal constructor() : ThreadLocal<Random>() {
        // Runs on a thread's first get.
        override fun initialValue(): Random {
            return Random()
        }
    }
}
