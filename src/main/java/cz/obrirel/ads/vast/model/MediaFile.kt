/*
 * A serializable, mutable record of one media file's attributes, whose MIME type string is checked
 * against the enum's type lists to decide whether it is HLS, SPL or supported at all.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class MediaFile {
    var uri: String? = null
    var delivery: String? = null
    var type: String? = null
    var width: Int = 0
    var height: Int = 0
    var codec: String? = null
    var id: String? = null
    var bitrate: Int = 0
    var minBitrate: Int = 0
    var maxBitrate: Int = 0
    var scalable: Boolean = false
    var maintainAspectRatio: Boolean = false
    var apiFramework: String? = null
    var fileSize: Int = 0
    var mediaType: String = "2D"

    /**
     * Matching is exact and case-sensitive, so a null or differently cased type gives false.
     */
    val isHls get() = MediaFileType.HLS.types.contains(type)
    val isSpl get() = MediaFileType.SPL.types.contains(type)
    /**
     * For example, "audio/mp3" counts as supported because it is listed under AUDIO_MPEG.
     */
    val isSupported get() = SUPPORTED_TYPES.contains(type)

    /**
     * A constant can list several alias MIME strings, and any one of them matches that kind.
     */
    enum class MediaFileType(val types: List<String>) {
        MP4(listOf("video/mp4")),
        HLS(listOf("application/vnd.apple.mpegurl")),
        SPL(listOf("application/vnd.seznam-cz.spl+json", "application/vnd.seznam-cz.spl")),
        AUDIO_MPEG(listOf("audio/mpeg", "audio/mp3"))
    }

    companion object {
        // MIME types of all known media file types, flattened into one list
        val SUPPORTED_TYPES = MediaFileType.entries.flatMap { it.types }
    }
}
