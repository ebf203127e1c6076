/*
 * Launches the instructions screen as an onboarding step. execute puts instructionsStepDataObject
 * into an Intent extra and starts InstructionsEvidenceActivity from the given activity.
 * InstructionsStepData carries three ints through a Parcel, and ResourceType maps the type int
 * back to a named kind. The shown subclasses assign instructionsStepDataObject in their init block
 * or in their own execute, before this execute runs.
 */
package app.instructions

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.steps.ObStep
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.instructions.info.View.InstructionsEvidenceActivity

/**
 * Step to show instructions.
 */
open class InstructionsStep : ObStep() {
    /**
     * Sent as it is; if nothing has assigned it by the time execute runs, the extra holds null.
     */
    var instructionsStepDataObject: InstructionsStepData? = null
    override fun execute(activity: OnboardingActivity3?) {
        Intent(
            activity?.baseContext,
            InstructionsEvidenceActivity::class.java
        ).also { i ->
            val instructionsEvidenceActivity = InstructionsEvidenceActivity()
            // The extra key is read from an InstructionsEvidenceActivity instance, so the
            // receiving screen must read its data under that same key.
            i.putExtra(
                instructionsEvidenceActivity.INSTRUCTIONS_STEP_DATA_OBJECT,
                instructionsStepDataObject
            )
            activity?.startActivity(i)
        }


    }

    enum class ResourceType(val value: Int) {
        PHOTO(1), ANIMATION(2), VIDEO(3);

        companion object {
            /**
             * Linear scan over the three constants: for example, 2 returns ANIMATION, and any
             * value other than 1, 2 or 3 returns null.
             */
            fun getFromValue(value: Int): ResourceType? {
                for (type in values()) {
                    if (type.value == value) {
                        return type
                    }
                }
                return null
            }
        }

    }

    class InstructionsStepData(
        val stepStyleValue: Int,
        val instructionsResourceId: Int,
        val type: Int
    ) :
        Parcelable {

        /**
         * Reads the fields in the same order that writeToParcel writes them; changing one order
         * without the other would swap the fields.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(stepStyleValue)
            parcel.writeInt(instructionsResourceId)
            parcel.writeInt(type)
        }

        override fun describeContents(): Int {
            return 0
        }

        class StepDataCreator : Parcelable.Creator<InstructionsStepData> {
            override fun createFromParcel(parcel: Parcel): InstructionsStepData {
                return InstructionsStepData(parcel)
            }

            override fun newArray(size: Int): Array<InstructionsStepData?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField
            val CREATOR = StepDataCreator()
        }

    }

    companion object {
        val TAG = InstructionsStep::class.java.simpleName
    }
}
