package cz.obrirel.androidnativekit.http

/**
 * These are called from the request's own thread. DefaultOkHttpRequest ignores the returned
 * Boolean values.
 */
interface IHttpRequestCallbacks {

    /**
     * Called when a network connection is established.
     * @param status HTTP status code.
     * @param statusMessage HTTP status message.
     */
    fun onStatus(status: Int, statusMessage: String?): Boolean

    /**
     * Called when the response has been received completely.
     */
    fun onResponseReceived(): Boolean

    /**
     * Called when part or entire response data has been received.
     * @param data A parameter that contains received data.
     * @param length A length of received data.
     */
    fun onDataAvailable(data: ByteArray?, length: Int): Boolean

    /**
     * Called when an error occurred.
     */
    fun onError(): Boolean

    fun onRequestDataSent(bytesRead: Long, totalBytesRead: Long, totalDataLength: Long): Boolean
}
