/*
 * Adapts a view group's overlay to GroupOverlayApi, forwarding each add and remove of a drawable
 * or a view to it.
 */
package app.transition;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class ViewGroupOverlayImpl implements GroupOverlayApi {
    private final ViewGroupOverlay overlay;

    @Override // app.transition.OverlayApi
    public void removeDrawable(Drawable drawable) {
        this.overlay.remove(drawable);
    }

    /**
     * The overlay is fetched once here and reused for every later call.
     */
    ViewGroupOverlayImpl(ViewGroup viewGroup) {
        this.overlay = viewGroup.getOverlay();
    }

    @Override // app.transition.OverlayApi
    public void addDrawable(Drawable drawable) {
        this.overlay.add(drawable);
    }

    @Override // app.transition.GroupOverlayApi
    public void addView(View view) {
        this.overlay.add(view);
    }

    @Override // app.transition.GroupOverlayApi
    public void removeView(View view) {
        this.overlay.remove(view);
    }
}
