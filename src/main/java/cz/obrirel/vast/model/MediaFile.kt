/*
 * Describes one media file rendition, which is classified by matching its MIME type string against
 * the MediaFileType lists. SUPPORTED_TYPES joins every list into one, so isSupported holds only
 * for a listed type. A null type matches none of them.
 */
package cz.obrirel.vast.model

class MediaFile {

	companion object {

		val SUPPORTED_TYPES = MediaFile.MediaFileType.values()
				.map { it.types }
				.flatten()
	}

	var id: String? = null
	var type: String? = null
	var delivery: String? = null
	var uri: String? = null
	var width = 0
	var height = 0
	var fileSize = 0
	var bitrate = 0
	var minBitrate = 0
	var maxBitrate = 0
	var scalable = false
	var maintainAspectRatio = false
	var apiFramework: String? = null
	var codec: String? = null
	var mediaType: String = "2D"

	fun isHls() = type in MediaFileType.HLS.types

	fun isSpl() = type in MediaFileType.SPL.types

	fun isSupported() = type in SUPPORTED_TYPES

	/**
	 * Each kind can accept several MIME strings.
	 */
	enum class MediaFileType(val types: List<String>) {

		MP4(listOf("video/mp4")),
		HLS(listOf("application/vnd.apple.mpegurl")),
		SPL(listOf("application/vnd.seznam-cz.spl+json", "application/vnd.seznam-cz.spl")),
		AUDIO_MPEG(listOf("audio/mpeg", "audio/mp3")),
	}
}
