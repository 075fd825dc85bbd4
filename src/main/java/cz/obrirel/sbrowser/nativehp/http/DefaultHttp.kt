package cz.obrirel.sbrowser.nativehp.http

import android.content.Context

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.sbrowser.nativehp.http.IHttp.IJob
import cz.obrirel.sbrowser.nativehp.http.IHttp.IRequest
import cz.obrirel.sbrowser.nativehp.http.IHttp.IResponseHandler
import cz.obrirel.sbrowser.nativehp.http.IHttp.IWebSocketJob
import cz.obrirel.sbrowser.nativehp.http.IHttp.IWebSocketListener
import cz.obrirel.sbrowser.nativehp.http.IHttp.JobResult
import cz.obrirel.sbrowser.nativehp.okhttp.OkHttpUtils

import java.io.IOException
import java.net.ProtocolException
import java.util.Random

import org.json.JSONException

import unnamed.Bytes
import unnamed.BytesFactory
import unnamed.HttpCall
import unnamed.HttpCallFactory
import unnamed.HttpCallback
import unnamed.HttpRequest
import unnamed.HttpResponse
import unnamed.ListenerFactory
import unnamed.RealHttpCall
import unnamed.RequestInterceptor
import unnamed.ResponseAbstract
import unnamed.WebSocketUpgradeCallback
import unnamed.WsConnection
import unnamed.WsFrame
import unnamed.WsListener
import unnamed.WsSession

class DefaultHttp(context: Context) : IHttp {

    private var bearerInterceptor: RequestInterceptor? = null
    private var dsCookieInterceptor: RequestInterceptor? = null
    private var client = OkHttpUtils.getClient(context)

    private fun requestFactory(request: IRequest, requestMethod: Int): HttpRequest {
        return HttpRequest(RequestBuilderFactory.createRequestBuilder(request, requestMethod))
    }

    override fun authBearer(context: Context, interceptor: RequestInterceptor?) {
        // The bearer interceptor is only stored here. It is used only for the per-socket client in
        // obtainWebSocket.
        bearerInterceptor = interceptor
    }

    override fun authDsCookie(context: Context, interceptor: RequestInterceptor?) {
        // Each change builds a new client, so jobs created earlier keep the interceptors they
        // started with. Passing null removes the current interceptor and adds nothing.
        val newBuilder = client.newBuilder()
        val interceptors = newBuilder.interceptors
        dsCookieInterceptor?.let(interceptors::remove)
        interceptor?.let(interceptors::add)
        dsCookieInterceptor = interceptor
        client = HttpCallFactory(newBuilder)
    }

    override fun delete(request: IRequest): IJob {
        return DefaultHttpJob(client.newCall(requestFactory(request, 3)))
    }

    override fun get(request: IRequest): IJob {
        return DefaultHttpJob(client.newCall(requestFactory(request, 1)))
    }

