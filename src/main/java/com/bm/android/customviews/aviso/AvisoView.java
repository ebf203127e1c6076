/*
 * Shows a notice bar with an icon, a message and a small triangle arrow, styled by a type number
 * from 1 to 3. showText, showTextWithSize and showSpannable set the type, then the text, then make
 * the view visible and announce the text for accessibility. hide collapses the view to GONE. The
 * view keeps either plain or spannable text, never both. Type, text and the shown flag go through
 * AvisoSavedState, so a recreated view returns in the same state.
 */
package com.bm.android.customviews.aviso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resourceids.CommonColorRes;
import app.resourceids.CommonDrawableRes;
import app.resourceids.CommonIdRes;
import app.resourceids.ResourceIds;

public class AvisoView extends LinearLayout {
    private final TextView textView;
    private final ImageView icon;
    private String text;
    private SpannableString spannableText;
    /**
     * 0 leaves the icon and backgrounds as inflated; 1 to 3 select matching resources; any other
     * value also leaves them unchanged.
     */
    private int tipo = 0;

    /**
     * Stored as 1 or 0 and saved to the parcel in that form.
     */
    private int shown = 0;

    public AvisoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(true);

        View v = inflate(context, ResourceIds.aviso, this);
        icon = v.findViewById(CommonIdRes.avisoIcon);
        textView = v.findViewById(CommonIdRes.avisoText);

        hide(); // estado inicial
    }

    /**
     * Scales by densityDpi / 160, the baseline density: on a 480 dpi screen, 8 dp gives 8 * 3 = 24
     * px.
     */
    private static float dpToPx(float dpValue, Context context) {
        return dpValue * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    private void show() {
        shown = 1;
        setVisibility(VISIBLE);
    }

    /**
     * Static, so any view can receive the arrow background; returns silently when the context or
     * view is null. At 480 dpi the bitmap is 24 x 48 px.
     */
    public static void setArrowBackground(Context context, View v, int colorId) {
        if (context == null || v == null) return;
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, colorId));

        int widthPx = Math.round(dpToPx(8, context));
        int heightPx = Math.round(dpToPx(16, context));
        Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawArrow(context, canvas, paint);

        v.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    private static void drawArrow(Context context, Canvas canvas, Paint paint) {
        // The first three points form a right-pointing triangle: top-left (0, 0), a tip at
        // mid-height of the right edge (8 dp, 8 dp), and bottom-left (0, 16 dp).
        float[] vertices = new float[]{0.0F, 0.0F, dpToPx(8f, context), dpToPx(16f, context) / 2, 0, dpToPx(16, context), 0, 0.0F};

        canvas.drawVertices(Canvas.VertexMode.TRIANGLES, 8, vertices, 0, null, 0, null, 0, null, 0, 0, paint);

        // The path traces the same three points; with the paint's default fill style, it fills the
        // triangle.
        Path pathPoint = new Path();
        pathPoint.moveTo(vertices[0], vertices[1]);
        pathPoint.lineTo(vertices[2], vertices[3]);
        pathPoint.lineTo(vertices[4], vertices[5]);
        canvas.drawPath(pathPoint, paint);
    }
    /**
     * Plain text clears any spannable text, so only one of them is saved and restored.
     */
    private void setText(String texto) {
        this.spannableText = null;
        this.text = texto;
        textView.setText(texto);
    }

    private void setTextSize(int size) {
        textView.setTextSize(size);
    }

    /**
     * Looks up the triangle view on each call; setArrowBackground ignores a null result.
     */
    private void setTipo(int tipo) {
        this.tipo = tipo;

        View vTriangulo = findViewById(CommonIdRes.avisoTriangle);

        switch (this.tipo) {
            case 0:
                break;
            case 1:
                icon.setImageResource(CommonDrawableRes.avisoIconTipo1);
                setArrowBackground(getContext(), vTriangulo, CommonColorRes.avisoColorTipo1);
                setBackgroundResource(CommonDrawableRes.avisoBackgroundTipo1);
                break;
            case 2:
                icon.setImageResource(CommonDrawableRes.avisoIconTipo2);
                setArrowBackground(getContext(), vTriangulo, CommonColorRes.avisoColorTipo2);
                setBackgroundResource(CommonDrawableRes.avisoBackgroundTipo2);
                break;
            case 3:
                icon.setImageResource(CommonDrawableRes.avisoIconTipo3);
                setArrowBackground(getContext(), vTriangulo, CommonColorRes.avisoColorTipo3);
                setBackgroundResource(CommonDrawableRes.avisoBackgroundTipo3);
                break;
        }
    }

    /**
     * Order: type styling first, then text, then visibility, then the accessibility announcement
     * of the new text.
     */
    public void showSpannable(int tipo, SpannableString cs) {
        setTipo(tipo);
        setText(cs);
        show();
        announceForAccessibility(cs);
    }

    public void showText(int tipo, String text) {
        setTipo(tipo);
        setText(text);
        show();
        announceForAccessibility(text);
    }

    /**
     * The size is in scaled pixels, the TextView.setTextSize default. It stays in effect for later
     * calls, because nothing resets it.
     */
    public void showTextWithSize(int tipo, String text, int size) {
        setTextSize(size);
        showText(tipo, text);
    }

    public void hide() {
        shown = 0;
        setVisibility(GONE);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState; the superclass restores its
        // own part first.
        AvisoSavedState savedState = (AvisoSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Reapplying the type rebuilds the icon and backgrounds. At most one of the two texts is
        // non-null, so the order of the checks does not change the result.
        setTipo(savedState.getTipo());
        if (savedState.getText() != null) {
            setText(savedState.getText());
        } else if (savedState.getSpannableText() != null) {
            setText(savedState.getSpannableText());
        }

        shown = savedState.getShown();
        if (shown == 1) {   //si estaba visible la sigo mostrando, sino no
            show();
        } else {
            hide();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Runs because the constructor called setSaveEnabled(true); the framework also saves a
        // view's state only if the view has an id.
        Parcelable superState = super.onSaveInstanceState();
        AvisoSavedState myState = new AvisoSavedState(superState);
        myState.setTipo(tipo);
        myState.setText(text);
        myState.setSpannableText(spannableText);
        myState.setShown(shown);
        return myState;
    }

    /**
     * LinkMovementMethod makes clickable spans respond to taps, and BufferType.SPANNABLE keeps the
     * spans editable in the TextView.
     */
    private void setText(SpannableString text) {
        this.text = null;
        this.spannableText = text;
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text, TextView.BufferType.SPANNABLE);
    }
}
