package com.zenmeto.onboarding

import android.content.DialogInterface
import app.events.ButtonCode
import app.events.FlowEvent

/**
 * Clase por implementación que escucha los eventos del botón
 * negativo del [Dialog]
 */
object CancelDialogListener : DialogInterface.OnClickListener {

    /**
     * Only records the cancel event, and the dialog closes itself. Throws if obBAM is still null.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        OnboardingSession.obBAM!!.addEvent(
            FlowEvent.BUTTON_CLICK,
            ButtonCode.BACK_BUTTON_DIALOGUE_CANCEL.type(),
            false
        )
    }
}
