/*
 * Wraps an OkHttp client to turn IRequest objects into jobs for DELETE, GET and POST calls and
 * into WebSocket sessions. Each outcome is reported as a FlagTriple of status code, success and
 * redirect flags, plus a body stream, headers and an exception. Requests are built through
 * RequestBuilderFactory, and HTTP calls run through FirebasePerfOkHttpClient, either queued with a
 * DefaultCallback or run in place. A DS-cookie interceptor is set into the shared client. A bearer
 * interceptor is only held and swapped in for WebSocket connections, so both auth calls must come
 * before obtainWebSocket for a socket to open.
 */
package cz.obrirel.sbrowser.nativehp.http

import android.content.Context

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.sbrowser.nativehp.REQUEST_METHOD_DELETE
import cz.obrirel.sbrowser.nativehp.REQUEST_METHOD_GET
import cz.obrirel.sbrowser.nativehp.REQUEST_METHOD_POST
import cz.obrirel.sbrowser.nativehp.http.IHttp.IJob
import cz.obrirel.sbrowser.nativehp.http.IHttp.IRequest
import cz.obrirel.sbrowser.nativehp.http.IHttp.IResponseHandler
import cz.obrirel.sbrowser.nativehp.http.IHttp.IWebSocketJob
import cz.obrirel.sbrowser.nativehp.http.IHttp.IWebSocketListener
import cz.obrirel.sbrowser.nativehp.http.IHttp.JobResult
import cz.obrirel.sbrowser.nativehp.okhttp.OkHttpUtils

import java.io.IOException

import org.json.JSONException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import unnamed.FlagTriple

class DefaultHttp(context: Context) : IHttp {

    /**
     * Kept aside rather than added to client, so plain HTTP calls never run it; obtainWebSocket
     * puts it on a per-socket copy of the client instead.
     */
    private var bearerInterceptor: Interceptor? = null
    private var dsCookieInterceptor: Interceptor? = null
    /**
     * Replaced with a rebuilt copy whenever authDsCookie runs; calls already created keep the
     * client they were made with.
     */
    private var client = OkHttpUtils.getClient(context)

    private fun requestFactory(request: IRequest, requestMethod: Int): Request {
        return RequestBuilderFactory.createRequestBuilder(request, requestMethod).build()
    }

    override fun authBearer(context: Context, interceptor: Interceptor?) {
        bearerInterceptor = interceptor
    }

    override fun authDsCookie(context: Context, interceptor: Interceptor?) {
        // OkHttpClient is immutable, so the interceptor list is edited on a builder and the client
        // is rebuilt. Removing the previous interceptor first keeps repeated calls from stacking
        // interceptors, and a null argument only removes it.
        val newBuilder = client.newBuilder()
        val interceptors = newBuilder.interceptors()
        dsCookieInterceptor?.let(interceptors::remove)
        interceptor?.let(interceptors::add)
        dsCookieInterceptor = interceptor
        client = newBuilder.build()
    }

    override fun delete(request: IRequest): IJob {
        return DefaultHttpJob(client.newCall(requestFactory(request, REQUEST_METHOD_DELETE)))
    }

    override fun get(request: IRequest): IJob {
        return DefaultHttpJob(client.newCall(requestFactory(request, REQUEST_METHOD_GET)))
    }

    override fun obtainWebSocket(request: IRequest, listener: IWebSocketListener): IWebSocketJob {
        val socketListener = DefaultWebSocketListener(listener)
        val dsCookieInterceptor = this.dsCookieInterceptor
        val bearerInterceptor = this.bearerInterceptor

        // With either interceptor missing, no socket is opened: the returned listener is never
        // attached, isExecuted stays false and sendMessage returns false.
        if (dsCookieInterceptor != null && bearerInterceptor != null) {
            val socketRequest = requestFactory(request, REQUEST_METHOD_GET)
            // A copy of the client with the DS-cookie interceptor swapped for the bearer one
            // authenticates this socket only; client itself is left unchanged.
            val newBuilder = client.newBuilder()
            val interceptors = newBuilder.interceptors()
            interceptors.remove(dsCookieInterceptor)
            interceptors.add(bearerInterceptor)
            // OkHttp does the upgrade handshake (and refuses a caller-supplied
            // Sec-WebSocket-Extensions header, failing the socket).
            socketListener.attach(newBuilder.build().newWebSocket(socketRequest, socketListener))
        }
        return socketListener
    }

    override fun post(request: IRequest): IJob {
        return DefaultHttpJob(client.newCall(requestFactory(request, REQUEST_METHOD_POST)))
    }

    /**
     * Forwards an async call's outcome to the handler, passing -1, false, false with no stream or
     * headers on failure; isDone is set only after the handler returns.
     */
    open class DefaultCallback(val handler: IResponseHandler?) : Callback {

        open var isDone = false

        override fun onFailure(call: Call, e: IOException) {
            handler?.handle(FlagTriple(-1, false, false), null, null, e)
            isDone = true
        }

