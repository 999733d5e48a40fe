// Stand-in for the oasis-jsbridge library (de.prosiebensat1digital.oasisjsbridge, API of v0.14–0.15.2), which is
// native and not served: JavaScript runs on Mozilla Rhino (org.mozilla:rhino:1.7.15). Only the members the app calls.
package de.prosiebensat1digital.oasisjsbridge

import org.json.JSONObject

class PayloadObject : Payload {
    val values = mutableMapOf<String, Any?>()

    companion object {
        fun fromJsonObject(jsonObject: JSONObject): PayloadObject {
            val payloadObject = PayloadObject()
            jsonObject.keys().forEach { key ->
                payloadObject.values[key] = jsonValueToPayloadValue(jsonObject.opt(key))
            }
            return payloadObject
        }
    }

    fun getString(key: String) = values[key] as String?

    override fun toString() = values.toString()
}
