/*
 * Marker interface extending Quirk, with no members of its own added.
 */
package y;

import androidx.camera.core.impl.Quirk;

public interface e_2 extends Quirk {

}
