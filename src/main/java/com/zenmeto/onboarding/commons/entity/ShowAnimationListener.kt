/*
 * Animator callback that makes a view VISIBLE when its animation ends, and does nothing for a null
 * view.
 */
package com.zenmeto.onboarding.commons.entity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ShowAnimationListener(private val view: View?) : AnimatorListenerAdapter() {

    // When the animation end
    // -----------------------------
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view?.visibility = View.VISIBLE
    }
}
