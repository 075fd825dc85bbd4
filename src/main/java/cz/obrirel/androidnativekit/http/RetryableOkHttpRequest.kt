package cz.obrirel.androidnativekit.http

import cz.obrirel.androidnativekit.http.data.ByteData
import cz.obrirel.androidnativekit.http.data.IRequestData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.Util

/**
 * Streams the body in chunks of at most chunkSize bytes as they are collected.
 */
private fun Response.readBody(chunkSize: Int = 1024): Flow<BodyChunk> {
    // A response without a body yields an empty flow.
    val body = this.body ?: return emptyFlow()

    return flow {
        val buffer = ByteArray(chunkSize)
        val inputStream = body.byteStream()
        var bytes = inputStream.read(buffer)
        while (bytes != -1) {
            // Every chunk is built on the same buffer array, and only its first `bytes` entries
            // belong to it.
            emit(BodyChunk(buffer, bytes))
            bytes = inputStream.read(buffer)
        }
    }
}

/**
 * Returns -1 when the size is not known up front, which is any non-ByteData source.
 */
internal fun IRequestData.requestSize(): Long {
    return when (this) {
        is ByteData -> data.size.toLong()
        else -> -1L
    }
}

internal fun Request.Builder.setMethodWithData(
    httpMethod: Int,
    data: IRequestData,
    contentType: String?,
    uploadListener: IDataUploadProgressListener
) {
    // Codes: 0 GET, 1 POST, 2 HEAD, 3 DELETE, 4 PUT. Any other value leaves the builder's method
    // unchanged.
    when (httpMethod) {
        0 -> get()
        1 -> post(RequestDataRequestBody(data, contentType, uploadListener))
        2 -> method("HEAD", null)
        3 -> method(
            "DELETE",
            if (data.isEmpty()) {
                // An empty DELETE still sends an explicit empty body.
                Util.EMPTY_REQUEST
            } else {
                RequestDataRequestBody(data, contentType, uploadListener)
            }
        )
        4 -> put(RequestDataRequestBody(data, contentType, uploadListener))
    }
}
