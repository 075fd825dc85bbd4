/*
 * Holds one linear ad's parsed media, clicks and tracking entries, and turns playback reports into
 * named tracking events. Each event goes to every entry in trackingEvents. reportAdvertProgress
 * works out how far through the ad playback is and fires at most one quartile event, the highest
 * one reached. It then fires progress and timeSpentViewing on each entry whose offset has been
 * passed. The media getters pick files out of mediaFiles by their MIME type.
 */
package cz.obrirel.vast.model

class Linear {

	var adParameters: AdParameters? = null
	var duration: Int = 0 // total duration of the ad in seconds
	var interactiveMediaFile: InteractiveCreativeFile? = null
	var mezannineUrl: String? = null
	var videoClicks: VideoClick? = null
	var skipOffset: Int = -1 // offset from the start after which the ad can be skipped
	var mediaFiles: List<MediaFile> = emptyList()
	var closedCaptions: List<ClosedCaptionFile> = emptyList()
	var trackingEvents: List<Tracking> = emptyList()

	/**
	 * HLS when any media file is HLS; otherwise MP4, even when there is no MP4 file.
	 */
	val type: MediaFile.MediaFileType get() = when {
		hls != null -> MediaFile.MediaFileType.HLS
		else -> MediaFile.MediaFileType.MP4
	}

	val hls: MediaFile? get() =
		mediaFiles.find(MediaFile::isHls)

	val spl: MediaFile? get() =
			mediaFiles.find(MediaFile::isSpl)

	/**
	 * Sorted by ascending height, so the smallest rendition comes first.
	 */
	val mp4s: Collection<MediaFile> get() = mediaFiles
			.filter { it.type in MediaFile.MediaFileType.MP4.types }
			.sortedBy { it.height }

	val audioMpegs: Collection<MediaFile> get() = mediaFiles
			.filter { it.type in MediaFile.MediaFileType.AUDIO_MPEG.types }
			.sortedBy { it.height }

	var icons: List<Icon> = ArrayList()

	/**
	 * Float division by a zero duration gives Infinity or, for zero progress, NaN; neither fires a
	 * quartile.
	 */
	fun reportAdvertProgress(progressMs: Long, assetUri: String) {
		// Duration is in seconds, so it is scaled to milliseconds; for example, 12000 ms of a 20 s
		// ad gives 0.6.
		val progress = progressMs.toFloat() / (duration * 1000)

		// The first matching branch wins, so 0.6 fires only midpoint and 0.8 only thirdQuartile,
		// never the lower quartiles as well.
		if (progress.isFinite()) when {
			progress >= 0.75 -> advertThirdQuartileHit(progressMs, assetUri)
			progress >= 0.5 -> advertMidpointHit(progressMs, assetUri)
			progress >= 0.25 -> advertFirstQuartileHit(progressMs, assetUri)
		}

		advertProgressHit(progressMs, assetUri)
		advertTimeSpentViewingHit(progressMs, assetUri)
	}

	fun advertStartHit(assetUri: String) {
		hitEvent("start", 0, assetUri)
	}

	fun advertCreativeViewHit(assetUri: String) {
		hitEvent("creativeView", 0, assetUri)
	}

	private fun advertProgressHit(advertProgressMs: Long, assetUri: String, event: String = "progress") {
		for (trackingEvent in trackingEvents) {
			// Offsets are in seconds: relativeOffset -1 means the absolute offset is used;
			// otherwise it is a percentage of duration, for example 50 of a 30 s ad gives 15,
			// truncated by toInt.
			val offset = when (trackingEvent.relativeOffset) {
				-1 -> trackingEvent.offset
				else -> (duration.toFloat() * trackingEvent.relativeOffset / 100).toInt()
			}

			// The offset is scaled to milliseconds, so the 15 s example fires from 15000 ms on, on
			// this and every later call.
			if (advertProgressMs >= offset * 1_000) {
				trackingEvent.makeHit(event, advertProgressMs, assetUri)
			}
		}
	}

	private fun advertFirstQuartileHit(advertProgressMs: Long, assetUri: String) {
		hitEvent("firstQuartile", advertProgressMs, assetUri)
	}

	private fun advertMidpointHit(advertProgressMs: Long, assetUri: String) {
		hitEvent("midpoint", advertProgressMs, assetUri)
	}

	private fun advertThirdQuartileHit(advertProgressMs: Long, assetUri: String) {
		hitEvent("thirdQuartile", advertProgressMs, assetUri)
	}

	private fun advertTimeSpentViewingHit(advertProgressMs: Long, assetUri: String) {
		advertProgressHit(advertProgressMs, assetUri, "timeSpentViewing")
	}

	fun advertCompleteHit(progressMs: Long, assetUri: String) {
		hitEvent("complete", progressMs, assetUri)
	}

	fun advertMuteHit(progressMs: Long, assetUri: String) {
		hitEvent("mute", progressMs, assetUri)
	}

	fun advertUnmuteHit(progressMs: Long, assetUri: String) {
		hitEvent("unmute", progressMs, assetUri)
	}

	fun advertPauseHit(progressMs: Long, assetUri: String) {
		hitEvent("pause", progressMs, assetUri)
	}

	fun advertResumeHit(progressMs: Long, assetUri: String) {
		hitEvent("resume", progressMs, assetUri)
	}

	/**
	 * One expand action is reported under both event names.
	 */
	fun advertExpandHit(progressMs: Long, assetUri: String) {
		hitEvent("playerExpand", progressMs, assetUri)
		hitEvent("fullscreen", progressMs, assetUri)
	}

	/**
	 * Like expand, one collapse action sends both names.
	 */
	fun advertCollapseHit(progressMs: Long, assetUri: String) {
		hitEvent("playerCollapse", progressMs, assetUri)
		hitEvent("exitFullscreen", progressMs, assetUri)
	}

	fun advertSkipHit(progressMs: Long, assetUri: String) {
		hitEvent("skip", progressMs, assetUri)
	}

	fun advertRewindHit(progressMs: Long, assetUri: String) {
		hitEvent("rewind", progressMs, assetUri)
	}

	fun advertClickTrackingHit(progressMs: Long, assetUri: String) {
		// Does nothing when no videoClicks were parsed.
		videoClicks?.makeTrackingHit(progressMs, assetUri)
	}

	/**
	 * Passes the event name to every tracking entry with no filtering; matching against the name
	 * is left to makeHit.
	 */
	private fun hitEvent(event: String, advertProgressMs: Long, assetUri: String) {
		for (trackingEvent in trackingEvents) {
			trackingEvent.makeHit(event, advertProgressMs, assetUri)
		}
	}
}
