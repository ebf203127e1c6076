package app.model

enum class CaptureTitle(var text: String) {
    front(""),
    reverse("");
}
