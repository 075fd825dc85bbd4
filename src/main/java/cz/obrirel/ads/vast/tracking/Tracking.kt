/*
 * Defines the tracking interfaces the player calls for linear and nonlinear VAST creatives, with
 * Type telling the two apart. BaseTracking holds the shared events, and each sub-interface gives
 * defaults so any base event can be fired on either kind.
 */
package cz.obrirel.ads.vast.tracking

object Tracking {
	enum class Type{
		TRACKING_LINEAR,
		TRACKING_NONLINEAR,
	}
	interface BaseTracking {
		fun advertCreativeViewHit(advertPlaybackUri: String)
		fun advertCompleteHit(progressMs: Long, advertPlaybackUri: String)
		fun advertClickTrackingHit(progressMs: Long, advertPlaybackUri: String)
		fun clickBackToContent(progressMs: Long, advertPlaybackUri: String)
		fun getType(): Type
		fun reportAdvertProgress(progressMs: Long, advertPlaybackUri: String)
	}
	interface Nonlinear: BaseTracking {
		// close of the advertisement
		fun advertCloseHit(progressMs: Long, advertPlaybackUri: String)

		/**
		 * These defaults do nothing, so completion and progress calls on a nonlinear tracker are
		 * dropped unless an implementation overrides them.
		 */
		override fun advertCompleteHit(progressMs: Long, advertPlaybackUri: String) {}
		/**
		 * For nonlinear creatives, returning to content is recorded as a close.
		 */
		override fun clickBackToContent(progressMs: Long, advertPlaybackUri: String) {
			advertCloseHit(progressMs, advertPlaybackUri)
		}

		override fun reportAdvertProgress(progressMs: Long, advertPlaybackUri: String) {

		}
	}
	interface Linear: BaseTracking {
		// collapse of the advertisement
		fun advertCollapseHit(progressMs: Long, advertPlaybackUri: String)
		// open of the advertisement
		fun advertExpandHit(progressMs: Long, advertPlaybackUri: String)
		// mute/unmute of the advertisement
		fun advertMuteChange(muted: Boolean, progressMs: Long, advertPlaybackUri: String)
		// pause of the advertisement
		fun advertPauseHit(progressMs: Long, advertPlaybackUri: String)
		// resume of the advertisement
		fun advertResumeHit(progressMs: Long, advertPlaybackUri: String)
		// skip of the advertisement
		fun advertSkipHit(progressMs: Long, advertPlaybackUri: String)
		// start / play of the advertisement
		fun advertStartHit(advertPlaybackUri: String)

		/**
		 * For linear creatives, returning to content is recorded as a skip at the given progress.
		 */
		override fun clickBackToContent(progressMs: Long, advertPlaybackUri: String) {
			advertSkipHit(progressMs, advertPlaybackUri)
		}
	}

	/**
	 * These int codes sit beside Type, and nothing here maps one to the other.
	 */
	const val TRACKING_LINEAR = 1
	const val TRACKING_NONLINEAR = 2
}
