/*
 * Extends the drawable overlay operations with adding and removing whole views.
 */
package app.transition;

import android.view.View;

interface GroupOverlayApi extends OverlayApi {
    void addView(View view);

    void removeView(View view);
}
