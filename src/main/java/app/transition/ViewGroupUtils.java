/*
 * Creates group overlays and suppresses or resumes layout on a view group across API levels.
 */
package app.transition;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

class ViewGroupUtils {
    /**
     * Cleared the first time the method turns out to be missing, so later calls skip the attempt.
     */
    private static boolean suppressLayoutSupported = true;

    static GroupOverlayApi createGroupOverlay(ViewGroup viewGroup) {
        return new ViewGroupOverlayImpl(viewGroup);
    }

    @SuppressLint({"NewApi"})
    private static void suppressLayoutCompat(ViewGroup viewGroup, boolean z) {
        if (!suppressLayoutSupported) {
            return;
        }
        try {
            viewGroup.suppressLayout(z);
        } catch (NoSuchMethodError unused) {
            suppressLayoutSupported = false;
        }
    }

    /**
     * On API 29 and up the public method is called directly; older levels go through the guarded
     * path.
     */
    static void suppressLayout(ViewGroup viewGroup, boolean z) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(z);
        } else {
            suppressLayoutCompat(viewGroup, z);
        }
    }
}
