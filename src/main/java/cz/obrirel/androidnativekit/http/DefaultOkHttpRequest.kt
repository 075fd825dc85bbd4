/*
 * Performs one HTTP request on its own thread with OkHttp and reports each stage through
 * IHttpRequestCallbacks. The caller calls open, then setRequestHeader and setFollowRedirects as
 * needed, then sendAsync, which stores the body, marks the object busy and starts the thread. run
 * builds and executes the call, reports the status, streams the body through onDataAvailable and
 * finishes with onResponseReceived, or reports onError. abort can arrive from another thread;
 * mAbortLock orders it against the status, data, completion and error callbacks, so no such
 * callback follows once the flag is seen. Because sendAsync calls Thread.start, each instance can
 * send only once.
 */
package cz.obrirel.androidnativekit.http

import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.androidnativekit.NativeCallbackClass
import cz.obrirel.androidnativekit.http.data.ByteData
import cz.obrirel.androidnativekit.http.data.IRequestData
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@NativeCallbackClass // Do not obfuscate!!
open class DefaultOkHttpRequest(
    private val mCallbacks: IHttpRequestCallbacks,
    private val mHttpClient: OkHttpClient
) : Thread(), IHttpRequest, IDataUploadProgressListener {

    /**
     * Keys are kept exactly as given, so names differing only in case are separate entries, and
     * all of them are sent.
     */
    private val mRequestProperties: MutableMap<String, String>
    private var mUrlString: String? =
        null
    /**
     * Defaults to 0, which equals HTTP_METHOD_GET.
     */
    private var mHttpMethod = 0
    private var mBusy: Boolean

    private var mTimeout: Boolean
    /**
     * Kept as a field so the finally block can close it and getResponseHeader can read it.
     */
    private var mResponse: Response? =
        null //HACK: fix to close connection of pending request

    /** Call in progress, cancelled on abort  */
    private var mCall: Call? = null

    /** Request was aborted  */
    private var mAborted: Boolean = false

    /** Used for Abort synchronization  */
    private val mAbortLock = Any()

    /** Request body data -- for POST/PUT/DELETE requests  */
    private var mData: IRequestData? = null

    /** Follow HTTP redirects  */
    private var mFollowRedirects: Boolean

    /**
     * Redirects are followed unless setFollowRedirects(false) is called before sendAsync.
     */
    init {
        mRequestProperties = HashMap()
        mBusy = false
        mTimeout = false
        mAborted = false
        mFollowRedirects = true
    }

    /**
     * Subclasses can override this hook; here the byte array is only wrapped in ByteData.
     */
    open fun createRequestData(data: ByteArray): IRequestData {
        return ByteData(data)
    }

    /**
     * Here the URI form throws, so sendAsync(fileUri) fails before setBusy and before the thread
     * starts.
     */
    open fun createRequestData(fileUri: String): IRequestData {
        throw UnsupportedOperationException("Not implemented!")
    }

    /**
     * Matches the header name case-insensitively; if several names match, the last one in map
     * order wins. With none it returns an empty string, which gives a body with no media type.
     */
    open val contentType: String
        get() {
            var ct = ""
            for ((key, value) in mRequestProperties) {
                if ("content-type".equals(key, ignoreCase = true)) {
                    ct = value
                }
            }
            return ct
        }

    @Synchronized
    override fun isBusy(): Boolean {
        return mBusy
    }

    @Synchronized
    open fun setBusy(busy: Boolean) {
        this.mBusy = busy
    }

    override fun isTimeout(): Boolean {
        return mTimeout
    }

    @Synchronized
    open fun setTimeouted(timeout: Boolean) {
        this.mTimeout = timeout
    }

    /**
     * Cancelling the in-flight call makes a blocked execute or read throw; the catch blocks then
     * see the flag and skip a second onError. If abort comes before run, run stops with
     * AbortException before connecting.
     */
    override fun abort(abortReason: Int) {
        synchronized(mAbortLock) {
            mAborted = true
            mCall?.cancel()
            mCallbacks.onError()
        }
    }

    /**
     * Only spaces are encoded: "a b" becomes "a%20b".
     */
    override fun open(httpMethod: Int, urlString: String) {
        mHttpMethod = httpMethod
        // Urls with spaces in them are not well formatted, encode the spaces
        mUrlString = urlString.replace(" ", "%20")
    }

    /**
     * mData is assigned before start(), so the new thread sees it.
     */
    override fun sendAsync(data: ByteArray) {
        mData = createRequestData(data)
        setBusy(true)
        start()
    }

    override fun sendAsync(fileUri: String) {
        mData = createRequestData(fileUri)
        setBusy(true)
        start()
    }

    override fun setTimeout(timeoutMs: Long) {
        // No-op
    }

    override fun setFollowRedirects(followRedirects: Boolean) {
        mFollowRedirects = followRedirects
    }

    override fun run() {
        // Validate input
        val urlString = mUrlString
        // A null or empty URL and a URL that cannot be parsed are both reported as onError, unless
        // aborted, and the busy flag is cleared.
        if (urlString == null || urlString.isEmpty()) {
            Log.e("NativeHttpRequest", "Mission or invalid url!")
            if (!mAborted) {
                mCallbacks.onError()
            }
            setBusy(false)
            return
        }
        var tryUrl: HttpUrl? = null
        try {
            tryUrl = urlString.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            // Invalid url is reported below
        }
        if (tryUrl == null) {
            Log.e("NativeHttpRequest", "Mission or invalid url!")
            if (!mAborted) {
                mCallbacks.onError()
            }
            setBusy(false)
            return
        }
        var dataInstream: InputStream? = null
        try {

            // Test if we got aborted before yet
            synchronized(mAbortLock) { if (mAborted) throw AbortException() }

            // Build request
            val requestBuilder = Request.Builder()
            requestBuilder.url(urlString)
            for ((k, v) in mRequestProperties) {
                requestBuilder.addHeader(k, v)
            }

            // Set content type
            val contentType = this.contentType

            // What type of HTTP request we should send
            when (mHttpMethod) {
                // DELETE, PUT and POST send mData with upload progress reported to this object. A
                // method value matching no constant leaves the builder's default, GET.
                IHttpRequest.Companion.HTTP_METHOD_HEAD -> requestBuilder.method("HEAD", null)
                IHttpRequest.Companion.HTTP_METHOD_DELETE -> requestBuilder.method(
                    "DELETE",
                    RequestDataRequestBody(mData!!, contentType, this)
                )

                IHttpRequest.Companion.HTTP_METHOD_PUT -> requestBuilder.put(
                    RequestDataRequestBody(
                        mData!!, contentType, this
                    )
                )

                IHttpRequest.Companion.HTTP_METHOD_POST -> requestBuilder.post(
                    RequestDataRequestBody(
                        mData!!, contentType, this
                    )
                )

                IHttpRequest.Companion.HTTP_METHOD_GET -> requestBuilder.get()
            }
            // Build Okhttp request from attributes
            val request = requestBuilder.build()

            // Set up http client
            val clientBuilder = mHttpClient.newBuilder()
            clientBuilder.followRedirects(mFollowRedirects)
            clientBuilder.followSslRedirects(mFollowRedirects)

            // Start the connection
            val call = clientBuilder.build().newCall(request)
            // mCall is published under the lock, so either abort sees it and cancels it, or the
            // flag is seen here first.
            synchronized(mAbortLock) {
                if (mAborted) throw AbortException()
                mCall = call
            }
            // Blocks this thread until the headers arrive; FirebasePerfOkHttpClient adds
            // performance monitoring around execute.
            val response = FirebasePerfOkHttpClient.execute(call)

            // Hack - we need mResponse reference in final block to ensure closing
            mResponse = response

            // Extract status
            val code = response.code
            val message = response.message

            // Notify that connection was established and send status code
            synchronized(mAbortLock) {
                if (mAborted) {
                    throw AbortException()
                }
                // The status is reported before the body is read, so getResponseHeader works from
                // onStatus onward.
                mCallbacks.onStatus(code, message)
            }

            // Start reading data
            dataInstream = response.body!!.byteStream()
            // The same 1024-byte buffer is passed on each read, and only the first bytesRead bytes
            // are valid. The receiver must copy them before the next read overwrites them.
            val buffer = ByteArray(1024)
            var bytesRead: Int
            while (-1 != dataInstream.read(buffer).also { bytesRead = it }) {
                synchronized(mAbortLock) {
                    if (mAborted) {
                        throw AbortException()
                    }
                    mCallbacks.onDataAvailable(buffer, bytesRead)
                }
            }

            dataInstream.close()

            // Set response received callback
            synchronized(mAbortLock) {
                if (mAborted) {
                    throw AbortException()
                }
                mCallbacks.onResponseReceived()
            }
        } catch (e: AbortException) {
            // Ignore, it was aborted by user
            Log.e("NativeHttpRequest", e.toString())
        } catch (e: SocketTimeoutException) {
            // This catch comes before IOException because SocketTimeoutException is a subclass; in
            // the other order isTimeout could never become true.
            synchronized(mAbortLock) {
                if (!mAborted) {
                    setTimeouted(true)
                    mCallbacks.onError()
                }
            }
        } catch (e: SecurityException) {
            synchronized(mAbortLock) {
                if (!mAborted) {
                    e.printStackTrace()
                    mCallbacks.onError()
                }
            }
        } catch (e: IOException) {
            // Also catches the exception thrown when abort cancels the call, which is why the
            // abort flag is checked first.
            synchronized(mAbortLock) {
                if (!mAborted) {
                    e.printStackTrace()
                    mCallbacks.onError()
                }
            }
        } catch (e: IllegalArgumentException) {
            // OkHttp throws IllegalArgumentException, for example, for header names or values with
            // invalid characters.
            synchronized(mAbortLock) {
                if (!mAborted) {
                    e.printStackTrace()
                    mCallbacks.onError()
                }
            }
        } finally {
            // Runs on every path, abort included, so the stream and response are released; errors
            // while closing are only printed.
            try {
                dataInstream?.close()
                if (mResponse != null) {
                    mResponse!!.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        setBusy(false)
    }

    /**
     * Later calls with the same name replace the value; the map is read in run, so headers must be
     * set before sendAsync.
     */
    override fun setRequestHeader(header: String, value: String) {
        mRequestProperties[header] = value
    }

    /**
     * This method can be used only after onStatus event is fired
     * @return Null if requested header is not present in response or header of given name
     */
    override fun getResponseHeader(header: String): String? {
        // Null until execute has returned a response.
        if (mResponse == null) {
            return null
        }
        return mResponse!!.header(header)
    }

    /**
     * Called by RequestDataRequestBody on this thread during execute, outside mAbortLock.
     */
    override fun onRequestDataSent(
        uploadedChunkSize: Long,
        totalUploadedSize: Long,
        dataLength: Long
    ) {
        mCallbacks.onRequestDataSent(uploadedChunkSize, totalUploadedSize, dataLength)
    }

    /**
     * Thrown to jump from any step to its catch, which skips the remaining callbacks.
     */
    class AbortException : Exception()

    interface IErrorLogger {
        fun logException(exception: NativeHttpClientException?)
    }
}
