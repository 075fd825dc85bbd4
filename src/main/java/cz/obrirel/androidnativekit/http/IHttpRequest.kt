package cz.obrirel.androidnativekit.http

interface IHttpRequest {

    fun abort(abortReason: Int)


    /*
    open takes as a parameter the http method, which has value equal
    to one of the constants defined below.
     */
    fun open(httpMethod: Int, urlString: String)

    /*
    sendAsync is called after open(...). The argument is a byte array with request data.
    Or encoded URI.
    */
    fun sendAsync(data: ByteArray)
    /**
     * DefaultOkHttpRequest throws UnsupportedOperationException here unless
     * createRequestData(String) is overridden.
     */
    fun sendAsync(fileUri: String)
    fun isBusy(): Boolean

    /**
     * Set connection and data timeout
     * @param timeoutMs Timeout in milliseconds
     */
    fun setTimeout(timeoutMs: Long)
    /**
     * True only after a socket timeout that happened without an abort.
     */
    fun isTimeout(): Boolean

    /**
     * Enable or disable following redirects
     * @param followRedirects True if network request should follow HTTP redirects
     */
    fun setFollowRedirects(followRedirects: Boolean)

    /**
     * Set request header
     * @param header Header name
     * @param value Header value
     */
    fun setRequestHeader(header: String, value: String)

    /**
     * This method can be used only after onStatus callback is fired
     * @return Header value or null if requested header is not present in response
     */
    fun getResponseHeader(header: String): String?

    companion object {
        // Values for open's httpMethod. In DefaultOkHttpRequest, any other value sends a GET.
        const val HTTP_METHOD_GET = 0
        const val HTTP_METHOD_POST = 1
        const val HTTP_METHOD_HEAD = 2
        const val HTTP_METHOD_DELETE = 3
        const val HTTP_METHOD_PUT = 4
    }
}
