/*
 * Holds mutable IDs for the flip-card animation drawable and its front and back images.
 */
package ui.style

import app.resources2.DrawableResources
import app.resources2.ImageResources

/** Flip card image and animation resources */
object FlipCardResources {
    var flipCard: Int = DrawableResources.flip_card
    var frontFlipCard: Int = ImageResources.flip_card_front
    var backFlipCard: Int = ImageResources.flip_card_back
}
