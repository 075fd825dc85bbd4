package cz.obrirel.common.media.offline

/** Downloads media and tells its [IMediaDownloadCallback]s how they go. */
interface IMediaDownloadManager : IMediaDownload {
    fun addDownloadListener(listener: IMediaDownloadCallback)

    fun removeDownloadListener(listener: IMediaDownloadCallback)
}
