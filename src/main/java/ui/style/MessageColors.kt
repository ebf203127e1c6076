/*
 * Holds mutable message color IDs, defaulting to transparent_black and white resources.
 */
package ui.style

import app.resources2.ColorResources

/** Message related colors */
object MessageColors {
    var messageBackgroundColor: Int = ColorResources.transparent_black
    var messageTextColor: Int = ColorResources.white
}
