package face

/**
 * Face position directional states
 */
enum class Direction {
    /**
     * Declaration order sets the ordinals: UP is 0, DOWN 1, RECT 2.
     */
    UP,
    DOWN,
    RECT
}