        override fun onResponse(call: Call, response: Response) {
            handler?.handle(
                    FlagTriple(
                            response.code,
                            response.isSuccessful,
                            response.isRedirect
                    ),
                    response.body?.byteStream(),
                    response.headers.toList(),
                    null
            )
            isDone = true
        }
    }

    /**
     * Wraps one OkHttp Call, which OkHttp lets run only once, either through enqueue or through
     * execute.
     */
    class DefaultHttpJob(val call: Call) : IJob {

        companion object {
            @JvmStatic
            val DEFAULT_RESPONSE_ABSTRACT = FlagTriple(-1, false, false)

            @JvmStatic
            val DEFAULT_JOB_RESULT = JobResult(DEFAULT_RESPONSE_ABSTRACT, null, null, null)

            @JvmStatic
            private fun Call.logStr(): String {
                return request().url.toString()
            }
        }

        /**
         * Null until enqueue or execute runs, which keeps isDone false before then.
         */
        private var responseCallback: DefaultCallback? = null

        override fun cancel() {
            call.cancel()
        }

        override fun enqueue(handler: IResponseHandler) {
            responseCallback = DefaultCallback(handler)
            FirebasePerfOkHttpClient.enqueue(call, responseCallback!!)
        }

        override fun execute(): JobResult {
            return try {
                responseCallback = DefaultCallback(null)
                // Runs on the calling thread; the body stream is handed on unread, so whoever
                // reads it holds the open response body.
                val response = FirebasePerfOkHttpClient.execute(call)
                responseCallback?.isDone = true
                DEFAULT_JOB_RESULT.copy(
                        responseAbstract = FlagTriple(
                                response.code,
                                response.isSuccessful,
                                response.isRedirect
                        ),
                        responseStream = response.body?.byteStream(),
                        responseHeaders = response.headers.toList()
                )
            } catch (e: Exception) {
                // Any exception, including the I/O failure a cancelled call raises, becomes a
                // result with code -1; isDone stays false here because only the success path marks
                // it.
                DEFAULT_JOB_RESULT.copy(responseException = e)
            }
        }

        override fun isCancel(): Boolean {
            return call.isCanceled()
        }

        /**
         * True once a queued callback has seen a response or failure, or once execute has received
         * a response.
         */
        override fun isDone(): Boolean {
            return responseCallback?.isDone ?: false
        }

        override fun isExecuted(): Boolean {
            return call.isExecuted()
        }

        override fun toString(): String {
            return "DefaultHttpJob(call = " +
                    " ${call.logStr()}" +
                    ")"
        }
    }

    /**
     * Serves both as the OkHttp listener for the socket and as the job handed to the caller,
     * passing each event on to callback.
     */
    class DefaultWebSocketListener(val callback: IWebSocketListener)
        : WebSocketListener(), IWebSocketJob {

        /**
         * Set from whichever socket callback fired last; isExecuted reports whether it is set.
         */
        private var webSocket: WebSocket? = null
        /**
         * Written by attach on the thread that opened the socket and read by cancel, which may run
         * on another thread, so it is volatile.
         */
        @Volatile
        private var socketHandle: WebSocket? = null
        private var isCancel = false

        internal fun attach(socket: WebSocket) {
            socketHandle = socket
        }

        override fun cancel() {
            // If no callback has arrived yet, the handle returned when the socket was created is
            // cancelled instead.
            isCancel = true
            (webSocket ?: socketHandle)?.cancel()
        }

        override fun isCancel() = isCancel

        override fun isExecuted() = webSocket != null

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            this.webSocket = webSocket
            callback.onClosed(code, reason)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            this.webSocket = webSocket
            callback.onClosing(code, reason)
        }

        /**
         * Without a response, as when the connection never reached a server, the triple is -1,
         * false, false and the stream and headers are null; the throwable is passed both as is and
         * wrapped in an Exception.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            this.webSocket = webSocket
            callback.onFailure(
                    t,
                    FlagTriple(response?.code ?: -1, response?.isSuccessful ?: false, response?.isRedirect ?: false),
                    response?.body?.byteStream(),
                    response?.headers?.toList(),
                    Exception(t)
            )
        }

        @Throws(JSONException::class)
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            this.webSocket = webSocket
            callback.onMessage(bytes)
        }

        @Throws(JSONException::class)
        override fun onMessage(webSocket: WebSocket, text: String) {
            this.webSocket = webSocket
            callback.onMessage(text)
        }

        /**
         * Receives the handshake response OkHttp accepted for the upgrade, with its code and
         * headers; the exception slot is always null here.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {
            this.webSocket = webSocket
            callback.onOpen(
                    FlagTriple(response.code, response.isSuccessful, response.isRedirect),
                    response.body?.byteStream(),
                    response.headers.toList(),
                    null
            )
        }

        override fun sendMessage(message: String): Boolean {
            // This stays null until the session's first callback, so a send before then returns
            // false and queues nothing.
            // OkHttp queues the text frame; more than 16 MiB waiting closes the socket (1001) and
            // the message is refused, as is any message after the socket failed or closed.
            return this.webSocket?.send(message) ?: false
        }
    }
}
