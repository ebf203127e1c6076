package com.zenmeto.onboarding.mrz.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zenmeto.onboarding.OnboardingConfig
import mrz.MrzType

/**
 * Mask over the MRZ camera preview with the guide of the document; [cardGuidePositions] is the guide in
 * view coordinates (the area given to the OCR)
 */
class OverlayMRZCapturerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    val cardGuidePositions = RectF()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        guidePaint.style = Paint.Style.STROKE
        guidePaint.strokeWidth = STROKE_WIDTH
        guidePaint.color = Color.WHITE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // ID card (TD1) or passport page (TD3) proportions, 3% side margins
        val aspect = if (OnboardingConfig.mrzType == MrzType.TD1) ID_ASPECT else PASSPORT_ASPECT
        val margin = w * 0.03f
        val guideWidth = w - margin * 2
        val guideHeight = guideWidth / aspect
        val top = (h - guideHeight) / 2
        cardGuidePositions.set(margin, top, margin + guideWidth, top + guideHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        maskPaint.xfermode = null
        maskPaint.color = Color.BLACK
        maskPaint.alpha = MASK_ALPHA
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas.drawRoundRect(cardGuidePositions, CORNER, CORNER, maskPaint)
        canvas.drawRoundRect(cardGuidePositions, CORNER, CORNER, guidePaint)
    }

    companion object {
        private const val ID_ASPECT = 85.6f / 53.98f
        private const val PASSPORT_ASPECT = 125f / 88f
        private const val MASK_ALPHA = 160
        private const val STROKE_WIDTH = 6f
        private const val CORNER = 16f
    }
}
