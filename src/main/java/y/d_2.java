/*
 * Marker interface extending Quirk, declaring no members of its own.
 */
package y;

import androidx.camera.core.impl.Quirk;

public interface d_2 extends Quirk {

}
