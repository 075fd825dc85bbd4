package cz.obrirel.androidnativekit.http

import cz.obrirel.androidnativekit.http.data.IRequestData
import cz.obrirel.androidnativekit.http.data.InputStreamData
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Custom RequestBody class to allow progress listening when data is being uploaded.
 */
class RequestDataRequestBody(
    requestData: IRequestData,
    contentType: String,
    progressListener: IDataUploadProgressListener
) : RequestBody() {
    /**
     * Content type
     */
    private val contentType: String

    /**
     * Progress listener handle
     */
    private val progressListener: IDataUploadProgressListener

    /**
     * Data to be uploaded
     */
    private val requestData: IRequestData

    /**
     * Create new request body for given data
     * @param requestData Data to be uploaded
     */
    init {
        this.requestData = requestData
        this.contentType = contentType
        this.progressListener = progressListener
    }

    override fun contentType(): MediaType? {
        // toMediaTypeOrNull returns null for an empty or malformed type.
        return contentType.toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        val data: InputStreamData = requestData.open()
        // use closes the stream even if a read or a flush throws.
        data.inputStream.source().use { source ->
            var len: Long
            var uploadedSize: Long = 0
            // Each read moves at most 2048 bytes into the sink's buffer. Flushing after each read
            // makes progress follow what has been sent. For example, 5000 bytes read in full
            // chunks report 2048, 2048 and 904, with totals of 2048, 4096 and 5000.
            while (-1L != source.read(sink.buffer, SEGMENT_SIZE).also { len = it }) {
                uploadedSize += len

                // Force data to be sent over network
                sink.flush()

                // Notify upload progress
                progressListener.onRequestDataSent(
                    len,
                    uploadedSize,
                    data.dataLength
                )
            }
        }
    }

    companion object {
        private const val SEGMENT_SIZE = 2048L
    }
}
