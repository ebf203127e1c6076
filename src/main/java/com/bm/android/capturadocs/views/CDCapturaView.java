/*
 * Swaps a ConstraintLayout between two inflated layouts: an empty placeholder, and a captured
 * image with its capture number. Each show method removes the current children before inflating
 * the other layout. hasImage records which layout is present, so the size getters measure the
 * right view. Listeners attach to whichever views exist at call time, so they must be set again
 * after any show call, because re-inflation replaces those views.
 */
package com.bm.android.capturadocs.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.media.CapturaIdRes;
import app.media.CapturaLayoutRes;
import app.media.CapturaStringRes;

public class CDCapturaView extends ConstraintLayout {
    private static final String TAG = CDCapturaView.class.getSimpleName();
    /**
     * True only while the image layout is inflated; it selects which view the size getters
     * measure.
     */
    boolean hasImage;
    int numeroCaptura;

    /**
     * Removes every child so the next inflate does not stack a second layout on top of the first.
     */
    private void clearContent() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    /**
     * Starts with the placeholder layout, which matches hasImage being false.
     */
    public CDCapturaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(true);
        inflate(context, CapturaLayoutRes.capturaVacia, this);
        hasImage = false;
    }

    /**
     * Like View.getHeight, this reports 0 before the first layout pass has run.
     */
    public int getImagenHeight() {
        if (hasImage) {
            return findViewById(CapturaIdRes.imagenCaptura).getHeight();
        }
        return findViewById(CapturaIdRes.imagenVacia).getHeight();
    }

    public int getImagenWidth() {
        if (hasImage) {
            return findViewById(CapturaIdRes.imagenCaptura).getWidth();
        }
        return findViewById(CapturaIdRes.imagenVacia).getWidth();
    }

    /**
     * Formats the number with the numeroCaptura string resource; in this class it is only reached
     * after the image layout has been inflated.
     */
    public void setNumeroCaptura(int numero) {
        numeroCaptura = numero;
        ((TextView) findViewById(CapturaIdRes.numeroCaptura)).setText(getContext().getString(CapturaStringRes.numeroCaptura, numeroCaptura));
    }

    /**
     * The null check lets this be called while a layout lacking the button is inflated; the
     * listener is lost on the next show call.
     */
    public void setOnDeleteClickListener(View.OnClickListener listener) {
        View botonBorrar = findViewById(CapturaIdRes.botonBorrar);
        if (botonBorrar != null) {
            botonBorrar.setOnClickListener(listener);
        }
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        View imageView = findViewById(CapturaIdRes.imagenCaptura);
        if (imageView != null) {
            imageView.setOnClickListener(listener);
        }
    }

    /**
     * Rebuilds the image layout, shows the bitmap fully opaque and labels it with the given
     * number.
     */
    public void showCapture(Bitmap bitmap, int numeroCaptura) {
        clearContent();
        inflate(getContext(), CapturaLayoutRes.capturaConImagen, this);
        hasImage = true;
        ImageView imageView = findViewById(CapturaIdRes.imagenCaptura);
        imageView.setAlpha(1f);
        imageView.setImageBitmap(bitmap);
        setNumeroCaptura(numeroCaptura);
    }

    /**
     * Same as showCapture, but the image starts transparent and fades to opaque over 500 ms; a
     * ViewPropertyAnimator starts by itself on the next frame.
     */
    public void showCaptureAnimated(Bitmap bitmap, int numeroCaptura) {
        clearContent();
        inflate(getContext(), CapturaLayoutRes.capturaConImagen, this);
        hasImage = true;
        ImageView imageView = findViewById(CapturaIdRes.imagenCaptura);
        imageView.setAlpha(0f);
        imageView.setImageBitmap(bitmap);
        imageView.animate()
                .alpha(1f)
                .setDuration(500);
        setNumeroCaptura(numeroCaptura);
    }

    /**
     * Discards the image views and any listeners on them, returning to the empty layout.
     */
    public void showPlaceholder() {
        clearContent();
        inflate(getContext(), CapturaLayoutRes.capturaVacia, this);
        hasImage = false;
    }
}
