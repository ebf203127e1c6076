/*
 * Two actions an error screen can offer: retry or go to init.
 */
package errors

enum class ErrorAction {
    RETRY,
    GO_INIT
}
