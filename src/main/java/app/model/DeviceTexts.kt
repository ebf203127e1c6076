package app.model

/**
 * Texts asking the user to move the device or the face
 */
enum class DeviceTexts(var text: String) {
    downDevice(""),
    rotateFace("");
}
