/*
 * Base class for the instruction steps shown at the start and end of onboarding, with subclasses
 * choosing the step type through the constructor. Execute wraps the step type's int value in a
 * parcelable InstructionObject and starts StartEndInstructionsActivity with that object as an
 * extra.
 */
package app.instructions2

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.steps.ObStep
import app.steps.ObStep.StepType
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.instructions.startendinstructions.View.StartEndInstructionsActivity

open class StartEndStep(override var obStepType: StepType) : ObStep() {
     /**
      * Assigned again on each execute call, and reading it before the first call throws
      * UninitializedPropertyAccessException.
      */
     lateinit var initialEndInstructionObject: InstructionObject

    override fun execute(activity: OnboardingActivity3?) {
            initialEndInstructionObject = InstructionObject(obStepType.value)
            val intent = Intent(activity?.baseContext, StartEndInstructionsActivity::class.java)
            // The extra key is read from the STARTEND_INSTRUCTIONS_OBJECT property of
            // StartEndInstructionsActivity, so the receiving screen has to look it up under the
            // same key.
            intent.putExtra(
                StartEndInstructionsActivity().STARTEND_INSTRUCTIONS_OBJECT,
                initialEndInstructionObject
            )
            activity?.startActivity(intent)
    }


    /**
     * Data structure object that contains the particular instructions for the initial step or final step
     */
    class InstructionObject(val stepTypeValue: Int) :
        Parcelable {

        /**
         * Restores the single int that writeToParcel writes, so the two methods must be changed
         * together.
         */
        constructor(parcel: Parcel) : this(parcel.readInt()) {

        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {

            parcel.writeInt(stepTypeValue)

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<InstructionObject> {

            override fun createFromParcel(parcel: Parcel): InstructionObject {
                return InstructionObject(parcel)
            }

            override fun newArray(size: Int): Array<InstructionObject?> {
                return arrayOfNulls(size)
            }

        }
    }
}
