/*
 * Quirk whose check a() always returns true, so b_2 always includes it.
 */
package y;

import androidx.camera.core.impl.Quirk;

public class f_2 implements Quirk {

    static boolean a() {
        return true;
    }

}
