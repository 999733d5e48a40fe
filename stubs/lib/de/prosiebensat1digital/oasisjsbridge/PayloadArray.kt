// Stand-in for the oasis-jsbridge library (de.prosiebensat1digital.oasisjsbridge, API of v0.14–0.15.2), which is
// native and not served: JavaScript runs on Mozilla Rhino (org.mozilla:rhino:1.7.15). Only the members the app calls.
package de.prosiebensat1digital.oasisjsbridge

import org.json.JSONArray

class PayloadArray(length: Int) : Payload {
    val array = arrayOfNulls<Any?>(length)
    val count get() = array.size

    companion object {
        fun fromJsonArray(jsonArray: JSONArray): PayloadArray {
            val payloadArray = PayloadArray(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                payloadArray.array[i] = jsonValueToPayloadValue(jsonArray.opt(i))
            }
            return payloadArray
        }
    }

    fun getString(index: Int) = array.getOrNull(index) as String?
    fun getArray(index: Int) = array.getOrNull(index) as PayloadArray?

    override fun toString() = array.contentToString()
}
