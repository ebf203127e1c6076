/*
 * Declares hooks to attach or detach an instructions view and receive its events.
 */
package presenter

import app.instructions.contract.InstructionsView

interface ViewBinder {
    fun bindView(view: InstructionsView)
    fun unbindView()
    fun onViewCreated()
    fun onClickedButton()
}
