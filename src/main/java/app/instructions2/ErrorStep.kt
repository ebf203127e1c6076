/*
 * Defines an ERROR onboarding step. When executed, it opens ObErrorActivity and passes it the step
 * type value and error code as a parcelable extra under the key "error_step_dataobject". The file
 * also defines RetryErrorStep, a step result that carries a retry flag.
 */
package app.instructions2

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.steps.ObStep
import app.steps.ObStep.StepType
import app.steps.StepResult
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.error.view.activities.ObErrorActivity

open class ErrorStep(val errorCode: Int) : ObStep() {

    // TAG
    companion object {
        val TAG = ErrorStep::class.java.simpleName
    }
    init {
        this.obStepType=StepType.ERROR
    }
    /**
     * Assigned only inside execute, so reading it before the first execute throws
     * UninitializedPropertyAccessException.
     */
    lateinit var obErrorStepDataObject: ErrorStepDataObject

    override fun execute(activity: OnboardingActivity3?) {
            obErrorStepDataObject = ErrorStepDataObject(obStepType.value, errorCode)
            val intent = Intent(activity?.baseContext, ObErrorActivity::class.java)
            intent.putExtra("error_step_dataobject", obErrorStepDataObject)
            activity?.startActivity(intent)
    }

    /**
     * Data structure object that contains the particular instructions for a particular error
     */
    class ErrorStepDataObject (val stepTypeValue: Int, val errorCode : Int)  : Parcelable{
        /**
         * Reads fields in the same order that writeToParcel writes them, stepTypeValue first and
         * then errorCode, so changing either order would swap the two values.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(stepTypeValue)
            parcel.writeInt(errorCode)

        }

        override fun describeContents(): Int {
            return 0
        }


        companion object CREATOR : Parcelable.Creator<ErrorStepDataObject> {

            override fun createFromParcel(parcel: Parcel): ErrorStepDataObject {
                return ErrorStepDataObject(parcel)
            }

            override fun newArray(size: Int): Array<ErrorStepDataObject?> {
                return arrayOfNulls(size)
            }
        }
    }

    class RetryErrorStep(resultValue: Int?, val retry: Boolean) : StepResult(resultValue) {

        /**
         * Builds a result with a null resultValue that carries only the retry flag.
         */
        constructor(retry: Boolean) : this(null, retry)
    }
}
