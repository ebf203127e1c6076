/*
 * Unchecked exception with no message or cause, because its constructor takes no arguments.
 */
package com.zenmeto.onboarding.capturer.entity.detector

class DetectorException : RuntimeException() {
    private val serialVersionUID = 1L
}
