package ui.style

import app.resources2.ColorResources

/** Color resources for capture-related UI elements */
object CaptureColor {
    /**
     * Mutable so callers can recolor capture UI; defaults to the detection-success color.
     */
    var capturedColor: Int = ColorResources.colorDetectionSuccess
}
