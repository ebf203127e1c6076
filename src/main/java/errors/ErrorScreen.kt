/*
 * Mutable holder for an error screen's title, messages, button text and action; all may be null.
 */
package errors

class ErrorScreen(title: String?, errorTypeList: List<ErrorMessage>?, buttonText: String?, action: ErrorAction?) {
    var buttonText: String? = buttonText

    var title: String? = title

    var errorTypeList: List<ErrorMessage>? = errorTypeList

    var action: ErrorAction? = action

    constructor() : this(null, null, null, null)
}
