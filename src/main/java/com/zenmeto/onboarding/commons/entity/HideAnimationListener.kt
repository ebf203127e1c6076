/*
 * Animator callback that sets a view to GONE when its animation ends and then notifies an optional
 * finish listener.
 */
package com.zenmeto.onboarding.commons.entity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideAnimationListener(private val view: View, private val listener: ViewController.AnimationFinishListener?) : AnimatorListenerAdapter() {

    // When the animation end
    // -----------------------------
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // The view is already gone when the listener is told.
        view.visibility = View.GONE
        if (listener != null) {
            listener.onFinishAnimation()
        }
    }
}
