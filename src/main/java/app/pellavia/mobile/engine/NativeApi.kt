/*
 * Base64 functions that scripts call on the global native object.
 */
package app.pellavia.mobile.engine

import de.prosiebensat1digital.oasisjsbridge.JsToNativeInterface

interface NativeApi : JsToNativeInterface {
    fun atob(input: String): String
    fun btoa(input: String): String
}
