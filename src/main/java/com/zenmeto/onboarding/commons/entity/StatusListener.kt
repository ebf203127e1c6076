package com.zenmeto.onboarding.commons.entity

/**
 * Single-method callback that receives each StepStatus change.
 */
interface StatusListener {
    
    /**
     * Notifies the Status Changed
     *
     * @param stepStatus The Status
     */
    fun onStatusChanged(stepStatus: StepStatus)

}
