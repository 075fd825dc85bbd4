/*
 * Drives IHttpRequest implementations against an in-process JDK HttpServer on loopback, while
 * NativeSide records the callbacks a native caller receives. Every request is used in the order
 * open, setRequestHeader, sendAsync. The test then waits on NativeSide's latch, which
 * onResponseReceived or onError releases. /echo answers 201 with the request body and reports the
 * method and the attempt header. /flaky drops the attempt numbered "1" and answers later ones, so
 * a call there succeeds only if it is retried.
 */
package cz.obrirel.androidnativekit.http

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import cz.obrirel.androidnativekit.http.factory.DefaultHttpRequestInstanceFactory
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The requests the e-mail core drives through IHttpRequest, against an echo server on loopback. */
@RunWith(RobolectricTestRunner::class)
class NativeHttpBridgeTest {

    /**
     * Port 0 lets the system pick a free port, which url reads back from server.address. A backlog
     * of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/echo") { exchange ->
            val body = exchange.requestBody.readAllBytes()
            // The echoed headers let a test see which method and which attempt number reached the
            // server. A missing attempt header comes back as an empty string.
            exchange.responseHeaders.set("X-Method", exchange.requestMethod)
            exchange.responseHeaders.set("X-Attempt", exchange.requestHeaders.getFirst("X-AppRequest-Attempt") ?: "")
            // Sends the exact body length, so the client reads the echo back byte for byte.
            exchange.sendResponseHeaders(201, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        createContext("/flaky") { exchange ->
            // The first attempt of a call loses its connection; later ones are answered.
            if (exchange.requestHeaders.getFirst("X-AppRequest-Attempt") == "1") {
                // Closing before any response headers are sent leaves the client with no response
                // for attempt 1.
                exchange.close()
                return@createContext
            }
            // 2 is the byte length of "ok".
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("ok".toByteArray()) }
        }
        // The server starts when the test instance is built. JUnit builds one instance per test,
        // and stop() shuts it down afterwards.
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/echo"

    @After
    fun stop() = server.stop(0)

    /** The native side's part: records what the request reports. */
    private class NativeSide : IHttpRequestCallbacks {
        // With a count of 1, whichever of onResponseReceived and onError comes first releases the
        // wait. Later countDown calls change nothing.
        val done = CountDownLatch(1)
        // Collects the response chunks in arrival order, taking only the first length bytes of
        // each chunk.
        val body = ByteArrayOutputStream()
        var status = 0
        var errors = 0
        // Keeps the running total of the latest progress callback, so after a full upload it
        // equals the body size.
        var uploaded = 0L

        override fun onStatus(status: Int, statusMessage: String?): Boolean {
            this.status = status
            return true
        }

        override fun onDataAvailable(data: ByteArray?, length: Int): Boolean {
            body.write(data!!, 0, length)
            return true
        }

        override fun onResponseReceived(): Boolean {
            done.countDown()
            return true
        }

        override fun onError(): Boolean {
            errors++
            done.countDown()
            return true
        }

        override fun onRequestDataSent(bytesRead: Long, totalBytesRead: Long, totalDataLength: Long): Boolean {
            uploaded = totalBytesRead
            return true
        }
    }

    /**
     * Shared check for a successful POST to /echo. "hello core" is 10 bytes, so the upload total
     * must be 10 and the echo must return the same text. Status 201 and X-Method POST show the
     * echo handler answered.
     */
    private fun exchange(request: IHttpRequest, native: NativeSide) {
        request.open(IHttpRequest.HTTP_METHOD_POST, url)
        request.setRequestHeader("Content-Type", "text/plain")
        request.sendAsync("hello core".toByteArray())
        // Fails if neither completion callback arrives within 10 seconds.
        assertTrue(native.done.await(10, TimeUnit.SECONDS))
        assertEquals(0, native.errors)
        assertEquals(201, native.status)
        assertEquals("hello core", native.body.toString())
        assertEquals(10L, native.uploaded)
        assertEquals("POST", request.getResponseHeader("X-Method"))
    }

