/*
 * Single-method contract that receives an ErrorCode for layout handling.
 */
package layout

import com.zenmeto.onboarding.commons.entity.ErrorCode

interface LayoutInfoSink {

    fun performLayoutInfo(errorCode: ErrorCode)

}
