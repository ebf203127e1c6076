/*
 * Adapts a single view's overlay to OverlayApi by forwarding drawable adds and removes; the
 * overlay is fetched once in the constructor.
 */
package app.transition;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

class ViewOverlayImpl implements OverlayApi {
    private final ViewOverlay overlay;

    ViewOverlayImpl(View view) {
        this.overlay = view.getOverlay();
    }

    @Override // app.transition.OverlayApi
    public void addDrawable(Drawable drawable) {
        this.overlay.add(drawable);
    }

    @Override // app.transition.OverlayApi
    public void removeDrawable(Drawable drawable) {
        this.overlay.remove(drawable);
    }
}
