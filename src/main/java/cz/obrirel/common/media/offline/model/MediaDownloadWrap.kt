/*
 * Mutable holder that pairs a downloadable media item with an integer download state (default 1)
 * and a progress percentage (default 0).
 */
package cz.obrirel.common.media.offline.model

data class MediaDownloadWrap(
    val media: IDownloadableMediaModel,
    var downloadState: Int = 1,
    var downloadProgressPct: Int = 0
)
