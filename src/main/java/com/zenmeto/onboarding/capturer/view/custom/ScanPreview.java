package com.zenmeto.onboarding.capturer.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Camera preview of the document capture: a surface with the 4:3 proportion of the preview, centred and
 * filling the screen width
 */
public class ScanPreview extends ViewGroup {

    private static final float PREVIEW_ASPECT = 4f / 3f;

    private SurfaceView surfaceView;
    private final int xDpi;
    private final int yDpi;
    private final int orientation;
    private final double density;

    public ScanPreview(Context context, AttributeSet attrs, int xDpi, int yDpi, int orientation, double density) {
        super(context, attrs);
        this.xDpi = xDpi;
        this.yDpi = yDpi;
        this.orientation = orientation;
        this.density = density;
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (this.surfaceView != surfaceView) {
            removeView(this.surfaceView);
            this.surfaceView = surfaceView;
            addView(surfaceView);
        }
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        int width = r - l;
        int height = b - t;
        // Portrait (orientation 1): the preview is taller than wide
        int childWidth = width;
        int childHeight = orientation == 1 ? (int) (width * PREVIEW_ASPECT) : (int) (width / PREVIEW_ASPECT);
        if (childHeight < height) {
            childHeight = height;
            childWidth = orientation == 1 ? (int) (height / PREVIEW_ASPECT) : (int) (height * PREVIEW_ASPECT);
        }
        int left = (width - childWidth) / 2;
        int top = (height - childHeight) / 2;
        child.layout(left, top, left + childWidth, top + childHeight);
    }
}
