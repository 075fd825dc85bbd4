/*
 * Runs one HTTP request for a native caller over OkHttp and reports status, body chunks, upload
 * progress and errors through IHttpRequestCallbacks. Callers set up a shared Request.Builder
 * through open and setRequestHeader, and then sendAsync launches a coroutine that sets the method
 * and body, obtains a response and streams its body. When the URL path or FRPC method is listed in
 * RetryConfig, obtainResponse races the first attempt against a second one. An abort flag, guarded
 * by abortLock and checked before each callback, stops all further callbacks once abort has
 * reported its error.
 */
package cz.obrirel.androidnativekit.http

import android.net.Uri
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.androidnativekit.http.data.ByteData
import cz.obrirel.androidnativekit.http.data.IRequestData
import cz.obrirel.androidnativekit.http.debug.INetworkStatsLogger
import cz.obrirel.androidnativekit.kexts.ContinuationCallback
import java.net.SocketTimeoutException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.EMPTY_REQUEST
import kotlinx.coroutines.Dispatchers

/**
 * Streams the body in reads of up to chunkSize bytes, and a response with no body gives an empty
 * flow. Every BodyChunk shares one buffer that the next read overwrites, so a collector must use
 * the bytes before it returns. The stream is closed when the use block in sendAsync closes the
 * response.
 */
private fun Response.readBody(chunkSize: Int = 1024): Flow<BodyChunk> {
    val body = this.body ?: return emptyFlow()

    return flow {
        val buffer = ByteArray(chunkSize)
        val inputStream = body.byteStream()
        var bytes = inputStream.read(buffer)
        while (bytes != -1) {
            emit(BodyChunk(buffer, bytes))
            bytes = inputStream.read(buffer)
        }
    }
}

/**
 * Only ByteData has a known size. Any other data reports -1, and that value is passed to the stats
 * logger as the request size.
 */
internal fun IRequestData.requestSize(): Long {
    return when (this) {
        is ByteData -> data.size.toLong()
        else -> -1L
    }
}

/**
 * POST and PUT always get a body that wraps data. DELETE sends OkHttp's empty body when data is
 * empty, and HEAD has no body. An unknown code leaves the builder's method as it was.
 */
internal fun Request.Builder.setMethodWithData(
    httpMethod: Int,
    data: IRequestData,
    contentType: String,
    uploadListener: IDataUploadProgressListener
) {
    when (httpMethod) {
        IHttpRequest.HTTP_METHOD_GET -> get()
        IHttpRequest.HTTP_METHOD_POST -> post(RequestDataRequestBody(data, contentType, uploadListener))
        IHttpRequest.HTTP_METHOD_HEAD -> method("HEAD", null)
        IHttpRequest.HTTP_METHOD_DELETE -> method(
            "DELETE",
            if (data.isEmpty()) {
                EMPTY_REQUEST
            } else {
                RequestDataRequestBody(data, contentType, uploadListener)
            }
        )
        IHttpRequest.HTTP_METHOD_PUT -> put(RequestDataRequestBody(data, contentType, uploadListener))
    }
}

