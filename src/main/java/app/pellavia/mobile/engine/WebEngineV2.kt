/*
 * Evaluates an engine script inside a throwaway WebView that is never attached to a layout, and
 * returns what its parse step yields as a Result. parse switches to the main thread, creates the
 * WebView, registers two JavaScript bridges and loads a blank page. On the first page finish it
 * injects the glue, the libraries, the engine script and the runner, in that order. A
 * CompletableDeferred links the page's asynchronous answer to the suspending call, and the WebView
 * is destroyed once that call ends. Script network traffic goes through one OkHttpClient built per
 * engine instance.
 */
package app.pellavia.mobile.engine

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import app.pellavia.mobile.engine.bridge.ParseBridge
import app.pellavia.mobile.engine.bridge.WebBridgeConfig
import app.pellavia.mobile.engine.bridge.XhrBridge
import app.pellavia.mobile.engine.scripts.extLibs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import timber.log.Timber

/**
 * Runs the engine script in a WebView, with the same contract as [JsEngine]: the script defines a global
 * createApi() whose parse() returns the manifest or a Promise of it. XMLHttpRequest goes through [XhrBridge]
 * and the result comes back through [ParseBridge]; extLibs (zlib.RawInflate) is loaded first.
 */
class WebEngineV2(private val context: Context) : Engine {
    // As in JsEngine: script XHR calls see 3xx responses instead of the redirected body.
    private val webBridgeConfig = WebBridgeConfig().apply {
        // This client is built once per engine instance and shared by every parse call through the
        // XhrBridge.
        okHttpClient = OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
    }

    /**
     * Suppresses the lint checks for enabling JavaScript and for adding JavaScript interfaces,
     * both of which parse needs.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override suspend fun parse(engine: String): Result<String> {
        // A WebView must be created, used and destroyed on the main thread, so its whole lifetime
        // runs inside Dispatchers.Main; await suspends there without blocking the thread.
        val result = withContext(Dispatchers.Main) {
            // Bridge methods run on a WebView background thread. CompletableDeferred.complete is
            // thread-safe and ignores every call after the first, so only the first result or
            // error counts.
            val answer = CompletableDeferred<Result<String>>()
            val webView = WebView(context)
            try {
                webView.settings.javaScriptEnabled = true
                // Each bridge is registered under the name the scripts read from window, so the
                // constants and the scripts must agree.
                webView.addJavascriptInterface(XhrBridge(webBridgeConfig), XHR_BRIDGE)
                webView.addJavascriptInterface(
                    ParseBridge(
                        onResult = { answer.complete(Result.success(it)) },
                        onError = { answer.complete(Result.failure(Exception(it))) },
                    ),
                    PARSE_BRIDGE,
                )
                webView.webViewClient = object : WebViewClient() {
                    // onPageFinished can fire more than once, so this flag makes the scripts run
                    // only once.
                    private var started = false

                    override fun onPageFinished(view: WebView, url: String?) {
                        if (started) return
                        started = true
                        // The glue replaces window.XMLHttpRequest and adds window.native before
                        // anything else runs. The libraries and the engine then define their
                        // globals, including createApi, and the runner calls createApi last. The
                        // glue's send answers from a zero-delay timer, so it returns before any
                        // event fires. A bridge error sets status 0 and readyState 4, then fires
                        // timeout or error, then loadend. A success steps readyState through 2, 3
                        // and 4, then fires load and loadend.
                        view.evaluateJavascript(GLUE_SCRIPT, null)
                        view.evaluateJavascript(extLibs, null)
                        // trimIndent removes the common leading indent of the supplied script
                        // before it is evaluated.
                        view.evaluateJavascript(engine.trimIndent(), null)
                        view.evaluateJavascript(RUN_SCRIPT, null)
                    }
                }
                // The bridges are visible to the page loaded after addJavascriptInterface.
                webView.loadDataWithBaseURL(null, "<html><body></body></html>", "text/html", "utf-8", null)
                // Suspends until a ParseBridge callback completes the deferred; that Result
                // becomes the value of withContext.
                answer.await()
            } finally {
                // Because destroy is in finally, the WebView is released on success, failure and
                // cancellation alike.
                webView.destroy()
            }
        }
        // A failed Result is logged and still returned; an exception thrown inside withContext
        // propagates unwrapped.
        result.exceptionOrNull()?.let { Timber.e(it) }
        return result
    }

    private companion object {
        /**
         * Window property names of the two bridges, inserted into both scripts by string
         * templates. In the glue, response headers are [name, value] pairs; getResponseHeader
         * matches names without regard to case, joins repeated values with ", " and returns null
         * when nothing matches.
         */
        const val XHR_BRIDGE = "__xhrBridge"
        const val PARSE_BRIDGE = "__parseBridge"

