// Stand-in for the oasis-jsbridge library (de.prosiebensat1digital.oasisjsbridge, API of v0.14–0.15.2), which is
// native and not served: JavaScript runs on Mozilla Rhino (org.mozilla:rhino:1.7.15). Only the members the app calls.
package de.prosiebensat1digital.oasisjsbridge

/**
 * A JS value held for native code. Its value is only read and written in the JS thread of [jsBridge].
 */
class JsValue internal constructor(val jsBridge: JsBridge) {
    internal var value: Any? = null
    internal var error: Throwable? = null

    /**
     * Create a JsValue with an initial value (from JS code, evaluated in the JS thread)
     */
    constructor(jsBridge: JsBridge, jsCode: String) : this(jsBridge) {
        jsBridge.assignJsValue(this, jsCode)
    }

    fun assignToGlobal(globalName: String) {
        jsBridge.assignToGlobal(this, globalName)
    }

    /**
     * Calls the JS function (with this = the global object) and converts its return value to [R].
     */
    inline fun <reified R> mapToNativeFunction0(): suspend () -> R {
        val returnType = R::class.java
        return {
            jsBridge.callJsFunction(this, arrayOf(), returnType) as R
        }
    }

    /**
     * A native proxy to the JS object (see [JsBridge.createNativeProxy]).
     */
    inline fun <reified T : NativeToJsInterface> mapToNativeObject(): T {
        return jsBridge.createNativeProxy(this, T::class.java)
    }
}
