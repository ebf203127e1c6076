/*
 * Video view that fills the space its parent offers and shows itself only once video is actually
 * drawn. start does not begin playback: it paints a white background, makes the view transparent
 * and registers itself for the prepared event. onPrepared then clears the background, centers the
 * pivot, waits for the first rendered frame to restore opacity and call the load listener, and
 * starts looping playback.
 */
package com.zenmeto.onboarding.commons.view

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class AutofitVideoView : VideoView, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    interface FinishListener {
        fun onFinish()
    }

    interface LoadListener {
        fun onLoad()
    }

    private var onFinishListener: FinishListener? = null
    private var onLoadListener: LoadListener? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    // On measure
    // -----------------------------
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses only the measure specs, not the video's dimensions, so the view takes the size its
        // parent gives it.
        setMeasuredDimension(View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    // Define the video and start
    // -----------------------------
    override fun start() {
        setBackgroundColor(Color.WHITE)
        alpha = 0f

        setOnPreparedListener(this)
    }

    // On Prepared
    // -----------------------------
    override fun onPrepared(mp: MediaPlayer) {
        setBackgroundColor(Color.TRANSPARENT)

        this.autoScale(mp)

        mp.setOnInfoListener(object : MediaPlayer.OnInfoListener {
            override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
                // Only the first-frame event is handled and consumed, and every other info code
                // returns false.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // video started
                    mp.setOnCompletionListener(this@AutofitVideoView)
                    alpha = 1f
                    onLoadListener?.onLoad()
                    return true
                }
                return false
            }
        })
        mp.isLooping = true
        // Playback begins here rather than in start, and isLooping makes it restart from the
        // beginning when it reaches the end.
        mp.start()
    }

    // On Complete
    // -----------------------------
    override fun onCompletion(mediaPlayer: MediaPlayer) {
    }

    // On Scale
    // -----------------------------
    fun autoScale(mp: MediaPlayer) {
        val videoWidth = mp.videoWidth
        val videoHeight = mp.videoHeight
        val viewWidth = this.measuredWidth
        val viewHeight = this.measuredHeight
        // The pivots sit at the center of the last measured size, for example 540 and 960 for a
        // 1080 by 1920 view.
        this.pivotX = (viewWidth / 2).toFloat()
        this.pivotY = (viewHeight / 2).toFloat()
    }

    // Set Finish and Load Listeners
    // -----------------------------
    fun setOnFinishListener(finishListener: FinishListener?) {
        this.onFinishListener = finishListener
    }

    fun setOnLoadListener(loadListener: LoadListener?) {
        this.onLoadListener = loadListener
    }
}
