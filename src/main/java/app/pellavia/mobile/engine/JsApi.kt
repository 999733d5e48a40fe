/*
 * Through the bridge's NativeToJsInterface, declares a suspending parse that native code calls
 * with no arguments and that returns a string.
 */
package app.pellavia.mobile.engine

import de.prosiebensat1digital.oasisjsbridge.NativeToJsInterface

interface JsApi : NativeToJsInterface {

    suspend fun parse(): String
}
