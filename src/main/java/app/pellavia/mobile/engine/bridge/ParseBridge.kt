/*
 * Receives parse results and errors from JavaScript through WebView-exposed methods and passes
 * each string to the matching constructor callback.
 */
package app.pellavia.mobile.engine.bridge

import android.webkit.JavascriptInterface

@Suppress("unused")
internal class ParseBridge(
    private val onResult: (String) -> Unit,
    private val onError: (String) -> Unit,
) {
    @JavascriptInterface
    fun onParseResult(result: String) {
        onResult(result)
    }

    @JavascriptInterface
    fun onParseError(error: String) {
        onError(error)
    }
}
