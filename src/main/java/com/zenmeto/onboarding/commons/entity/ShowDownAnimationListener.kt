/*
 * Animator callback that only passes the end of an animation to an optional finish listener,
 * leaving the view's visibility untouched.
 */
package com.zenmeto.onboarding.commons.entity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ShowDownAnimationListener(private val listener: ViewController.AnimationFinishListener?) : AnimatorListenerAdapter() {

    // When the animation end
    // -----------------------------
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (listener != null) {
            listener.onFinishAnimation()
        }
    }
}
