package cz.obrirel.vast.tracking

object Tracking {

    /**
     * getType() reports the Type enum, not these Int values.
     */
    const val TRACKING_LINEAR: Int = 1
    const val TRACKING_NONLINEAR: Int = 2

    /**
     * Shared by both creative kinds. Each subinterface routes clickBackToContent to its own hit,
     * so callers can use it without knowing the kind.
     */
    interface BaseTracking {

        /**
         * Invoked when an advert is clicked.
         *
         * Nonlinear creatve: clickTracking if exists (else clickThrough)
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertClickTrackingHit(progressMs: Long, advertPlaybackUri: String)

        /**
         * Invoked if the advert action is completed.
         *
         * Linear creative: the advert reaches it's end
         * Nonlinear creative: unused
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertCompleteHit(progressMs: Long, advertPlaybackUri: String)

        /**
         * Invoked if the advert play has started. This is a hit that's fired only on the first
         * frame any nonlinear or linear creative has been played, or the same with a gone banner
         * the if the banner is dynamically added.
         *
         * Linear creative: On first play/first frame displayed
         * Nonlinear creative: On fist fill/creative added
         *
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertCreativeViewHit(advertPlaybackUri: String)

        /**
         * Invoked if the advert wants to go back to featured content. This is possible only
         * by clicking a skip button on a linear creative and a close button on a nonlinear creative
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun clickBackToContent(progressMs: Long, advertPlaybackUri: String)

        /**
         * High level type of a creative. A linear or nonlinear creative
         */
        fun getType(): Type

        /**
         * Invoked every time an advert progresses its playback. This might be called every second.
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun reportAdvertProgress(progressMs: Long, advertPlaybackUri: String)
    }

    /**
     * Implementers only need click, close, creative view and getType. Back-to-content, complete
     * and progress already have defaults.
     */
    interface Nonlinear: BaseTracking {

        /**
         * A nonlinear creative has no skip button, so returning to content is reported as a close
         * hit.
         */
        override fun clickBackToContent(progressMs: Long, advertPlaybackUri: String) {
            advertCloseHit(progressMs, advertPlaybackUri)
        }

        /**
         * Invoked when advert wants to close the creative.
         *
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertCloseHit(progressMs: Long, advertPlaybackUri: String)

        /**
         * Nonlinear creatives report no completion or playback progress, so these hits are
         * deliberately empty and need no override.
         */
        override fun advertCompleteHit(progressMs: Long, advertPlaybackUri: String) {}

        override fun reportAdvertProgress(progressMs: Long, advertPlaybackUri: String) {}
    }

    /**
     * Only clickBackToContent has a default here. Every other linear hit must be implemented.
     */
    interface Linear: BaseTracking {

        /**
         * On a linear creative, returning to content is always reported as a skip, carrying the
         * same progress and URI.
         */
        override fun clickBackToContent(progressMs: Long, advertPlaybackUri: String) {
            advertSkipHit(progressMs, advertPlaybackUri)
        }

        /**
         * Invoked every time an advert collapses. That is an icon or something similar dissapears
         * from the player.
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertCollapseHit(progressMs: Long, advertPlaybackUri: String)

        /**
         * Invoked every time an advert expands. That is an icon or something similar appears
         * on the player.
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertExpandHit(progressMs: Long, advertPlaybackUri: String)

        /**
         * Invoked every time an advert is paused. This most often happened naturally when some
         * dialog is displayed. This is *not* invoked when advert is programatically paused, in such
         * case an event isnt getting propagated in the public API.
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertPauseHit(progressMs: Long, advertPlaybackUri: String)

        /**
         * Invoked every time an advert transitions from a paused state to a playback state. This
         * most often happened after a dialog is dismissed. This is *not* invoked when advert
         * is programatically resumed, in such case an event isnt getting propagated in the public
         * API.
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertResumeHit(progressMs: Long, advertPlaybackUri: String)

        /**
         * Invoked every time user decides to skip an advert. Most likely implementation will require
         * us to actually stop the advert playback in this callback. This is typically a
         * user driven action.
         *
         * @param [progressMs] progress this creative has reached
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertSkipHit(progressMs: Long, advertPlaybackUri: String)

        /**
         * Invoked when an advert play has started.
         *
         * Linear creative: On first play/first frame displayed
         * Nonlinear creative: On fist fill/creative added
         *
         * @param [advertPlaybackUri] URL to where we want to redirect (origin only, without any path or query)
         */
        fun advertStartHit(advertPlaybackUri: String)
    }

    /**
     * Returned by getType() so callers can tell creative kinds apart without casting to Linear or
     * Nonlinear.
     */
    enum class Type {
        TRACKING_LINEAR, TRACKING_NONLINEAR
    }
}
