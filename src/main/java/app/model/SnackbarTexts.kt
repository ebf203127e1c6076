package app.model

/**
 * Messages shown while detecting the face or the document
 */
enum class SnackbarTexts(var text: String) {
    onlyOneFace(""),
    moreNear(""),
    moreFurther(""),
    noDetection("");
}
