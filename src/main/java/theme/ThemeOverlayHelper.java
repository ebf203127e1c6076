/*
 * Wraps a Context in an extra theme overlay when a view's attributes or default style name one. It
 * then re-applies the view's own theme attribute on top, so that theme wins over the overlay.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayHelper {

    private static final int[] THEME_ATTRS = new int[]{ android.R.attr.theme, R.attr.theme };

    private static final int[] STYLE_ATTRS = new int[] { R.attr.materialThemeOverlay };

    private static int readThemeResId(Context context, AttributeSet attrs){
        TypedArray themeTypedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        // Index 0 is android:theme and index 1 is the library's theme attribute. The android one
        // wins when both are set, and 0 means neither is set.
        int appTheme = themeTypedArray.getResourceId(0, 0);
        int materialTheme = themeTypedArray.getResourceId(1, 0);
        // Both TypedArrays are recycled right after reading, before the IDs are returned.
        themeTypedArray.recycle();

        return appTheme == 0 ? materialTheme : appTheme;
    }

    private static int readStyleResId(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleResId){
        TypedArray themeTypedArray = context.obtainStyledAttributes(attributeSet, STYLE_ATTRS, defStyleAttr, defStyleResId);
        int style = themeTypedArray.getResourceId(0, 0);
        themeTypedArray.recycle();

        return style;
    }

    public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleId = readStyleResId(context, attrs, defStyleAttr, defStyleRes);
        // Skips stacking a second wrapper when the context is already a ContextThemeWrapper with
        // this exact overlay. A styleId of 0 also returns the context unchanged.
        boolean wrapped  = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == styleId;

        if(styleId != 0 && !wrapped){
            Context wrappedContext = new ContextThemeWrapper(context, styleId);

            int appTheme = readThemeResId(context, attrs);
            if(appTheme != 0){
                // force=true makes the view's theme values override those the overlay already set,
                // rather than only filling undefined ones.
                wrappedContext.getTheme().applyStyle(appTheme, true);
            }

            return wrappedContext;
        }

        return context;
    }
}