    override fun obtainWebSocket(request: IRequest, listener: IWebSocketListener): IWebSocketJob {
        val socketListener = DefaultWebSocketListener(listener)
        val dsCookieInterceptor = this.dsCookieInterceptor
        val bearerInterceptor = this.bearerInterceptor

        // The socket opens only when both interceptors are set. Otherwise the returned job never
        // runs and isExecuted stays false.
        if (dsCookieInterceptor != null && bearerInterceptor != null) {
            val requestBuilder = requestFactory(request, 1)
            // The socket gets its own client with the cookie interceptor swapped for the bearer
            // one. The shared client and its interceptors are left unchanged.
            val newBuilder = client.newBuilder()
            val interceptors = newBuilder.interceptors
            interceptors.remove(dsCookieInterceptor)
            interceptors.add(bearerInterceptor)
            val client = HttpCallFactory(newBuilder)
            val webSocket = WsSession(
                    client.scheduler,
                    requestBuilder,
                    socketListener,
                    Random(),
                    client.pingInterval,
                    client.minCompressSize,
                    client.closeTimeout
            )

            // The extensions header is set below to permessage-deflate, so a caller-supplied value
            // is refused and fails the socket instead.
            if (requestBuilder.header("Sec-WebSocket-Extensions") != null) {
                webSocket.failWebSocket(ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"))
            } else {
                // dedicated client for the upgrade handshake
                val upgradeClientBuilder = client.newBuilder()
                upgradeClientBuilder.eventListenerFactory = ListenerFactory(18)
                upgradeClientBuilder.protocols(WsSession.PROTOCOLS)
                val upgradeClient = HttpCallFactory(upgradeClientBuilder)

                val upgradeRequestBuilder = requestBuilder.newBuilder()
                upgradeRequestBuilder.header("Upgrade", "websocket")
                upgradeRequestBuilder.header("Connection", "Upgrade")
                upgradeRequestBuilder.header("Sec-WebSocket-Key", webSocket.key)
                // Version 13 is the protocol version that RFC 6455 requires in the handshake.
                upgradeRequestBuilder.header("Sec-WebSocket-Version", "13")
                upgradeRequestBuilder.header("Sec-WebSocket-Extensions", "permessage-deflate")
                val request = HttpRequest(upgradeRequestBuilder)

                val realCall = RealHttpCall(upgradeClient, request, true)
                webSocket.call = realCall
                realCall.enqueue(WebSocketUpgradeCallback(23, webSocket, request, false))
            }
        }
        return socketListener
    }

    override fun post(request: IRequest): IJob {
        return DefaultHttpJob(client.newCall(requestFactory(request, 2)))
    }

    open class DefaultCallback(val handler: IResponseHandler?) : HttpCallback {

        open var isDone = false

        override fun onFailure(call: HttpCall, e: IOException) {
            // A failed transport has no HTTP status, so the code is reported as -1 with no body or
            // headers.
            handler?.handle(ResponseAbstract(-1, false, false), null, null, e)
            // The flag is set only after the handler returns. It reads false while the handler
            // runs, and stays false if the handler throws.
            isDone = true
        }

        override fun onResponse(call: HttpCall, response: HttpResponse) {
            handler?.handle(
                    ResponseAbstract(
                            response.code,
                            response.isSuccessful,
                            response.isRedirect
                    ),
                    response.body.byteStream(),
                    response.headers.toList(),
                    null
            )
            isDone = true
        }
    }

    class DefaultHttpJob(val call: HttpCall) : IJob {

        companion object {
            @JvmStatic
            val DEFAULT_RESPONSE_ABSTRACT = ResponseAbstract(-1, false, false)

            @JvmStatic
            val DEFAULT_JOB_RESULT = JobResult(DEFAULT_RESPONSE_ABSTRACT, null, null, null)

            @JvmStatic
            private fun HttpCall.logStr(): String {
                return (this as RealHttpCall).originalRequest.url.toString()
            }
        }

        private var responseCallback: DefaultCallback? = null

        /**
         * This and the other casts require the call to be a RealHttpCall. Any other HttpCall
         * throws ClassCastException.
         */
        override fun cancel() {
            (call as RealHttpCall).cancel()
        }

        override fun enqueue(handler: IResponseHandler) {
            responseCallback = DefaultCallback(handler)
            FirebasePerfOkHttpClient.enqueue(call, responseCallback!!)
        }

        override fun execute(): JobResult {
            return try {
                responseCallback = DefaultCallback(null)
                val response = FirebasePerfOkHttpClient.execute(call)
                // This is reached only after a response arrives. When execute throws, isDone stays
                // false.
                responseCallback?.isDone = true
                DEFAULT_JOB_RESULT.copy(
                        responseAbstractOrNull = ResponseAbstract(
                                response.code,
                                response.isSuccessful,
                                response.isRedirect
                        ),
                        bodyOrEmpty = response.body.byteStream(),
                        headersOrEmpty = response.headers.toList()
                )
            } catch (e: Exception) {
                DEFAULT_JOB_RESULT.copy(exceptionOrNull = e)
            }
        }

        override fun isCancel(): Boolean {
            return (call as RealHttpCall).canceled
        }

        override fun isDone(): Boolean {
            // Before enqueue or execute there is no callback, so this reports false.
            return responseCallback?.isDone ?: false
        }

        override fun isExecuted(): Boolean {
            return (call as RealHttpCall).executed.get()
        }

        override fun toString(): String {
            return "DefaultHttpJob(call = " +
                    " ${call.logStr()}" +
                    ")"
        }
    }

    class DefaultWebSocketListener(val callback: IWebSocketListener)
        : WsListener(), IWebSocketJob {

        private var webSocket: WsConnection? = null
        private var isCancel = false

        override fun cancel() {
            // If no callback has arrived yet, there is no session to cancel, so only the flag is
            // recorded.
            isCancel = true
            (webSocket as WsSession?)?.cancel()
        }

        override fun isCancel() = isCancel

        override fun isExecuted() = webSocket != null

        override fun onClosed(webSocket: WsConnection, code: Int, reason: String) {
            // Every callback stores the session, so the first event of any kind makes isExecuted
            // true and enables sendMessage.
            this.webSocket = webSocket
            callback.onClosed(code, reason)
        }

        override fun onClosing(webSocket: WsConnection, code: Int, reason: String) {
            this.webSocket = webSocket
            callback.onClosing(code, reason)
        }

        override fun onFailure(webSocket: WsConnection, t: Throwable, response: HttpResponse?) {
            this.webSocket = webSocket
            callback.onFailure(
                    t,
                    ResponseAbstract(response?.code ?: -1, response?.isSuccessful ?: false, response?.isRedirect ?: false),
                    response?.body?.byteStream(),
                    response?.headers?.toList(),
                    Exception(t)
            )
        }

        @Throws(JSONException::class)
        override fun onMessage(webSocket: WsConnection, bytes: Bytes) {
            this.webSocket = webSocket
            callback.onMessage(bytes)
        }

        @Throws(JSONException::class)
        override fun onMessage(webSocket: WsConnection, text: String) {
            this.webSocket = webSocket
            callback.onMessage(text)
        }

        override fun onOpen(webSocket: WsConnection, response: HttpResponse) {
            this.webSocket = webSocket
            callback.onOpen(
                    ResponseAbstract(response.code, response.isSuccessful, response.isRedirect),
                    response.body.byteStream(),
                    response.headers.toList(),
                    null
            )
        }

        override fun sendMessage(message: String): Boolean {
            // This stays null until the session's first callback, so a send before then returns
            // false and queues nothing.
            val webSocket = this.webSocket
            var sent = false
            if (webSocket != null) {
                val session = webSocket as WsSession
                val bytes = BytesFactory.encodeUtf8(message)
                // Locking on the session makes the failed and close checks, the queue-size update
                // and the enqueue one atomic step for anything else that locks the session.
                synchronized(session) {
                    if (!session.failed && !session.enqueuedClose) {
                        val queueSize = session.queueSize
                        val data = bytes.data
                        // at most 16 MiB may wait in the outgoing queue
                        if (data.size + queueSize > 16777216L) {
                            // Overflow closes the whole socket rather than dropping only this
                            // message.
                            session.close(1001, null)
                        } else {
                            session.queueSize = queueSize + data.size
                            // opcode 1: text frame
                            session.messageQueue.add(WsFrame(1, bytes))
                            session.runWriter()
                            sent = true
                        }
                    }
                }
                return sent
            }
            return false
        }
    }
}
