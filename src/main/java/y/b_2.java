/*
 * On each call, collects into a new list the quirk instances whose static check passes; f_2 always
 * qualifies.
 */
package y;

import androidx.camera.core.impl.Quirk;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    static List<Quirk> a() {
        final List<Quirk> l = new ArrayList<>();
        if (c_2.d()) {
            l.add(new c_2());
        }
        if (f_2.a()) {
            l.add(new f_2());
        }
        return l;
    }

}
