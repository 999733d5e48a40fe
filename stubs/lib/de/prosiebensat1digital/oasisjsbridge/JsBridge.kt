// Stand-in for the oasis-jsbridge library (de.prosiebensat1digital.oasisjsbridge, API of v0.14–0.15.2), which is
// native and not served: JavaScript runs on Mozilla Rhino (org.mozilla:rhino:1.7.15). Only the members the app calls.
package de.prosiebensat1digital.oasisjsbridge

import java.io.IOException
import java.io.InterruptedIOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.WildcardType
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KClass
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.Context
import org.mozilla.javascript.ContextFactory
import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeJSON
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.ScriptRuntime
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import timber.log.Timber

/**
 * One JS interpreter: a Rhino context (language version ES6, interpreted) entered once on a dedicated daemon
 * thread, which runs every evaluation, call, timer and XHR callback in order; pending Promise jobs run after each.
 */
class JsBridge(config: JsBridgeConfig) {
    private val executor = ScheduledThreadPoolExecutor(1) { runnable ->
        Thread(runnable, "JsBridge").apply { isDaemon = true }.also { jsThread = it }
    }.apply {
        executeExistingDelayedTasksAfterShutdownPolicy = false
        continueExistingPeriodicTasksAfterShutdownPolicy = false
    }

    @Volatile
    private var jsThread: Thread? = null

    // Touched on the JS thread only
    private lateinit var context: Context
    private lateinit var scope: ScriptableObject
    private val timers = HashMap<Int, ScheduledFuture<*>>()
    private var nextTimerId = 1

    init {
        post {
            // Scripts here run on Rhino with the ES6 language level, not on the library's native
            // engine, so the syntax accepted and the error messages raised can differ from those
            // the library gives.
            context = ContextFactory.getGlobal().enterContext().apply {
                languageVersion = Context.VERSION_ES6
                optimizationLevel = -1
            }
            scope = context.initStandardObjects()
            if (config.setTimeoutConfig.enabled) installSetTimeout()
            if (config.consoleConfig.enabled) installConsole(config.consoleConfig.appendMessage)
            if (config.xhrConfig.enabled) installXhr(config.xhrConfig)
        }
    }

    /**
     * Evaluates the code in the JS thread without waiting; errors are logged.
     */
    fun evaluateNoRetVal(js: String) {
        post { jsCall { context.evaluateString(scope, js, "evaluateNoRetVal", 1, null) } }
    }

    /**
     * Makes the methods of [obj] (declared by the [JsToNativeInterface] [jsToNativeInterface]) callable from
     * JS as the functions of the returned JS object. They run in the JS thread.
     */
    fun registerJsToNativeInterface(jsToNativeInterface: KClass<*>, obj: Any): JsValue {
        val jsValue = JsValue(this)
        post {
            val jsObject = context.newObject(scope)
            jsToNativeInterface.java.methods.forEach { method ->
                ScriptableObject.putProperty(jsObject, method.name, newFunction { args ->
                    val nativeArgs = Array(method.parameterTypes.size) { i ->
                        convertJsToNative(args.getOrNull(i), method.parameterTypes[i])
                    }
                    convertNativeToJs(method.invoke(obj, *nativeArgs))
                })
            }
            jsValue.value = jsObject
        }
        return jsValue
    }

    /**
     * Stops the JS thread; pending timers are dropped.
     */
    fun release() {
        post {
            timers.values.forEach { it.cancel(false) }
            timers.clear()
            Context.exit()
            executor.shutdown()
        }
    }

    // JsValue support
    // ---

    internal fun assignJsValue(jsValue: JsValue, jsCode: String) {
        post {
            try {
                jsValue.value = jsCall { context.evaluateString(scope, jsCode, "JsValue", 1, null) }
            } catch (e: Throwable) {
                jsValue.error = e
                throw e
            }
        }
    }

    internal fun assignToGlobal(jsValue: JsValue, globalName: String) {
        post { ScriptableObject.putProperty(scope, globalName, jsValue.value) }
    }