        // XMLHttpRequest over XhrBridge.sendNative (synchronous, run from a timer so send() returns first), and the
        // global "native" object JsEngine gives scripts.
        val GLUE_SCRIPT = """
            (function () {
                var bridge = window.$XHR_BRIDGE;
                function XMLHttpRequest() {
                    this.readyState = 0;
                    this.status = 0;
                    this.statusText = '';
                    this.responseText = '';
                    this.response = '';
                    this.responseType = '';
                    this._listeners = {};
                    this._requestHeaders = [];
                    this._responseHeaders = [];
                }
                var proto = XMLHttpRequest.prototype;
                proto._fire = function (type) {
                    var event = { type: type, target: this, currentTarget: this };
                    if (typeof this['on' + type] === 'function') this['on' + type](event);
                    var listeners = (this._listeners[type] || []).slice();
                    for (var i = 0; i < listeners.length; i++) listeners[i].call(this, event);
                };
                proto._setReadyState = function (readyState) {
                    this.readyState = readyState;
                    this._fire('readystatechange');
                };
                proto.addEventListener = function (type, listener) {
                    (this._listeners[type] = this._listeners[type] || []).push(listener);
                };
                proto.open = function (method, url) {
                    this._method = String(method);
                    this._url = String(url);
                    this._requestHeaders = [];
                    this._setReadyState(1);
                };
                proto.setRequestHeader = function (key, value) {
                    this._requestHeaders.push([String(key), String(value)]);
                };
                proto.send = function (body) {
                    var xhr = this;
                    setTimeout(function () {
                        var answer = JSON.parse(bridge.sendNative(xhr._method, xhr._url,
                            JSON.stringify(xhr._requestHeaders), body == null ? null : String(body)));
                        if (answer.error != null) {
                            xhr.status = 0;
                            xhr._setReadyState(4);
                            xhr._fire(answer.error === 'timeout' ? 'timeout' : 'error');
                            xhr._fire('loadend');
                            return;
                        }
                        var data = JSON.parse(answer.data);
                        xhr.status = data.statusCode;
                        xhr.statusText = data.statusText;
                        xhr._responseHeaders = JSON.parse(data.responseHeaders);
                        xhr._setReadyState(2);
                        xhr._setReadyState(3);
                        xhr.responseText = data.text == null ? '' : data.text;
                        if (xhr.responseType === 'json') {
                            try { xhr.response = JSON.parse(xhr.responseText); } catch (e) { xhr.response = null; }
                        } else {
                            xhr.response = xhr.responseText;
                        }
                        xhr._setReadyState(4);
                        xhr._fire('load');
                        xhr._fire('loadend');
                    }, 0);
                };
                proto.getResponseHeader = function (name) {
                    var key = String(name).toLowerCase();
                    var values = [];
                    for (var i = 0; i < this._responseHeaders.length; i++) {
                        if (this._responseHeaders[i][0].toLowerCase() === key) values.push(this._responseHeaders[i][1]);
                    }
                    return values.length ? values.join(', ') : null;
                };
                proto.getAllResponseHeaders = function () {
                    return this._responseHeaders.map(function (h) { return h[0] + ': ' + h[1] + '\r\n'; }).join('');
                };
                window.XMLHttpRequest = XMLHttpRequest;
                window.native = {
                    atob: function (input) { return window.atob(input); },
                    btoa: function (input) { return window.btoa(input); }
                };
            })();
        """.trimIndent()

        /**
         * Promise.resolve accepts either a plain value or a Promise from parse. A rejection and a
         * synchronous throw both reach onParseError, and String() turns any result or error into
         * text for the bridge.
         */
        val RUN_SCRIPT = """
            (function () {
                var bridge = window.$PARSE_BRIDGE;
                try {
                    Promise.resolve(createApi().parse()).then(
                        function (result) { bridge.onParseResult(String(result)); },
                        function (error) { bridge.onParseError(String(error)); });
                } catch (error) {
                    bridge.onParseError(String(error));
                }
            })();
        """.trimIndent()
    }
}
