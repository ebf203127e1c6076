/*
 * Calls Drawable XML inflation methods that declare checked exceptions. Any throwable is rethrown
 * unchanged and unwrapped, so callers need no throws clause or catch.
 */
package ui.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public class DrawableInflater {

    public static Drawable createDrawable(Resources resources, XmlPullParser xMLPullParser, AttributeSet attributeSet, Resources.Theme theme) {
        try {
            return Drawable.createFromXmlInner(resources, xMLPullParser, attributeSet, theme);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static int getChangingConfigurations(TypedArray typedArray)
    {
        return typedArray.getChangingConfigurations();
    }

    public static void inflate(Drawable drawable, Resources resources, XmlPullParser xMLPullParser, AttributeSet attributeSet, Resources.Theme theme) {
        try {
            drawable.inflate(resources, xMLPullParser, attributeSet, theme);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as is. The
     * RuntimeException return type only lets callers write throw sneakyThrow(th) so the method
     * still compiles as ending in a throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
