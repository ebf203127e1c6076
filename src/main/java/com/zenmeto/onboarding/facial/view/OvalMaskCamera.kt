/*
 * Camera overlay that covers the whole view with semi-transparent black and cuts a clear hole
 * outlined with a colored stroke. The hole is an oval for the face, or a rounded card rectangle
 * after setScanDni(true). onMeasure stores the size offered by the parent, and onDraw recomputes
 * all hole geometry from that size on every draw. The stroke color starts as the theme's
 * colorPrimary and can be replaced through setColorStoke. Both setters call invalidate so the next
 * draw picks up the change.
 */
package com.zenmeto.onboarding.facial.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.zenmeto.R

/**
 * Lint's Recycle check is suppressed, but each TypedArray below is recycled explicitly.
 */
@SuppressLint("Recycle")
class OvalMaskCamera @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) :  View(context, attrs) {
    private var mWidth = 0
    private var mHeight = 0
    private val pTopLeft = Point(0, 0)
    private val pBotRight = Point(0, 0)
    /**
     * The geometry objects start at zero size, because mWidth and mHeight are still 0 at
     * construction. onDraw updates them in place instead of allocating new ones on each frame.
     */
    private val rHole =  RectF(
        pTopLeft.x.toFloat(),
        pTopLeft.y.toFloat(),
        pBotRight.x.toFloat(),
        pBotRight.y.toFloat())
    private val outerRectangle = RectF(
        0F, 0F, mWidth.toFloat(), mHeight.toFloat())
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintStroke: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val porterDuffXfermode =
        PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    private var colorRect: Int = 0
    private var scanDni = false


    /**
     * With tv.data left at 0, no style resource is passed, so colorPrimary is resolved from the
     * theme. If the attribute is not found, getColor returns 0, which is transparent.
     */
    init {
        val tv = TypedValue()
        val typedArr = context.obtainStyledAttributes(tv.data, intArrayOf(R.attr.colorPrimary))
        colorRect = typedArr.getColor(0,0)
        typedArr.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The oval spans from one seventh of the height down to two thirds, and its width is its
        // height divided by 1.25, centered horizontally. For example, with 1080x1920: topR 274,
        // bottomR 1280, width 1006/1.25 = 804, left (1080-804)/2 = 138, giving an oval of 138..942
        // by 274..1280.
        val topR = mHeight/7
        val bottomR = mHeight - mHeight/3
        val left = (mWidth - ((bottomR - topR)/1.25).toInt()) /2

        pTopLeft.set(left,topR)
        pBotRight.set(mWidth - left,bottomR)


        rHole.set(
            pTopLeft.x.toFloat(),
            pTopLeft.y.toFloat(),
            pBotRight.x.toFloat(),
            pBotRight.y.toFloat()
        )

        outerRectangle.set(
            0F, 0F, mWidth.toFloat(), mHeight.toFloat())

        // reset clears the SRC_OUT xfermode and transparent color left from the previous draw.
        // Without it, the dark fill below would itself be drawn in clear mode.
        paint.reset()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paintStroke.reset()
        paintStroke.flags = Paint.ANTI_ALIAS_FLAG
        paintStroke.strokeWidth = STROKE_WIDTH.toFloat()
        paintStroke.color = colorRect
        paintStroke.style =  Paint.Style.STROKE

        paint.color = resources.getColor(R.color.black)
        // 175 of 255 makes the backdrop about 69% opaque, so the camera image stays faintly
        // visible around the hole.
        paint.alpha = ALPHA
        canvas.drawRect(outerRectangle, paint)
        // SRC_OUT with a transparent color clears the pixels under the next shape, punching the
        // hole through the dark fill. The stroke paint has no xfermode, so the outline is drawn
        // normally on top.
        paint.xfermode = porterDuffXfermode
        paint.color = Color.TRANSPARENT
        if (scanDni) {
            // ID card hole (ID-1 format) instead of the face oval
            val cardWidth = mWidth * 0.8f
            val cardHeight = cardWidth / CARD_RATIO
            rHole.set((mWidth - cardWidth) / 2, (mHeight - cardHeight) / 2, (mWidth + cardWidth) / 2, (mHeight + cardHeight) / 2)
            canvas.drawRoundRect(rHole, CARD_CORNER, CARD_CORNER, paint)
            canvas.drawRoundRect(rHole, CARD_CORNER, CARD_CORNER, paintStroke)
            // Returning here skips the oval, so only one hole shape is drawn per frame.
            return
        }
        canvas.drawOval(rHole, paint)
        canvas.drawOval(rHole, paintStroke)
    }

    /**
     * Shows the hole for the ID card instead of the face oval
     */
    fun setScanDni(scanDni: Boolean) {
        this.scanDni = scanDni
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spec sizes are used whatever the measure mode, and onDraw relies on them as the
        // view's width and height.
        val parentWith = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        mWidth = parentWith
        mHeight = parentHeight
        setMeasuredDimension(parentWith, parentHeight)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * When isAttr is true, color is treated as a theme attribute id and resolved, falling back to
     * 0 if unresolved. When false, it is used directly as a color int.
     */
    fun setColorStoke(color: Int, isAttr: Boolean) {
        if (isAttr) {
            val typedValue = TypedValue()
            val typedArray = context.obtainStyledAttributes(
                typedValue.data,
                intArrayOf(color)
            )
            colorRect = typedArray.getColor(0, 0)
            typedArray.recycle()
        } else {
            colorRect = color
        }
        invalidate()
    }

    companion object {
        /**
         * Alpha of the dark backdrop; STROKE_WIDTH and CARD_CORNER are in pixels.
         */
        private const val ALPHA = 175
        private const val STROKE_WIDTH = 12
        /**
         * Card width divided by height.
         */
        private const val CARD_RATIO = 1.586f
        private const val CARD_CORNER = 24f
    }
}
