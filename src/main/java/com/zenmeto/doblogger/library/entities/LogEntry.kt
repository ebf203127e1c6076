/*
 * Models one log record with its level, tag, message and timestamp, and serializes it to a JSON
 * object string keyed by the companion constants.
 */
package com.zenmeto.doblogger.library.entities

import org.json.JSONException
import org.json.JSONObject

class LogEntry {

    var type: LogLevel
    var tag: String
    var message: String
    var timestamp:String

    constructor(
        type: LogLevel, tag: String, message: String, timestamp: String) {
        this.type = type
        this.tag = tag
        this.message = message
        this.timestamp = timestamp
    }


    fun toJSON(): String {
        val logObject = JSONObject()
        try {
            // The level is written as its string value, so an ERROR entry yields "type":"ERROR". A
            // JSONException leaves only the keys already put, and the object is still returned.
            logObject.put(TYPE_JSON_KEY, this.type.value)
            logObject.put(TAG_JSON_KEY, this.tag)
            logObject.put(MESSAGE_JSON_KEY, this.message)
            logObject.put(TIMESTAMP_JSON_KEY, this.timestamp)
        } catch (e1: JSONException) {
        }


        return logObject.toString()
    }

    companion object {

        private val TAG = LogEntry::class.java.simpleName
        const val MESSAGE_JSON_KEY = "message"
        const val TAG_JSON_KEY = "tag"
        const val TIMESTAMP_JSON_KEY = "timestamp"
        const val TYPE_JSON_KEY = "type"
    }

}
