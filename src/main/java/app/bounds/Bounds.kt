package app.bounds

import android.graphics.Rect

/**
 * Simple bounds description for a rectangle (axis aligned)
 *
 * @property left Left edge of the rectangle
 * @property top Upper edge of the rectangle
 * @property right Right edge
 * @property bottom Lower edge
 */
public class Bounds(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
) {

    /**
     * A convenience constructor from [android.graphics.Rect].
     */
    public constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)

    /**
     * Converts bounds to rectangle.
     */
    public fun toRect(): Rect {
        return Rect(left, top, right, bottom)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match rather than an "is" check, so a subclass instance never equals a plain
        // Bounds and equals stays symmetric.
        if (javaClass != other?.javaClass) return false
        other as Bounds

        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        if (bottom != other.bottom) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same four fields that equals compares, so equal bounds hash equally; e.g.
        // (0,0,1,1) gives 0, 0, 1, then 31*1+1 = 32.
        var result = left
        result = 31 * result + top
        result = 31 * result + right
        result = 31 * result + bottom
        return result
    }

    override fun toString(): String =
        "${this::class.java.simpleName} { [$left,$top,$right,$bottom] }"
}
