/*
 * Holds mutable drawable IDs for capture instruction images of ID cards, MRZ zones, passports and
 * selfies; each can be reassigned at runtime before the UI reads it.
 */
package ui.style

import app.resources2.DrawableResources

/** IDs and images for capturing icons and animations */
object CaptureIds {
    var manualCaptureID: Int = DrawableResources.instructionsscandocfront
    var manualCaptureIDReverse: Int = DrawableResources.instructionsscandocfront
    var mrzCaptureID: Int = DrawableResources.dnimrz
    var mrzCapturePassport: Int = DrawableResources.passportmrz
    var selfie: Int = DrawableResources.s_selfie
    var instructionsscanpassport: Int = DrawableResources.instructionsscanpassport
    var videoSelfie: Int = DrawableResources.instructionsfacial
}
