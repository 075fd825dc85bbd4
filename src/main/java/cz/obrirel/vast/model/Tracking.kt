package cz.obrirel.vast.model

import cz.obrirel.vast.VastUtils

/**
 * Tracking element from Vast document
 *
 * You need to call [makeHit] when user meet conditions for tracking this event.
 */
class Tracking {

    var event: String? = null
    var hit = false
    var uri: String? = null
    var offset: Int = -1
    var relativeOffset: Int = -1

    fun makeHit(ev: String, contentPlayhead: Long, assetUri: String?) {
        // Fires only for this element's own event; once hit is set, later calls do nothing.
        if (hit || ev != event) {
            return
        }
        VastUtils.hitUri(uri, contentPlayhead, assetUri)

        // These events may be fired repeatedly, so they are never marked as hit.
        if (!ev.equals("pause") && !ev.equals("mute") &&
            !ev.equals("unmute") && !ev.equals("resume") &&
            !ev.equals("playerExpand") && !ev.equals("playerCollapse") &&
            !ev.equals("fullscreen") && !ev.equals("exitFullscreen")
        ) {
            // Set after the URI is hit, so a one-shot event reports at most once.
            hit = true
        }
    }
}