    @Test
    fun retryableRequestStreamsResponseToNativeSide() {
        val native = NativeSide()
        // Uses the default RetryConfig. X-Attempt "1" shows that the first attempt carried the
        // attempt header and succeeded.
        val request = RetryableOkHttpRequest(OkHttpClient(), CoroutineScope(Dispatchers.IO), null, native,
            RetryableOkHttpRequest.RetryConfig())
        exchange(request, native)
        assertEquals("1", request.getResponseHeader("X-Attempt"))
    }

    @Test
    fun listedFrpcMethodIsRetriedAfterFailedFirstAttempt() {
        // The method name is appended after a fixed header. The byte just before it is 9, the
        // length of "user.sync", in the same place where the long-name test puts method.length.
        val call = byteArrayOf(0xCA.toByte(), 0x11, 2, 1, 0x68, 9) + "user.sync".toByteArray()
        // Both requests send the same call to /flaky. Only the first lists user.sync in
        // frpcMethods, so the config alone decides whether the dropped first attempt is retried.
        val requests = listOf("user.sync", "user.other").map { retried ->
            val native = NativeSide()
            val request = RetryableOkHttpRequest(OkHttpClient(), CoroutineScope(Dispatchers.IO), null, native,
                RetryableOkHttpRequest.RetryConfig(frpcMethods = listOf(retried)))
            request.open(IHttpRequest.HTTP_METHOD_POST, url.replace("/echo", "/flaky"))
            request.setRequestHeader("Content-Type", "application/x-frpc")
            request.sendAsync(call)
            native
        }
        // Each request must end, by success or error, within 10 seconds.
        requests.forEach { assertTrue(it.done.await(10, TimeUnit.SECONDS)) }
        assertEquals(0, requests[0].errors)
        assertEquals("ok", requests[0].body.toString())
        // a method not listed gets one attempt only
        assertEquals(1, requests[1].errors)
        // The status stays 0 because onStatus never ran for the failed attempt.
        assertEquals(0, requests[1].status)
    }

    @Test
    fun frpcCallWithLongMethodNameIsSent() {
        // A name of 200 characters: its length byte reads as negative when taken as signed.
        val method = "user." + "x".repeat(195)
        // method.length is 200, and 200.toByte() is -56. The test still expects the call to be
        // sent and echoed with 201.
        val call = byteArrayOf(0xCA.toByte(), 0x11, 2, 1, 0x68, method.length.toByte()) + method.toByteArray()
        val native = NativeSide()
        val request = RetryableOkHttpRequest(OkHttpClient(), CoroutineScope(Dispatchers.IO), null, native,
            RetryableOkHttpRequest.RetryConfig())
        request.open(IHttpRequest.HTTP_METHOD_POST, url)
        request.setRequestHeader("Content-Type", "application/x-frpc")
        request.sendAsync(call)
        assertTrue(native.done.await(10, TimeUnit.SECONDS))
        assertEquals(0, native.errors)
        assertEquals(201, native.status)
    }

    @Test
    fun defaultRequestWithEmptyUrlFailsAndIsNoLongerBusy() {
        val native = NativeSide()
        val request = DefaultOkHttpRequest(native, OkHttpClient())
        // An empty URL cannot make a request, so the one expected outcome is a single onError.
        request.open(IHttpRequest.HTTP_METHOD_GET, "")
        request.sendAsync(ByteArray(0))
        // Waits through join, with a limit of 10_000, instead of the latch.
        request.join(10_000)
        assertEquals(1, native.errors)
        // The request must not stay busy after the failed send.
        assertFalse(request.isBusy())
    }

    @Test
    fun defaultRequestFromFactoryStreamsResponseToNativeSide() {
        val native = NativeSide()
        // The factory's default instance must pass the same echo check as the retryable one.
        exchange(DefaultHttpRequestInstanceFactory().createInstance(native), native)
    }
}
