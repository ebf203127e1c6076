/*
 * Stores one shared nullable path; only init writes it, and each call replaces the previous value.
 */
package com.zenmeto.onboarding.capturer.entity.detector

object AlternativeLibs {

    var alternativeLibsPath: String? = null
        private set

    fun init(alternativeLibsPath: String?) {
        AlternativeLibs.alternativeLibsPath = alternativeLibsPath
    }
}
