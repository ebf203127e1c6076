package util

/**
 * Vibration when the document is detected (wait, vibrate in ms)
 */
object VibrationPattern {
    val VIBRATE_PATTERN = longArrayOf(0, 70, 10, 40)
}