open class RetryableOkHttpRequest(
    private val httpClient: OkHttpClient,
    private val scope: CoroutineScope,
    private val networkStatsLogger: INetworkStatsLogger?,
    private val callbacks: IHttpRequestCallbacks,
    private val retryConfig: RetryConfig,
): IHttpRequest, IDataUploadProgressListener {

    companion object {
        /**
         * Compared exactly, case included, with the last Content-Type value, so a value with
         * parameters such as a charset does not count as FRPC.
         */
        private const val FRPC_CONTENT_TYPE = "application/x-frpc"
    }

    private var httpMethod: Int = IHttpRequest.HTTP_METHOD_GET
    /**
     * Read and written under abortLock in abort and ensureNotAborted, so no callback can run after
     * abort has reported its error.
     */
    private var isAborted: Boolean = false
    private var isTimeout: Boolean = false
    /**
     * Set by sendAsync and cleared in its finally block. isBusy reads it.
     */
    private var requestJob: Job? = null
    /**
     * Kept after the body is closed, so getResponseHeader can still read the headers.
     */
    private var response: Response? = null
    /**
     * One id per instance, sent as X-AppRequest-Id on every attempt. Each attempt also gets its
     * own X-Correlation-Id.
     */
    private val requestId = UUID.randomUUID().toString()
    /**
     * Shared by open, setRequestHeader and every attempt. header() replaces earlier values, while
     * addHeader appends to them.
     */
    private val requestBuilder = Request.Builder()
    private val abortLock = Any()

    var url: Uri? = null

    private var contentType = ""

    private var followRedirects = true

    /**
     * Exact URL paths and FRPC method names whose requests get the raced second attempt. Both
     * lists are empty by default, so by default no request is retried.
     */
    data class RetryConfig(
        val urlPaths: List<String> = listOf(),
        val frpcMethods: List<String> = listOf()
    )

    class NativeAbortException: Exception("Request is aborted from native")

    /**
     * Sets the flag and reports the error while holding the lock. A callback already running
     * inside ensureNotAborted finishes first, and none runs afterwards.
     */
    override fun abort(abortReason: Int) {
        synchronized(abortLock) {
            isAborted = true
            callbacks.onError()
        }
    }

    /**
     * Enqueues the call and suspends until OkHttp answers. Cancelling the coroutine cancels the
     * call through ContinuationCallback. Any exception is returned as a failed Result instead of
     * being thrown, so obtainResponse can weigh the two attempts.
     */
    private suspend fun awaitResponseResult(attempt: Int): ResponseResult {
        val requestId = UUID.randomUUID().toString()
        // header() replaces the previous value, so each attempt sends only its own correlation id
        // and attempt number.
        requestBuilder.header("X-Correlation-Id", requestId)
        requestBuilder.header("X-AppRequest-Attempt", attempt.toString())
        return try {
            // Client copy that applies the current redirect setting
            val call = httpClient.newBuilder()
                .followRedirects(followRedirects)
                .followSslRedirects(followRedirects)
                .build().newCall(requestBuilder.build())
            val resp = suspendCancellableCoroutine { cont ->
                val callback = ContinuationCallback(call, cont)
                FirebasePerfOkHttpClient.enqueue(call, callback)
                cont.invokeOnCancellation(callback)
            }
            ResponseResult(Result.success(resp), attempt)
        } catch (e: Exception) {
            ResponseResult(Result.failure(e), 1)
        }
    }

    /**
     * Throws CancellationException if the coroutine was cancelled, then NativeAbortException if
     * the request was aborted. Otherwise it runs callback while holding the lock.
     */
    private fun ensureNotAborted(scope: CoroutineScope, callback: () -> Unit = {}) {
        scope.ensureActive()
        synchronized(abortLock) {
            if (isAborted) {
                throw NativeAbortException()
            } else {
                callback()
            }
        }
    }

    /**
     * Returns an empty string before any response arrives or when the header is absent.
     */
    override fun getResponseHeader(header: String): String = response?.header(header) ?: ""

    override fun isBusy(): Boolean = requestJob?.isActive ?: false

    override fun isTimeout(): Boolean = isTimeout

    override fun onRequestDataSent(uploadedChunkSize: Long, totalUploadedSize: Long, dataLength: Long) {
        callbacks.onRequestDataSent(uploadedChunkSize, totalUploadedSize, dataLength)
    }

    override fun open(httpMethod: Int, urlString: String) {
        this.httpMethod = httpMethod
        this.url = Uri.parse(urlString)
        requestBuilder.url(urlString)
    }

    private fun isFrpcCall() = contentType ==  FRPC_CONTENT_TYPE

    fun sendAsync(data: IRequestData) {
        if (isAborted) return
        // Uses Dispatchers.IO because the body is read from a blocking stream.
        requestJob = scope.launch(Dispatchers.IO) {
            try {
                ensureNotAborted(this)
                // The method is set here and not in open, so it uses the final content type and
                // the data passed to sendAsync.
                requestBuilder.setMethodWithData(httpMethod, data, contentType, this@RetryableOkHttpRequest)
                requestBuilder.header("X-AppRequest-Id", requestId)
                val response = obtainResponse(useRetryRequest(data))
                ensureNotAborted(this)
                if (response.attempt > 1) requestId.also { response.attempt }
                // getOrThrow rethrows a failed attempt's exception into the catch below. use
                // closes the response and its body stream after streaming.
                response.response.getOrThrow().use { frpcResp ->
                    this@RetryableOkHttpRequest.response = frpcResp
                    val code = frpcResp.code
                    val responseStr = frpcResp.message
                    ensureNotAborted(this) {
                        callbacks.onStatus(code, responseStr)
                    }
                    // Sums the chunk sizes. For example, a 2500-byte body read with a 1024-byte
                    // buffer gives 1024 + 1024 + 452 when each read fills the buffer.
                    var bytes = 0L
                    frpcResp.readBody().collect { item ->
                        ensureNotAborted(this) {
                            callbacks.onDataAvailable(item.data, item.size)
                        }
                        bytes += item.size
                    }
                    // Logs the URL of the response's request, which can differ from the opened URL
                    // after redirects.
                    logStats(frpcResp.request.url.toString(), data, data.requestSize(), bytes)
                    ensureNotAborted(this) {
                        callbacks.onResponseReceived()
                    }
                }
            } catch (e: Exception) {
                requestId.also {
                    e.toString()
                }
                // Recorded so that isTimeout reports it when the callbacks query it.
                if (e is SocketTimeoutException) isTimeout = true
                // After an abort, abort itself has already called onError, so the error is not
                // reported twice.
                if (e !is NativeAbortException) {
                    callbacks.onError()
                }
            } finally {
                requestJob = null
            }
        }
    }

    private fun logStats(
        url: String,
        requestData: IRequestData,
        requestSize: Long,
        responseSize: Long
    ) {
        if (requestData is ByteData && isFrpcCall()) {
            networkStatsLogger?.logFrpcStats(
                url,
                readFrpcMethod(requestData.data),
                requestSize,
                responseSize
            )
        } else {
            networkStatsLogger?.logStats(url, requestSize, responseSize)
        }
    }

    // Races the first attempt against a second one started after 2 s;
    // a failed first attempt waits so that the second one can win.
    private suspend fun obtainResponse(useRetryRequest: Boolean): ResponseResult {
        // Without retry, only the first attempt runs and its result is returned as is.
        if (!useRetryRequest) return awaitResponseResult(1)
        // job1 and job2 are standalone parents of the two async blocks, so the finally block must
        // cancel them, and that also cancels any OkHttp call still running. They never complete on
        // their own, so job2.join() returns only after job2 is cancelled, which happens once
        // select has taken the second attempt's result.
        val job1 = Job()
        val job2 = Job()
        return coroutineScope {
            try {
                // Whichever deferred finishes first wins. A first response at 0.5 s ends the race
                // before the second attempt starts, and a first response at 3 s still wins if the
                // second attempt, started at 2 s, has not answered yet.
                select<ResponseResult> {
                    async(job1) {
                        awaitResponseResult(1).also {
                            if (it.response.isFailure) {
                                job2.join()
                            }
                        }
                    }.onAwait { it }
                    async(job2) {
                        delay(2000)
                        // An abort during the delay throws NativeAbortException here. select
                        // passes it on to sendAsync, which then skips onError.
                        ensureNotAborted(this)
                        awaitResponseResult(2)
                    }.onAwait { it }
                }
            } finally {
                job1.cancel()
                job2.cancel()
            }
        }
    }

    // Byte 5 holds the method name length, the name starts at byte 6
    private fun readFrpcMethod(data: ByteArray): String =
        if (data.size < 6 || data.size < 6 + (data[5].toInt() and 0xFF))
            "" else data.copyOfRange(6, 6 + (data[5].toInt() and 0xFF))
        .toString(Charsets.UTF_8)

    /**
     * Matches exact entries only. If urlPaths lists /api/items, a URL with path /api/items/1 is
     * not retried. FRPC requests are matched by method name only, and a missing URL or path
     * compares as an empty string.
     */
    private fun useRetryRequest(requestData: IRequestData): Boolean =
        if (requestData is ByteData && isFrpcCall()) {
            retryConfig.frpcMethods.contains(readFrpcMethod(requestData.data))
        } else {
            retryConfig.urlPaths.contains(url?.path ?:"")
        }

    /**
     * Read each time an attempt builds its client copy, so it must be set before sendAsync.
     */
    override fun setFollowRedirects(followRedirects: Boolean) {
        this.followRedirects = followRedirects
    }

    /**
     * addHeader appends, so setting a header twice sends both values. The last Content-Type value
     * decides the body type and FRPC detection.
     */
    override fun setRequestHeader(header: String, value: String) {
        requestBuilder.addHeader(header, value)
        if ("content-type".equals(header, true)) contentType = value
    }

    override fun setTimeout(timeoutMs: Long) = Unit

    /**
     * Wraps the bytes as ByteData, which requestSize, logStats and useRetryRequest can measure and
     * parse.
     */
    override fun sendAsync(data: ByteArray) {
        sendAsync(ByteData(data))
    }

    override fun sendAsync(fileUri: String) {
        throw UnsupportedOperationException("Sending file by uri is not supported")
    }
}
