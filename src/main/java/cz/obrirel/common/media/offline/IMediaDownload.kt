package cz.obrirel.common.media.offline

import cz.obrirel.common.media.offline.model.IDownloadableMediaModel

/**
 * Download control for media models, each call taking the whole model. setDownloadOnWifiOnly
 * defaults foreground to true, so callers that omit it always get that variant; the other
 * parameters have no defaults.
 */
interface IMediaDownload {

    /**
     * Downloads media.
     * @param mediaModel media model to download
     */
    fun downloadMedia(mediaModel: IDownloadableMediaModel)

    /**
     * Pauses download of specified media.
     * @param mediaModel media model to pause
     */
    fun pauseDownload(mediaModel: IDownloadableMediaModel)
    /**
     * Resumes download of specified media model.
     * @param mediaModel media model to resume
     */
    fun resumeDownload(mediaModel: IDownloadableMediaModel)

    /**
     * Pauses download of all items.
     */
    fun pauseAllDownloads()
    /**
     * Resumes download of all paused items.
     */
    fun resumeAllDownloads()
    /**
     * Deletes all items and cancels their download.
     */
    fun deleteAllDownloads()

    /**
     * Sets downloads to be reconfigured to wifi only or not.
     * @param wifiOnly whether downloads may run only on wifi
     */
    fun setDownloadOnWifiOnly(wifiOnly: Boolean, foreground: Boolean = true)

    /**
     * Removes downloaded media.
     * @param mediaModel IDownloadableMediaModel
     */
    fun deleteDownloadedMedia(mediaModel: IDownloadableMediaModel)

}
