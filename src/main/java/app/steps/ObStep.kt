/*
 * Defines the base for onboarding flow steps. Each subclass sets obStepType and rowItem, then
 * implements execute to start its step from the given activity. StepType gives every step a
 * numeric code and a name, and can be looked up by either.
 */
package app.steps

import app.flow.FlowStepInfo
import com.zenmeto.onboarding.OnboardingActivity3

abstract class ObStep {
    /**
     * lateinit: reading this before a subclass assigns it throws
     * UninitializedPropertyAccessException, so each subclass sets it during construction.
     */
    open lateinit var obStepType: StepType
    var rowItem: FlowStepInfo.StepItem? = null

    /**
     * @param activity is the starting activity for the process flows, its startActivity(intent) method
     * is used to initiate the step
     */
    abstract fun execute(activity: OnboardingActivity3?)

    /**
     * Each stepName is spelled exactly like its constant, so getFromName("MRZ") and
     * getFromValue(12) both return MRZ.
     */
    enum class StepType(val value: Int, val stepName: String) {
        ID_BACK_INSTRUCTIONS(1, "ID_BACK_INSTRUCTIONS"),
        ID_FRONT_INSTRUCTIONS(2, "ID_FRONT_INSTRUCTIONS"),
        ID_MRZ_INSTRUCTIONS(3, "ID_MRZ_INSTRUCTIONS"),
        PASSPORT_MRZ_INSTRUCTIONS(4, "PASSPORT_MRZ_INSTRUCTIONS"),
        PASSPORT_INSTRUCTIONS(5, "PASSPORT_INSTRUCTIONS"),
        SELFIE_INSTRUCTIONS(6, "SELFIE_INSTRUCTIONS"),
        VIDEOSELFIE_INSTRUCTIONS(7, "VIDEOSELFIE_INSTRUCTIONS"),
        SELFIE(8, "SELFIE"),
        ID_FRONT(9, "ID_FRONT"),
        ID_BACK(10, "ID_BACK"),
        VIDEO_SELFIE(11, "VIDEO_SELFIE"),
        MRZ(12, "MRZ"),
        NFC(13, "NFC"),
        PASSPORT(14, "PASSPORT"),
        RETRY(15, "RETRY"),
        INITIAL_INSTRUCTIONS(16, "INITIAL_INSTRUCTIONS"),
        END_INSTRUCTIONS(17, "END_INSTRUCTIONS"),
        ERROR(18, "ERROR"),
        MANUAL(19, "MANUAL"),
        CERTIFICATE(20, "CERTIFICATE");

        companion object {
            /**
             * Scans the constants in turn and returns null when no name matches exactly, for
             * example "mrz" in lower case.
             */
            fun getFromName(stepName: String): StepType? {
                return values().find {it.stepName == stepName}
            }

            /**
             * Returns null for codes outside 1..20, such as 0 or 21.
             */
            fun getFromValue(value: Int): StepType? {
                return values().find{it.value == value}
            }
        }
    }

}
