package cz.obrirel.common.media.offline

/**
 * Told about the downloads of a [IMediaDownloadManager]: state changes with their progress, and
 * errors (codes of [cz.obrirel.common.media.manager.IMediaPlaybackManager.MediaDownloadError]).
 */
interface IMediaDownloadCallback {
    fun onDownloadStateChange(mediaId: String, state: Int, percentDownloaded: Float)

    fun onError(mediaId: String, errorCode: Int)
}
