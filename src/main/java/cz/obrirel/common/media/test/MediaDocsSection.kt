/*
 * Lists the documentation sections that the review annotations in this package refer to.
 */
package cz.obrirel.common.media.test

enum class MediaDocsSection {
    START_PLAYBACK,
    ONLINE_PLAYBACK,
    STOP_PLAYBACK,
    PLAYBACK,
    MEDIA_NOTIFICATION,
    USER_PLAYLIST,
    DOWNLOADS,
    QUEUE,
    USER_PROGRESSION,
    ERROR_HANDLING,
    AUTO_BROWSING,
    AUTO_PLAYBACK,
    ANDROID_ASSISTANT,
    ADS,
}
