/*
 * Abstracts adding and removing drawables, so view and view-group overlays share callers.
 */
package app.transition;

import android.graphics.drawable.Drawable;

interface OverlayApi {
    void addDrawable(Drawable drawable);

    void removeDrawable(Drawable drawable);
}
