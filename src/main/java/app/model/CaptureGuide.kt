package app.model

enum class CaptureGuide(var text: String) {
    front(""),
    reverse("");
}
