/*
 * Holds seven mutable drawable IDs for passport NFC reading animations, one more than the ID set,
 * with the seventh named animarion7; reassigning any property changes the resource read later.
 */
package ui.style

import app.resources2.DrawableResources

/** Animation resources for Passport NFC reading */
object PassportAnimations {
    var animation1: Int = DrawableResources.passport_nfcback
    var animation2: Int = DrawableResources.passport_nfcopen
    var animation3: Int = DrawableResources.passport_checksymbol
    var animation4: Int = DrawableResources.passport_cover
    var animation5: Int = DrawableResources.p_nfcslide
    var animation6: Int = DrawableResources.passport_nfconemore
    var animarion7: Int = DrawableResources.passport_nfcfront
}
