package com.zenmeto.onboarding.commons.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Message bar shown over the camera preview of the capture screens (icon + text on a coloured band)
 */
class ObSnackbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val ivIcon = ImageView(context)
    private val tvMessage = TextView(context)
    private var indefinite = false
    private val hideRunnable = Runnable { hide() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        tvMessage.setTextColor(Color.WHITE)
        tvMessage.setPadding(padding, 0, 0, 0)
        addView(ivIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(tvMessage, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        visibility = View.GONE
    }

    fun setLayoutColor(color: Int) {
        setBackgroundColor(color)
    }

    fun setTextHeight(unit: Int, size: Float) {
        tvMessage.setTextSize(unit, size)
    }

    fun setIcon(icon: Int) {
        ivIcon.setImageResource(icon)
    }

    /**
     * The bar stays until [hide] is called
     */
    fun setIndefinite() {
        indefinite = true
    }

    fun setMessage(message: String?) {
        tvMessage.text = message
    }

    fun show() {
        removeCallbacks(hideRunnable)
        visibility = View.VISIBLE
        if (!indefinite) postDelayed(hideRunnable, DURATION)
    }

    fun hide() {
        removeCallbacks(hideRunnable)
        visibility = View.GONE
    }

    companion object {
        private const val DURATION = 3000L
    }
}
