/*
 * Lists the stages of image capture; each one has mutable text that starts out empty.
 */
package app.model

enum class ImageStep(var text: String) {
    front(""),
    frontFinished(""),
    reverse(""),
    reverseFinished(""),
    upload(""),
    moreAdjust(""),
    moreNear(""),
    success("");
}
