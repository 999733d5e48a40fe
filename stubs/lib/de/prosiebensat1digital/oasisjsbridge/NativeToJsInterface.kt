// Stand-in for the oasis-jsbridge library (de.prosiebensat1digital.oasisjsbridge, API of v0.14–0.15.2), which is
// native and not served: JavaScript runs on Mozilla Rhino (org.mozilla:rhino:1.7.15). Only the members the app calls.
package de.prosiebensat1digital.oasisjsbridge

/**
 * Marker for interfaces implemented in JS and called from native code (see [JsValue.mapToNativeObject]).
 */
interface NativeToJsInterface
