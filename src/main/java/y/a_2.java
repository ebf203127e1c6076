/*
 * Holds one Quirks set built from b_2's list at class load, and lookups go by type.
 */
package y;

import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

public class a_2 {

    private static final Quirks a = new Quirks(b_2.a());


    public static <T extends Quirk> T a(Class<T> type) {
        return a.get(type);
    }

}
