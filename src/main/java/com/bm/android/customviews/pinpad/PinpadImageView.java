/*
 * Draws a keypad image and turns taps on it into edits of the InputBuffer passed to
 * setCampoCodigo. The view is split into six columns by two rows: columns 0–4 type digits, and
 * column 5 covers both rows, deleting one character per tap or clearing the buffer when held past
 * the long-press timeout. ACTION_DOWN records the touched cell and highlights it. ACTION_UP acts
 * only when it lands in that same cell with no cancel in between, and a reset 55 ms later removes
 * the highlight. No digit is typed once the buffer holds six characters.
 */
package com.bm.android.customviews.pinpad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import pinpad.InputBuffer;
import app.resourceids.CommonColorRes;

public class PinpadImageView extends AppCompatImageView {

    //----------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------- Private fields
    //----------------------------------------------------------------------------------------------
    private final Handler handler = new Handler();
    /**
     * onDraw paints this bitmap itself, scaled to the view width, and does not call the superclass
     * draw.
     */
    private Bitmap mBitmapPin;
    /**
     * Highlight rectangle in view pixels; when its width or height is 0, nothing is drawn.
     */
    private int highlightX;
    private int highlightY;
    private int highlightWidth;
    private int highlightHeight;
    /**
     * sombras paints the usual highlight; sombrasNo paints it when activo is set.
     */
    private Paint sombras;
    private Paint sombrasNo;
    private InputBuffer campoCodigo;
    /**
     * True when the buffer already held six or more characters at ACTION_DOWN on a digit cell.
     */
    private boolean activo;
    /**
     * Cell of the last ACTION_DOWN; ACTION_UP must hit the same column and row to count as a
     * press.
     */
    private int xA;
    private int yA;
    /**
     * Set by ACTION_CANCEL and cleared again by the next ACTION_DOWN.
     */
    private boolean cancelPresion = false;
    private final Rect imageBounds = new Rect();
    private final RectF highlightBounds = new RectF();

    public PinpadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void setHighlightOrigin(int x, int y) {
        highlightX = x;
        highlightY = y;
    }

    private void setHighlightSize(int width, int height) {
        highlightWidth = width;
        highlightHeight = height;
    }

    private void init(Context context) {
        // Color resources are loaded only outside the layout editor preview.
        if (!isInEditMode()) {
            setSombras(context);
        }
    }

    private void clearPassword() {
        campoCodigo.clear();
    }

    private void resetState() {
        try {
            // A zero size is enough to hide the highlight, since onDraw skips it when width or
            // height is 0.
            setHighlightSize(0, 0);
            setHighlightOrigin(0, 0);
            activo = false;
            postInvalidate();
        } catch (Exception e) {
        }
    }

    private void scheduleReset() {
        final Runnable r = () -> PinpadImageView.this.resetState();
        // Leaves the highlight on screen for 55 ms after the release before resetState clears it.
        new Handler().postDelayed(r, 55);
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------- UI preferences
    //----------------------------------------------------------------------------------------------
    private void setSombras(Context context) {
        sombras = new Paint();
        sombras.setColor(ContextCompat.getColor(context, CommonColorRes.pinpadSombra));
        sombrasNo = new Paint();
        sombrasNo.setColor(ContextCompat.getColor(context, CommonColorRes.pinpadSombraNo));
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------- Draw related
    //----------------------------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (mBitmapPin != null) {
                // Keeps the bitmap's aspect ratio at full view width, and the long cast keeps the
                // product from overflowing int; a 300x100 bitmap in a 600 px wide view gets a
                // 600x200 box.
                imageBounds.set(0, 0, getWidth(), (int) ((long) getWidth() * mBitmapPin.getHeight() / mBitmapPin.getWidth()));
                canvas.drawBitmap(mBitmapPin, null, imageBounds, null);
            }
            if (highlightHeight != 0 && highlightWidth != 0) {
                // Padding is 7% of the view height, floored, and insets every side: 14 px for a
                // view 200 px tall.
                float highlightPadding = (float) Math.floor((float) (getHeight() * 0.07));
                int left = highlightX;
                int top = highlightY;
                float right = left + highlightWidth - highlightPadding;
                float bottom = top + highlightHeight - highlightPadding;
                highlightBounds.set(left + highlightPadding, top + highlightPadding, right, bottom);
                canvas.drawRoundRect(highlightBounds, 3.0f, 3.0f, activo ? sombrasNo : sombras);
            }
        } catch (Exception e) {
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for every event keeps the rest of the gesture coming to this view.
        super.onTouchEvent(ev);
        if (campoCodigo == null)
            return true;
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cancelPresion = false;

                int viewWidth = getWidth();
                int viewHeight = getHeight();
                // Each cell is a sixth of the width by half the height; in a 600x200 view, a touch
                // at (250, 150) gives col 2 and fil 1.
                double elemWidth = viewWidth / 6d;
                double elemHeight = viewHeight / 2d;

                int col = (int) Math.floor(ev.getX() / (double) (float) elemWidth);
                int fil = (int) Math.floor(ev.getY() / (double) (float) elemHeight);

                xA = col;
                yA = fil;

                // A digit cell highlights one cell; the delete column is highlighted over the full
                // height.
                if (col != 5) {
                    setHighlightSize((int) elemWidth, (int) elemHeight);
                    setHighlightOrigin((int) (col * (double) (float) elemWidth), (int) (fil * (double) (float) elemHeight));
                    activo = (campoCodigo.length() >= 6);
                } else {
                    // a long press on the delete column clears the whole code
                    Runnable mLongPressed = PinpadImageView.this::clearPassword;
                    // Runs after the system long-press timeout unless ACTION_UP or ACTION_CANCEL
                    // removes it first.
                    handler.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout());

                    setHighlightSize((int) elemWidth, viewHeight);
                    setHighlightOrigin((int) (col * (float) elemWidth), 0);
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                viewWidth = getWidth();
                viewHeight = getHeight();
                // Truncation instead of floor; for coordinates that are not negative, both give
                // the same cell as ACTION_DOWN.
                col = (int) (ev.getX() / (viewWidth / 6f));
                fil = (int) (ev.getY() / (viewHeight / 2f));

                // Drops any pending long-press clear before deciding whether this release counts.
                handler.removeCallbacksAndMessages(null);
                scheduleReset();
                // A release in another cell, or after a cancel, types nothing, though the reset is
                // already scheduled.
                if (cancelPresion || (col != xA) || (fil != yA)) {
                    return true;
                }
                if (col != 5) {
                    // The six-character limit applies only to digits, not to the delete column.
                    if (campoCodigo.length() < 6) {
                        if (fil == 0) {
                            // Row 0 types col as digits 0–4 and any other row types col + 5 as
                            // 5–9; col 2 on fil 1 types '7'.
                            campoCodigo.appendChar(String.valueOf(col).charAt(0));
                        } else {
                            campoCodigo.appendChar(String.valueOf(col + 5).charAt(0));
                        }
                    }
                } else {
                    campoCodigo.remove();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacksAndMessages(null);
                // Makes an ACTION_UP that comes before the next ACTION_DOWN do nothing.
                cancelPresion = true;
                scheduleReset();

        }
        return true;
    }

    //----------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------- UI handling
    //----------------------------------------------------------------------------------------------
    public void setCampoCodigo(InputBuffer codigo) {
        // Until a buffer is set, onTouchEvent consumes every touch and does nothing with it.
        campoCodigo = codigo;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Also kept in mBitmapPin because onDraw draws from that field, not from the ImageView
        // drawable.
        mBitmapPin = bitmap;
    }

}
