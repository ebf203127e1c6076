/*
 * Supplies ThreadLocalRandom as the random source, fetched for the calling thread on every read.
 */
package app.random2

import app.random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Random generator with ThreadLocalRandom
 */
class ThreadRandomProvider : RandomSource() {
  override val random: Random
    get() = ThreadLocalRandom.current()
}
