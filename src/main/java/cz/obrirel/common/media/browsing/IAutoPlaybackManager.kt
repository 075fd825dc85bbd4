package cz.obrirel.common.media.browsing

import androidx.annotation.StringDef
import cz.obrirel.common.media.util.MediaPlaybackSpeed
import cz.obrirel.podcast.R

/**
 * Interface handling custom Android Auto playback actions
 */
interface IAutoPlaybackManager {

    /**
     * Specific action for custom action managing skipping
     */
    companion object {
        /**
         * These strings are compared as exact values, so all senders and handlers must use these
         * constants.
         */
        const val AUTO_REWIND_ACTION = "cz.obrirel.common.media.action.AUTO_REWIND_ACTION"
        const val AUTO_FAST_FORWARD_ACTION = "cz.obrirel.common.media.action.AUTO_FAST_FORWARD_ACTION"
        const val AUTO_PLAYBACK_SKIP_AD_ACTION = "cz.obrirel.common.media.action.AUTO_PLAYBACK_SKIP_AD_ACTION"
        const val AUTO_PLAYBACK_SPEED_ACTION = "cz.obrirel.common.media.action.AUTO_PLAYBACK_SPEED_ACTION"

        /**
         * Source retention makes this a lint-time check only; at runtime any string or null can
         * still reach the handler.
         */
        @StringDef(AUTO_REWIND_ACTION, AUTO_FAST_FORWARD_ACTION, AUTO_PLAYBACK_SKIP_AD_ACTION, AUTO_PLAYBACK_SPEED_ACTION)
        @Retention(AnnotationRetention.SOURCE)
        annotation class AutoCustomPlaybackActions

        /**
         * Returns icon resource to accompany the update of [MediaSessionCompat]
         * when speed is changed via [AUTO_PLAYBACK_SPEED_ACTION].
         */
        internal fun getAutoPlaybackSpeedIconRes(speed: MediaPlaybackSpeed): Int =
                getAutoPlaybackSpeedIconRes(speed.value)

        /**
         * The match uses exact Float equality against each enum value, so a computed speed like
         * 1.2999 will not match 1.3. Any unmatched speed returns 0, which is not a valid drawable
         * resource, and callers must handle it.
         */
        internal fun getAutoPlaybackSpeedIconRes(speed: Float): Int = when (speed) {
            MediaPlaybackSpeed.VERY_SLOW.value -> R.drawable.ic_auto_playback_speed_very_slow
            MediaPlaybackSpeed.SLOW.value -> R.drawable.ic_auto_playback_speed_slow
            MediaPlaybackSpeed.DEFAULT.value -> R.drawable.ic_auto_playback_speed_default
            MediaPlaybackSpeed.MILDLY_FASTER.value -> R.drawable.ic_auto_playback_speed_mildly_faster
            MediaPlaybackSpeed.FAST.value -> R.drawable.ic_auto_playback_speed_fast
            MediaPlaybackSpeed.VERY_FAST.value -> R.drawable.ic_auto_playback_speed_very_fast
            MediaPlaybackSpeed.DOUBLE_SPEED.value -> R.drawable.ic_auto_playback_speed_double_speed
            else -> 0
        }
    }

    /**
     * Handle custom playback actions such as 'SKIPPING' - @see[MediaSessionCompat.setPlaybackState].
     * These are NOT 'MediaSessionCompat#Callback.onCustomAction', which are handled by separate code.
     *
     * @see[AutoCustomPlaybackActions]. The possible actions include:
     * [IAutoPlaybackManager.AUTO_REWIND_ACTION],
     * [IAutoPlaybackManager.AUTO_FAST_FORWARD_ACTION],
     * [IAutoPlaybackManager.AUTO_PLAYBACK_SKIP_AD_ACTION]
     */
    fun handleAutoCustomPlaybackAction(
            @AutoCustomPlaybackActions action: String?
    ) {
    }
}
