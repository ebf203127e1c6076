/*
 * Shows and hides views directly or through 500 ms property animations, and shows a centered
 * custom toast for a set time. The animated methods leave the end-of-animation work to listener
 * classes that set visibility or call an AnimationFinishListener. Each view method ignores a null
 * view.
 */
package com.zenmeto.onboarding.commons.entity

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import app.model.TitleTexts
import app.resources2.ColorResources
import app.resources2.LayoutResources
import app.resources2.ViewIds
import com.zenmeto.onboarding.OnboardingViewController

class ViewController(private val context: Context) : OnboardingViewController {

    interface AnimationFinishListener {
        fun onFinishAnimation()
    }

    // Show a center toast
    // -----------------------------
    override fun showCenterToast(text: String?, time: Int) {
        // The context given to the constructor must be an Activity here, otherwise the cast
        // throws.
        val toast = buildCustomToast(context as Activity, text)
        // time is the total in milliseconds, and the toast is shown again every 1000 ms, so 3000
        // keeps it up for about three seconds.
        val timer = ToastTimer(toast, time, time.toLong(), 1000)
        timer.start()
    }

    // Build a toast
    // -----------------------------
    private fun buildCustomToast(activity: Activity, message: String?): Toast {
        val toastLayout = activity.layoutInflater.inflate(LayoutResources.view_center_toast, null)
        val toastText = toastLayout.findViewById<View>(ViewIds.customToastText) as AppCompatTextView
        toastText.setTextColor(activity.resources.getColor(ColorResources.colorCenterText))
        // A null message falls back to the turnDocumentSide title text.
        toastText.text = message ?: TitleTexts.TitleTextKeys.turnDocumentSide.text
        toastText.maxLines = 1
        val toast = Toast(activity.applicationContext)
        toast.view = toastLayout
        toast.setGravity(Gravity.CENTER, 0, 0)

        return toast
    }

    // Show a view
    // -----------------------------
    override fun showView(view: View?) {
        view?.visibility = View.VISIBLE
    }

    // Hide a view
    // -----------------------------
    override fun hideView(view: View?) {
        view?.visibility = View.GONE
    }

    // Show a view animated down
    // -----------------------------
    override fun showViewAnimatedDown(view: View?, listener: AnimationFinishListener?) {
        // Brings the view back to its resting place and full opacity, so it only moves if it was
        // offset or faded before.
        view?.animate()
                ?.setDuration(500L)
                ?.translationY(0f)
                ?.alpha(1f)
                ?.setListener(ShowDownAnimationListener(listener))
    }

    // Show a view animated from bottom to up
    // -----------------------------
    override fun showViewAnimatedBottomUp(view: View?) {
        view?.animate()
                ?.setDuration(500L)
                ?.translationY(0f)
                ?.alpha(1f)
                ?.setListener(ShowAnimationListener(view))
    }

    // Hide a view animated to up
    // -----------------------------
    override fun hideViewAnimatedUp(view: View?, listener: AnimationFinishListener?) {
        // Slides the view up by its own height while fading it out, for example to -200 for a
        // 200-pixel view, and then HideAnimationListener sets it GONE.
        view?.animate()
                ?.setDuration(500L)
                ?.translationY(-view.height.toFloat())
                ?.alpha(0f)
                ?.setListener(HideAnimationListener(view, listener))
    }

}
