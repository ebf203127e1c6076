/*
 * Contract that takes an ErrorCode; its listener receives the ErrorScreen to lay out.
 */
package layout

import com.zenmeto.onboarding.commons.entity.ErrorCode
import errors.ErrorScreen

interface LayoutInfoProvider {

    interface LayoutListener {
        fun onPerformLayout(errorScreen: ErrorScreen)
    }

    fun performLayoutInfo(errorCode: ErrorCode)

}
