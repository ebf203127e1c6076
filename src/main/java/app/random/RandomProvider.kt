/*
 * Abstract source of random ints; the shared DEFAULT forwards every nextInt call to one
 * ThreadRandomSource, so each thread draws from its own java.util.Random.
 */
package app.random

import java.io.Serializable

abstract class RandomProvider {
    class DefaultRandom internal constructor() : RandomProvider(), Serializable {
        override fun nextInt(): Int {
            return instance.nextInt()
        }
    }

    abstract fun nextInt(): Int

    companion object {
        /**
         * Default random data provider.
         */
        val DEFAULT = DefaultRandom()
        private val impl = ThreadRandomSource()
        val instance: RandomProvider
            get() = impl
    }
}
