/*
 * Contract for a view that displays a given ErrorScreen.
 */
package layout

import errors.ErrorScreen

interface LayoutView {
    fun show(errorScreen: ErrorScreen)
}
