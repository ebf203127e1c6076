package com.zenmeto.onboarding

import android.view.View
import com.zenmeto.onboarding.commons.entity.ViewController

/**
 * Generic interface to provide basics view controller devices for all the steps and procedures
 */
interface OnboardingViewController {
    /**
     * Show the view argument
     *
     * @param view
     */
    fun showView(view: View?)

    /**
     * Shows the view argument animating with a SlideUp
     *
     * @param view
     */
    fun showViewAnimatedBottomUp(view: View?)

    /**
     * Hide the view argument
     *
     * @param view
     */
    fun hideView(view: View?)

    /**
     * Hides the view argument using an animation towards Up
     *
     * @param view
     * @param onAnimationFinishListener The listener to notify the caller when the animation is finish
     */
    fun hideViewAnimatedUp(view: View?, onAnimationFinishListener: ViewController.AnimationFinishListener?)

    /**
     * Shows a popup with message to notify some important alert or error,
     * the popup duration should be modify in the caller using LENGTH_SHORT/LONG as argument
     *
     * @param message  The text of the message.
     * @param duration How long to display the message. Either Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    fun showCenterToast(message: String?, duration: Int)

    /**
     * Shows the view argument animating with a SlideDown
     *
     * @param view
     * @param onAnimationFinishListener The listener to notify the caller when the animation is finish
     */
    fun showViewAnimatedDown(view: View?, onAnimationFinishListener: ViewController.AnimationFinishListener?)
}
