package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class Linear {
  var skipOffset: Int = -1
  var duration: Int = 0
  var adParameters: AdParameters? = null
  var mediaFiles: List<MediaFile> = emptyList()
  var mezannineUrl: String? = null
  var interactiveMediaFile: InteractiveCreativeFile? = null
  var closedCaptions: List<ClosedCaptionFile> = emptyList()
  var videoClicks: VideoClick? = null
  var trackingEvents: List<Tracking> = emptyList()
  var icons: MutableList<Icon> = mutableListOf()

  val type: MediaFile.MediaFileType
     get() {
      // Any HLS file makes the type HLS. Otherwise it is MP4, even when no MP4 file is present.
      return if (hls != null) {
        MediaFile.MediaFileType.HLS
      } else {
        MediaFile.MediaFileType.MP4
      }
    }

  val hls: MediaFile?
      get() {
          return mediaFiles.firstOrNull { it.isHls }
      }

  val mp4s: Collection<MediaFile>
      get() {
          // Sorted by ascending height. Files of equal height keep their list order.
          return mediaFiles
              .filter { MediaFile.MediaFileType.MP4.types.contains(it.type) }
              .sortedBy { it.height }
      }
  val audioMpegs: Collection<MediaFile>
        get() {
            return mediaFiles
                .filter { MediaFile.MediaFileType.AUDIO_MPEG.types.contains(it.type) }
                .sortedBy { it.height }
        }
  val spl: MediaFile?
      get() {
          return mediaFiles.firstOrNull { it.isSpl }
      }

/**
 * Call this as often as possible to track progress of current Ad. This will
 * make hits on member Tracking instances if progress criteria is satisfied
 * (>= 25%, 50%, 75%, custom time points).
 * @param progressMs - current video time in miliseconds
 * @param assetUri - Media file URL.
 */
fun reportAdvertProgress(progressMs: Long, assetUri: String) {
        // duration is in seconds, so it is scaled to ms here. Example: duration 20 and progressMs
        // 6000 give 0.3, which is the first quartile. With duration 0, a progressMs of 0 gives NaN
        // and no quartile fires. Any positive progressMs gives Infinity, which fires no quartile either.
        val videoProgressFraction = progressMs.toFloat() / (duration * 1000)
        // The bands do not overlap, so each call sends at most one quartile event. It is sent
        // again on every call while progress stays in that band.
        if (videoProgressFraction >= 0.25 && videoProgressFraction < 0.5) {
            advertFirstQuartileHit(progressMs, assetUri)
        } else if (videoProgressFraction >= 0.5 && videoProgressFraction < 0.75) {
            advertMidpointHit(progressMs, assetUri)
        } else if (videoProgressFraction >= 0.75 && videoProgressFraction.isFinite()) {
            advertThirdQuartileHit(progressMs, assetUri)
        }
        // The progress and timeSpentViewing passes run on every call, whatever band the progress
        // is in.
        advertProgressHit(progressMs, assetUri)
        advertTimeSpentViewingHit(progressMs, assetUri)
    }

/**
 * Make a tracking hit for the creativeView advertising event.
 *
 * @param assetUri - Media file URL.
 */
fun advertCreativeViewHit(assetUri: String) {
        hitEvent("creativeView", 0, assetUri)
    }
/**
 * Make a tracking hit for the firstQuartile advertising event.
 *
 * This should be called when the Ad playback reaches first quartile (= 25%).
 *
 * @param progressMs Video progress in ms
 * @param assetUri Media file URL.
 */
private fun advertFirstQuartileHit(progressMs: Long, assetUri: String) {
    hitEvent("firstQuartile", progressMs, assetUri)
}

/**
 * Make a tracking hit for the midpoint advertising event.
 *
 * This should be called when the Ad playback reaches 50%.
 *
 * @param progressMs Video progress in ms
 * @param assetUri Media file URL.
 */
private fun advertMidpointHit(progressMs: Long, assetUri: String) {
    hitEvent("midpoint", progressMs, assetUri)
}

/**
 * Make a tracking hit for the thirdQuartile advertising event.
 *
 * This should be called when the Ad playback reaches 75%.
 *
 * @param progressMs Video progress in ms
 * @param assetUri Media file URL.
 */
private fun advertThirdQuartileHit(progressMs: Long, assetUri: String) {
    hitEvent("thirdQuartile", progressMs, assetUri)
}

/**
 * Report hits for all custom time points.
 *
 * @param progressMs Current advert progress in ms.
 * @param assetUri Media file URL.
 * @param event Name of the reported event.
 */
private fun advertProgressHit(progressMs: Long, assetUri: String, event: String = "progress") {
    for (CustomAdvertTimePoint in trackingEvents) {
      var trackingPixelTimeInSecs = CustomAdvertTimePoint.offset
      // A relativeOffset of -1 means the absolute offset, in seconds, is used. Otherwise
      // relativeOffset is a percent of duration, truncated to whole seconds. Example: duration 30
      // and relativeOffset 40 give 12 s, reached at 12000 ms.
      if (CustomAdvertTimePoint.relativeOffset != -1) {
        trackingPixelTimeInSecs = (duration.toFloat() * CustomAdvertTimePoint.relativeOffset / 100).toInt()
      }
      if (progressMs >= trackingPixelTimeInSecs * 1000) {
        // Every point already reached is passed the event again on each later call.
        CustomAdvertTimePoint.makeHit(event, progressMs, assetUri)
      }
    }
  }

  private fun advertTimeSpentViewingHit(progressMs: Long, assetUri: String) {
    advertProgressHit(progressMs, assetUri, "timeSpentViewing")
  }
/**
 * Make a tracking hit when the user try to skip the Ad.
 *
 * @param progressMs Video progress in ms when the user skipped the Ad.
 * @param assetUri Media file URL.
 */
fun advertSkipHit(progressMs: Long, assetUri: String) {
        hitEvent("skip", progressMs, assetUri)
    }

/**
 * Make a tracking hit when the user taps an Ad.
 * @param progressMs Video progress in ms when the user taps the Ad.
 * @param assetUri Media file URL.
 */
fun advertClickTrackingHit(progressMs: Long, assetUri: String) {
        // Does nothing when videoClicks is null.
        videoClicks?.makeTrackingHit(progressMs, assetUri)
    }

/**
 * Make a tracking hit when the user collapses the Ad.
 * @param progressMs Video progress in ms when the user collapses the Ad.
 * @param assetUri Media file URL.
 */
fun advertCollapseHit(progressMs: Long, assetUri: String)
{
    // One collapse sends both the playerCollapse and exitFullscreen event names.
    hitEvent("playerCollapse", progressMs, assetUri)
    hitEvent("exitFullscreen", progressMs, assetUri)
}

/**
 * Make a tracking hit when the user expands the Ad.
 *
 * @param progressMs Video progress in ms when the user expands the Ad.
 * @param assetUri Media file URL.
 */
fun advertExpandHit(progressMs: Long, assetUri: String)
{
    // One expand sends both the playerExpand and fullscreen event names.
    hitEvent("playerExpand", progressMs, assetUri)
    hitEvent("fullscreen", progressMs, assetUri)
}

/**
 * Make a tracking hit when the Ad starts.
 *
 * @param assetUri URL of the current Ad.
 */
fun advertStartHit(assetUri: String)
{
    hitEvent("start", 0, assetUri)
}



/**
 * Make a tracking hit when the Ad ends.
 *
 * @param progressMs Video progress in ms
 * @param assetUri URL of the current Ad.
 */
fun advertCompleteHit(progressMs: Long, assetUri: String)
{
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

fun advertRewindHit(progressMs: Long, assetUri: String) {
    hitEvent("rewind", progressMs, assetUri)
}

private fun hitEvent(event: String, progressMs: Long, assetUri: String) {
    // Every tracking entry gets the event name; no entry is skipped here.
    for (Tracking in trackingEvents) {
        Tracking.makeHit(
            event,
            progressMs,
            assetUri
        )
    }
}

}
