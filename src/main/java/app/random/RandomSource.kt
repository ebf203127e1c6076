/*
 * Base provider that draws each int from whatever Random the subclass supplies.
 */
package app.random

import java.util.Random

abstract class RandomSource : RandomProvider() {
    override fun nextInt(): Int {
        return random.nextInt()
    }

    abstract val random: Random
}