    @PublishedApi
    internal suspend fun callJsFunction(jsValue: JsValue, args: Array<Any?>, returnType: Class<*>): Any? =
        suspendCancellableCoroutine { continuation ->
            post {
                try {
                    val function = jsValue.jsValue() as? Function
                        ?: throw JsException("JS value is not a function: ${describe(jsValue.value)}")
                    val result = jsCall { function.call(context, scope, scope, args.map(::convertNativeToJs).toTypedArray()) }
                    continuation.resume(convertJsToNative(result, returnType))
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }

    /**
     * A proxy whose methods call the methods of the same names of the JS object. Suspend methods await a
     * returned Promise (or thenable): resolved → its value, rejected → [JsException]; other methods block the
     * caller until the JS thread has returned.
     */
    @PublishedApi
    internal fun <T : Any> createNativeProxy(jsValue: JsValue, nativeToJsInterface: Class<T>): T =
        nativeToJsInterface.cast(
            Proxy.newProxyInstance(nativeToJsInterface.classLoader, arrayOf(nativeToJsInterface)) { proxy, method, methodArgs ->
                val args = methodArgs ?: emptyArray()
                when {
                    method.declaringClass == Any::class.java -> when (method.name) {
                        "equals" -> proxy === args[0]
                        "hashCode" -> System.identityHashCode(proxy)
                        else -> "JsProxy<${nativeToJsInterface.name}>"
                    }

                    args.lastOrNull() is Continuation<*> -> {
                        @Suppress("UNCHECKED_CAST")
                        val continuation = args.last() as Continuation<Any?>
                        val returnType = suspendReturnType(method.genericParameterTypes.last())
                        val call: suspend () -> Any? = {
                            callJsMethodAwait(jsValue, method.name, args.copyOf(args.size - 1), returnType)
                        }
                        call.startCoroutineUninterceptedOrReturn(continuation)
                    }

                    else -> runOnJsThreadBlocking {
                        val result = callJsMethod(jsValue, method.name, args)
                        if (method.returnType == Void.TYPE) null else convertJsToNative(result, method.returnType)
                    }
                }
            },
        )

    private suspend fun callJsMethodAwait(jsValue: JsValue, name: String, args: Array<Any?>, returnType: Class<*>): Any? =
        suspendCancellableCoroutine { continuation ->
            post {
                try {
                    val result = callJsMethod(jsValue, name, args)
                    val then = (result as? Scriptable)?.let { ScriptableObject.getProperty(it, "then") } as? Function
                    if (then == null) {
                        continuation.resume(convertJsToNative(result, returnType))
                    } else {
                        val onResolved = newFunction { values ->
                            try {
                                continuation.resume(convertJsToNative(values.getOrNull(0), returnType))
                            } catch (e: Throwable) {
                                continuation.resumeWithException(e)
                            }
                            Undefined.instance
                        }
                        val onRejected = newFunction { reasons ->
                            continuation.resumeWithException(JsException(describe(reasons.getOrNull(0))))
                            Undefined.instance
                        }
                        jsCall { then.call(context, scope, result as Scriptable, arrayOf(onResolved, onRejected)) }
                    }
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }

    private fun callJsMethod(jsValue: JsValue, name: String, args: Array<Any?>): Any? {
        val target = jsValue.jsValue() as? Scriptable
            ?: throw JsException("JS value is not an object: ${describe(jsValue.value)}")
        val function = ScriptableObject.getProperty(target, name) as? Function
            ?: throw JsException("JS object has no method $name()")
        return jsCall { function.call(context, scope, target, args.map(::convertNativeToJs).toTypedArray()) }
    }

    private fun JsValue.jsValue(): Any? {
        error?.let { throw it }
        return value
    }

    private fun suspendReturnType(continuationType: java.lang.reflect.Type): Class<*> {
        val argument = (continuationType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        val type = if (argument is WildcardType) argument.lowerBounds.firstOrNull() ?: argument.upperBounds.first() else argument
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            else -> Any::class.java
        }
    }

    private fun convertJsToNative(value: Any?, type: Class<*>): Any? = when {
        type == JsValue::class.java -> JsValue(this).also { it.value = value }
        type == Unit::class.java -> Unit
        value == null || value is Undefined -> null
        type == String::class.java -> Context.toString(value)
        else -> Context.jsToJava(value, type)
    }

    private fun convertNativeToJs(value: Any?): Any? = when (value) {
        is JsValue -> value.value
        is Unit -> Undefined.instance
        else -> Context.javaToJS(value, scope)
    }

    private fun describe(value: Any?): String = when {
        value is ScriptableObject && value.className == "Error" -> Context.toString(value)
        value is Scriptable && value !is Function -> try {
            Context.toString(NativeJSON.stringify(context, scope, value, null, null))
        } catch (e: Exception) {
            Context.toString(value)
        }

        else -> Context.toString(value)
    }

    // Threading
    // ---

    private fun post(block: () -> Unit) {
        try {
            executor.execute { runTask(block) }
        } catch (e: RejectedExecutionException) {
            Timber.w("JsBridge has been released")
        }
    }

    private fun runTask(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            Timber.e(e, "JsBridge: error in the JS thread")
        }
        if (::context.isInitialized) {
            try {
                context.processMicrotasks()
            } catch (e: Throwable) {
                Timber.e(e, "JsBridge: error in a Promise job")
            }
        }
    }

    private fun <T> runOnJsThreadBlocking(block: () -> T): T {
        if (Thread.currentThread() === jsThread) return block()
        val future = executor.submit(Callable {
            try {
                block()
            } finally {
                context.processMicrotasks()
            }
        })
        try {
            return future.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }

    private fun <T> jsCall(block: () -> T): T = try {
        block()
    } catch (e: RhinoException) {
        // The JsException text is built from Rhino's own details, source line and script stack, so
        // its wording follows Rhino and not the library's native engine.
        throw JsException(e.details() + (e.lineSource()?.let { " ($it)" } ?: "") + e.scriptStackTrace.let { if (it.isEmpty()) "" else "\n$it" }, e)
    }

    // A JS function running [body]; native exceptions become JS errors.
    private fun newFunction(body: (args: Array<Any?>) -> Any?): BaseFunction = object : BaseFunction() {
        override fun call(cx: Context?, scope: Scriptable?, thisObj: Scriptable?, args: Array<out Any?>): Any? = try {
            body(arrayOf(*args))
        } catch (e: RhinoException) {
            throw e
        } catch (e: Exception) {
            throw ScriptRuntime.constructError("Error", ((e as? InvocationTargetException)?.targetException ?: e).toString())
        }
    }.also { ScriptRuntime.setFunctionProtoAndParent(it, scope) }

    // Extensions
    // ---

    private fun installSetTimeout() {
        fun startTimer(args: Array<Any?>, repeat: Boolean): Int {
            val function = args.getOrNull(0) as? Function ?: return 0
            val delayMs = Context.toNumber(args.getOrNull(1) ?: 0).toLong().coerceAtLeast(0)
            val extraArgs = args.drop(2).toTypedArray()
            val id = nextTimerId++
            val task = Runnable {
                runTask {
                    if (!repeat) timers.remove(id)
                    jsCall { function.call(context, scope, scope, extraArgs) }
                }
            }
            val future = try {
                if (repeat) {
                    executor.scheduleWithFixedDelay(task, delayMs, delayMs.coerceAtLeast(1), TimeUnit.MILLISECONDS)
                } else {
                    executor.schedule(task, delayMs, TimeUnit.MILLISECONDS)
                }
            } catch (e: RejectedExecutionException) {
                return 0
            }
            timers[id] = future
            return id
        }

        val clearTimer = newFunction { args ->
            timers.remove(Context.toNumber(args.getOrNull(0) ?: 0).toInt())?.cancel(false)
            Undefined.instance
        }
        ScriptableObject.putProperty(scope, "setTimeout", newFunction { args -> startTimer(args, false) })
        ScriptableObject.putProperty(scope, "setInterval", newFunction { args -> startTimer(args, true) })
        ScriptableObject.putProperty(scope, "clearTimeout", clearTimer)
        ScriptableObject.putProperty(scope, "clearInterval", clearTimer)
    }

    private fun installConsole(appendMessage: (priority: Int, message: String) -> Unit) {
        val console = context.newObject(scope)
        // android.util.Log priorities
        mapOf("log" to 3, "debug" to 3, "trace" to 3, "info" to 4, "warn" to 5, "error" to 6).forEach { (name, priority) ->
            ScriptableObject.putProperty(console, name, newFunction { args ->
                appendMessage(priority, args.joinToString(" ") { if (it is CharSequence) it.toString() else describe(it) })
                Undefined.instance
            })
        }
        ScriptableObject.putProperty(scope, "console", console)
    }

    private fun installXhr(xhrConfig: JsBridgeConfig.XMLHttpRequestConfig) {
        val okHttpClient = xhrConfig.okHttpClient ?: OkHttpClient()
        // send(method, url, [[key, value], ...], body, timeoutMs, callback): the callback gets
        // (error) or (null, status, statusText, responseText, [[key, value], ...], responseUrl) in the JS thread.
        ScriptableObject.putProperty(scope, "__jsBridge_xhrSend", newFunction { args ->
            val method = Context.toString(args[0]).uppercase()
            val url = Context.toString(args[1])
            val callback = args[5] as Function
            fun answer(vararg values: Any?) = post { jsCall { callback.call(context, scope, scope, arrayOf(*values)) } }

            val headersBuilder = Headers.Builder()
            (args[2] as List<*>).forEach { header ->
                val (key, value) = (header as List<*>).map { Context.toString(it) }
                headersBuilder.add(key, value)
            }
            if (headersBuilder["user-agent"] == null) xhrConfig.userAgent?.let { headersBuilder.add("User-Agent", it) }
            val headers = headersBuilder.build()
            val body = args[3]?.takeUnless { it is Undefined }?.let { Context.toString(it) }
            val httpUrl = url.toHttpUrlOrNull()
            if (httpUrl == null) {
                answer("Cannot parse URL: $url")
                return@newFunction Undefined.instance
            }
            val requestBody = when (method) {
                "GET", "HEAD" -> null
                else -> (body ?: "").toRequestBody(headers["content-type"]?.toMediaTypeOrNull())
            }
            val call = okHttpClient.newCall(Request.Builder().url(httpUrl).headers(headers).method(method, requestBody).build())
            val timeoutMs = Context.toNumber(args[4]).toLong()
            if (timeoutMs > 0) call.timeout().timeout(timeoutMs, TimeUnit.MILLISECONDS)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    answer(if (e is InterruptedIOException) "timeout" else e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    val text = try {
                        response.use { it.body?.string() ?: "" }
                    } catch (e: IOException) {
                        answer(e.toString())
                        return
                    }
                    val responseHeaders = response.headers.map { (key, value) -> arrayOf<Any?>(key, value) }
                    post {
                        val jsHeaders = context.newArray(scope, responseHeaders.map<Array<Any?>, Any?> { context.newArray(scope, it) }.toTypedArray())
                        jsCall {
                            callback.call(
                                context, scope, scope,
                                arrayOf(null, response.code, response.message, text, jsHeaders, response.request.url.toString()),
                            )
                        }
                    }
                }
            })
            Undefined.instance
        })
        context.evaluateString(scope, XHR_JS, "xhr.js", 1, null)
    }

    private companion object {
        val XHR_JS = """
            (function (global) {
                var nativeSend = global.__jsBridge_xhrSend;
                delete global.__jsBridge_xhrSend;

                function XMLHttpRequest() {
                    this.readyState = 0;
                    this.status = 0;
                    this.statusText = '';
                    this.responseText = '';
                    this.response = '';
                    this.responseType = '';
                    this.responseURL = '';
                    this.timeout = 0;
                    this.withCredentials = false;
                    this.onreadystatechange = null;
                    this.onloadstart = null;
                    this.onload = null;
                    this.onerror = null;
                    this.ontimeout = null;
                    this.onabort = null;
                    this.onloadend = null;
                    this._listeners = {};
                    this._requestHeaders = [];
                    this._responseHeaders = [];
                }
                XMLHttpRequest.UNSENT = 0;
                XMLHttpRequest.OPENED = 1;
                XMLHttpRequest.HEADERS_RECEIVED = 2;
                XMLHttpRequest.LOADING = 3;
                XMLHttpRequest.DONE = 4;

                var proto = XMLHttpRequest.prototype;
                proto._fire = function (type) {
                    var event = { type: type, target: this, currentTarget: this };
                    var handler = this['on' + type];
                    if (typeof handler === 'function') handler.call(this, event);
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
                proto.removeEventListener = function (type, listener) {
                    var listeners = this._listeners[type] || [];
                    var index = listeners.indexOf(listener);
                    if (index >= 0) listeners.splice(index, 1);
                };
                proto.open = function (method, url) {
                    this._method = String(method);
                    this._url = String(url);
                    this._requestHeaders = [];
                    this._responseHeaders = [];
                    this._sent = false;
                    this.status = 0;
                    this.statusText = '';
                    this.responseText = '';
                    this.response = '';
                    this._setReadyState(1);
                };
                proto.setRequestHeader = function (key, value) {
                    this._requestHeaders.push([String(key), String(value)]);
                };
                proto.overrideMimeType = function () {};
                proto.send = function (body) {
                    var xhr = this;
                    var sent = {};
                    xhr._sent = sent;
                    xhr._fire('loadstart');
                    nativeSend(xhr._method, xhr._url, xhr._requestHeaders, body == null ? null : String(body), xhr.timeout,
                        function (error, status, statusText, responseText, responseHeaders, responseURL) {
                            if (xhr._sent !== sent) return;
                            if (error != null) {
                                xhr.status = 0;
                                xhr._setReadyState(4);
                                xhr._fire(error === 'timeout' ? 'timeout' : 'error');
                                xhr._fire('loadend');
                                return;
                            }
                            xhr.status = status;
                            xhr.statusText = statusText;
                            xhr.responseURL = responseURL;
                            xhr._responseHeaders = responseHeaders;
                            xhr._setReadyState(2);
                            xhr._setReadyState(3);
                            xhr.responseText = responseText;
                            if (xhr.responseType === 'json') {
                                try { xhr.response = JSON.parse(responseText); } catch (e) { xhr.response = null; }
                            } else {
                                xhr.response = responseText;
                            }
                            xhr._setReadyState(4);
                            xhr._fire('load');
                            xhr._fire('loadend');
                        });
                };
                proto.abort = function () {
                    if (!this._sent) return;
                    this._sent = false;
                    this.status = 0;
                    this._setReadyState(4);
                    this._fire('abort');
                    this._fire('loadend');
                    this.readyState = 0;
                };
                proto.getResponseHeader = function (name) {
                    var key = String(name).toLowerCase();
                    var values = [];
                    for (var i = 0; i < this._responseHeaders.length; i++) {
                        if (String(this._responseHeaders[i][0]).toLowerCase() === key) values.push(this._responseHeaders[i][1]);
                    }
                    return values.length ? values.join(', ') : null;
                };
                proto.getAllResponseHeaders = function () {
                    var lines = '';
                    for (var i = 0; i < this._responseHeaders.length; i++) {
                        lines += String(this._responseHeaders[i][0]).toLowerCase() + ': ' + this._responseHeaders[i][1] + '\r\n';
                    }
                    return lines;
                };

                global.XMLHttpRequest = XMLHttpRequest;
            })(this);
        """.trimIndent()
    }
}
