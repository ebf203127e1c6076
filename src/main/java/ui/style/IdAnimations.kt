/*
 * Holds six mutable drawable IDs for ID-card NFC reading animations; reassigning any property
 * changes which resource is read from it later.
 */
package ui.style

import app.resources2.DrawableResources

/** Animation resources for ID NFC reading */
object IdAnimations {
    var animation1: Int = DrawableResources.dni_nfcback
    var animation2: Int = DrawableResources.mobile_cover
    var animation3: Int = DrawableResources.dni_checksymbol
    var animation4: Int = DrawableResources.dni_nfcslide
    var animation5: Int = DrawableResources.dni_nfconemore
    var animation6: Int = DrawableResources.dni_nfcfront
}
