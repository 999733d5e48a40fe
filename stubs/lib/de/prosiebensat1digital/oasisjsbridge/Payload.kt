// Stand-in for the oasis-jsbridge library (de.prosiebensat1digital.oasisjsbridge, API of v0.14–0.15.2), which is
// native and not served: JavaScript runs on Mozilla Rhino (org.mozilla:rhino:1.7.15). Only the members the app calls.
package de.prosiebensat1digital.oasisjsbridge

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * A JSON value read into native form: a [PayloadObject] or a [PayloadArray] (whose items are String, Number,
 * Boolean, null, [PayloadObject] or [PayloadArray]).
 */
interface Payload {
    companion object {
        fun fromJsonString(jsonString: String?): Payload? {
            if (jsonString.isNullOrEmpty() || jsonString == "null" || jsonString == "undefined") {
                return null
            }
            return when (val value = JSONTokener(jsonString).nextValue()) {
                is JSONObject -> PayloadObject.fromJsonObject(value)
                is JSONArray -> PayloadArray.fromJsonArray(value)
                else -> null
            }
        }
    }
}

fun String.toPayload() = Payload.fromJsonString(this)

internal fun jsonValueToPayloadValue(jsonValue: Any?): Any? = when (jsonValue) {
    null, JSONObject.NULL -> null
    is JSONObject -> PayloadObject.fromJsonObject(jsonValue)
    is JSONArray -> PayloadArray.fromJsonArray(jsonValue)
    else -> jsonValue
}
