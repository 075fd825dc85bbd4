/*
 * Receives upload progress: the chunk just sent, the running total and the full length.
 */
package cz.obrirel.androidnativekit.http

interface IDataUploadProgressListener {
    fun onRequestDataSent(uploadedChunkSize: Long, totalUploadedSize: Long, dataLength: Long)
}
