/*
 * Log levels, each holding the string written to the JSON type field.
 */
package com.zenmeto.doblogger.library.entities

enum class LogLevel(val value: String) {
    DEBUG("DEBUG"),
    ERROR("ERROR"),
    WARNING("WARNING"),
    VERBOSE("VERBOSE"),
    ASSERT("ASSERT"),
    INFO("INFO")
}
