/*
 * Holds boolean options for an advert player. By default, ad clicks, becoming-noisy events and the
 * media session are handled, and event logging is on.
 */
package cz.obrirel.ads.ui.media.player

data class AdvertPlayerInitializer(
    val hasPlayerHandleAdClicks: Boolean = true,
    val hasPlayerHandleAnalytics: Boolean = false,
    val hasPlayerHandleAudioFocus: Boolean = false,
    val hasPlayerHandleBecomingNoisy: Boolean = true,
    val hasPlayerHandleNotification: Boolean = false,
    val hasPlayerHandleMediaSession: Boolean = true,
    val hasPlayerHandleCast: Boolean = false,
    val isEventLoggerEnable: Boolean = true
)
