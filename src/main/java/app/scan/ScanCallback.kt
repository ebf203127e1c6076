package app.scan

import android.graphics.Rect
import com.zenmeto.onboarding.commons.entity.ErrorCode

/**
 * Hooks a scan screen calls into: lifecycle and permission events, flash presses, the guide frame
 * for given width, height and ratio, and the final error code through finished.
 */
interface ScanCallback {

    /**
     * Called when the scan finishes.
     * @param errorCode The error code of the finished scan.
     */
    fun finished(errorCode: ErrorCode)

    /**
     * @return Guide frame
     */
    fun getGuideFrame(guideFrameWidth: Int, guideFrameHeight: Int, ratio: Float): Rect


    /**
     * Called when lifecycle calls onPauseActivity. Allows to add some tasks when the screen is paused
     */
    fun onPauseActivity()
    /**
     * Called on create method. Allows to add some tasks when activity is created
     */
    fun onActivityCreate()
    /**
     * Called when lifecycle calls onResumeActivity. Allows to add some tasks when the screen is resumed
     */
    fun onResumeActivity()
    /**
     * Called when lifecycle calls onDestroyActivity. Allows to add some tasks onDestroyActivity
     */
    fun onDestroyActivity()
    /**
     * Fires when listener of onRequestPermission resolves
     */
    fun onRequestPermisionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    )
    /**
     * Called when flash button is pressed.
     */
    fun flashButtonClick()
}
