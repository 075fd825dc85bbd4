/*
 * Supplies logging-only default bodies for player widget callbacks, so an implementer overrides
 * just the events it handles. Each default writes a debug line under logTag only while
 * isPrintIntoLogcat is true; both of these come from Listener. The playbackAttached flag is passed
 * to every callback and logged by all but onPreviewStart.
 */
package cz.obrirel.exo2.iface

import android.util.Log

interface PlayerWidgetListener : Listener {
    fun onTimeBarClicked(playbackAttached: Boolean, position: Long) {
        if (isPrintIntoLogcat) {
            Log.d(logTag, "onTimeBarClicked() called with: $playbackAttached|$position")
        }
    }

    fun onPlaybackControlButtonClicked(playbackAttached: Boolean) {
        if (isPrintIntoLogcat) {
            Log.d(logTag, "onPlaybackControlButtonClicked() called with: $playbackAttached")
        }
    }

    fun onFullscreenChanged(playbackAttached: Boolean, fullscreen: Boolean) {
        if (isPrintIntoLogcat) {
            Log.d(logTag, "onFullscreenChanged() called with: $playbackAttached|$fullscreen")
        }
    }

    fun onVideoTap(playbackAttached: Boolean) {
        if (isPrintIntoLogcat) {
            Log.d(logTag, "onVideoTap() called with: $playbackAttached")
        }
    }

    fun onVideoDoubleTap(playbackAttached: Boolean) {
        if (isPrintIntoLogcat) {
            Log.d(logTag, "onVideoDoubleTap() called with: $playbackAttached")
        }
    }

    /**
     * Only the format's trackType goes into the log line, not the whole format object.
     */
    fun onTrackFormatSettingsChanged(playbackAttached: Boolean, trackTypeFormat: TrackTypeFormat) {
        if (isPrintIntoLogcat) {
            Log.d(logTag, "onTrackFormatSettingsChanged() called with: $playbackAttached|${trackTypeFormat.trackType}")
        }
    }

    fun onPlaybackSpeedSettingsChanged(playbackAttached: Boolean, speed: Float) {
        if (isPrintIntoLogcat) {
            Log.d(logTag, "onPlaybackSpeedSettingsChanged() called with: $playbackAttached|$speed")
        }
    }

    /**
     * Unlike the other defaults, this one logs no argument values, so playbackAttached never
     * appears in its log line.
     */
    fun onPreviewStart(playbackAttached: Boolean) {
        if (isPrintIntoLogcat) {
            Log.d(logTag, "onPreviewStart() called")
        }
    }
}
