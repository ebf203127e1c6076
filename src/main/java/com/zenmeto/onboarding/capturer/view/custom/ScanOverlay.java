package com.zenmeto.onboarding.capturer.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zenmeto.onboarding.capturer.entity.detector.DetectionInfo;

/**
 * Mask drawn over the document preview: darkened screen with the document guide, its edges lit as the
 * detector finds them, the scan instructions and, once captured, the document image inside the guide
 */
public class ScanOverlay extends View {

    private static final int MASK_ALPHA = 160;
    private static final float CORNER_RADIUS = 16f;
    private static final float STROKE_WIDTH = 8f;
    private static final float TEXT_SIZE = 18f;

    private final boolean showTorch;
    private final int documentType;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Rect guide;
    private Rect cameraPreviewRect;
    private int rotation = 0;
    private int guideColor = Color.WHITE;
    private DetectionInfo detectionInfo;
    private Bitmap bitmap;
    private boolean captureImagePreview = true;
    private boolean torchOn = false;
    private String scanInstructions;

    public ScanOverlay(Context context, AttributeSet attrs, boolean showTorch, int documentType) {
        super(context, attrs);
        this.showTorch = showTorch;
        this.documentType = documentType;
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(STROKE_WIDTH);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(STROKE_WIDTH * 1.5f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    public void setGuideAndRotation(Rect guide, int rotation) {
        this.guide = guide;
        this.rotation = rotation;
        invalidate();
    }

    public void setCameraPreviewRect(Rect rect) {
        cameraPreviewRect = rect;
    }

    public void setDetectionInfo(DetectionInfo detectionInfo) {
        this.detectionInfo = detectionInfo;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        captureImagePreview = false;
        invalidate();
    }

    /**
     * true: the camera is shown inside the guide; false: the captured image is
     */
    public void setCaptureImagePreview(boolean captureImagePreview) {
        this.captureImagePreview = captureImagePreview;
        if (captureImagePreview) bitmap = null;
        invalidate();
    }

    public void setTorchOn(boolean torchOn) {
        this.torchOn = showTorch && torchOn;
        invalidate();
    }

    public void setScanInstructions(String scanInstructions) {
        this.scanInstructions = scanInstructions;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guide == null) return;
        canvas.save();
        canvas.rotate(rotation, guide.exactCenterX(), guide.exactCenterY());
        RectF guideRect = new RectF(guide);

        maskPaint.setXfermode(null);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(MASK_ALPHA);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(guideRect, CORNER_RADIUS, CORNER_RADIUS, maskPaint);

        if (!captureImagePreview && bitmap != null) {
            canvas.drawBitmap(bitmap, null, guide, null);
        }

        guidePaint.setColor(guideColor);
        canvas.drawRoundRect(guideRect, CORNER_RADIUS, CORNER_RADIUS, guidePaint);

        if (detectionInfo != null) {
            edgePaint.setColor(guideColor);
            if (detectionInfo.topEdge) canvas.drawLine(guide.left, guide.top, guide.right, guide.top, edgePaint);
            if (detectionInfo.bottomEdge) canvas.drawLine(guide.left, guide.bottom, guide.right, guide.bottom, edgePaint);
            if (detectionInfo.leftEdge) canvas.drawLine(guide.left, guide.top, guide.left, guide.bottom, edgePaint);
            if (detectionInfo.rightEdge) canvas.drawLine(guide.right, guide.top, guide.right, guide.bottom, edgePaint);
        }

        if (scanInstructions != null) {
            canvas.drawText(scanInstructions, guide.exactCenterX(), guide.top - textPaint.getTextSize(), textPaint);
        }
        canvas.restore();
    }
}
