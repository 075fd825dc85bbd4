/*
 * Serializable tracking entry: makeHit sends its URI, the playhead and the asset URI through
 * VastUtils.hitUri when the given event equals this entry's event and it is not yet hit.
 */
package cz.obrirel.ads.vast.model

import cz.obrirel.ads.vast.VastUtils
import kotlinx.serialization.Serializable

@Serializable
class Tracking {
    var uri: String? = null
    var event: String? = null
    var offset = -1
    var relativeOffset = -1
    var hit = false

    fun makeHit(ev: String, contentPlayhead: Long, assetUri: String?) {
        if (!hit && ev == event) {
            VastUtils.hitUri(uri, contentPlayhead, assetUri)
            // Repeatable events may be tracked more than once
            if (ev != "pause" &&
                    ev != "mute" &&
                    ev != "unmute" &&
                    ev != "resume" &&
                    ev != "playerExpand" &&
                    ev != "playerCollapse" &&
                    ev != "fullscreen" &&
                    ev != "exitFullscreen") {
                // Only non-repeatable events latch, so "start" fires once while "pause" fires on
                // every matching call.
                hit = true
            }
        }
    }
}
