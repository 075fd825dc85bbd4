/*
 * Defines the full playback manager contract. It holds integer code tables for media types,
 * errors, notification keycodes, ad positions and download errors, with mappers from error codes
 * to string resources. It also covers state flags, queue and playlist editing, downloads and
 * listener registration. Several state properties are derived from others (isPlaybackActive,
 * isPlayingOrPaused, isNotActivePlaybackManager), so implementers supply only base flags such as
 * isPlaying, isPaused, isLoading and isActivePlaybackManager. Playback starts either through
 * play(model) inherited from IMediaPlayback or through the queue-aware play overload.
 */
package cz.obrirel.common.media.manager

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.StringRes
import cz.obrirel.common.media.controls.IMediaPlaybackListener
import cz.obrirel.common.media.controls.MediaMiniPlayer
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.offline.IMediaDownload
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.online.IOnlineHandlerCallback
import cz.obrirel.common.media.online.IOnlineMediaRequest
import cz.obrirel.common.media.online.OnlineTtsUpdateHandler
import cz.obrirel.common.tts.ITtsEnabledAdapter
import cz.obrirel.podcast.R

/**
 * play(model), pause(), stop() and release() come from IMediaPlayback; the other parents add
 * download handling, the session token and online-update callbacks.
 */
interface IMediaPlaybackManager : IMediaPlayback, IMediaDownload, IMediaSessionToken,
        IOnlineHandlerCallback {

    @Retention(AnnotationRetention.SOURCE)
    annotation class MediaNotificationAction

    /**
     * Source-retained marker for Int values holding a MEDIA_ERROR_* code or MEDIA_ONLINE_REQUEST;
     * it adds no runtime check, so any Int compiles where it is applied.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MediaPlaybackError {

        companion object {

            @StringRes
            fun getErrorMessageRes(@MediaPlaybackError errorCode: Int): Int {
                // Maps a playback error code to a string resource. For example, 6
                // (MEDIA_ERROR_TTS_PREPARE) and 4 (MEDIA_ERROR_TTS_PLAYER) both give
                // R.string.tts_fail, and codes without a branch fall through to 0, which is not a
                // valid resource id.
                return when (errorCode) {
                    MEDIA_ERROR_NETWORK -> R.string.error_media_no_connection
                    MEDIA_ERROR_PODCAST_NOT_AVAILABLE -> R.string.error_podcast_unavailable
                    MEDIA_ERROR_TTS_LANGUAGE_NOT_SUPPORTED -> R.string.tts_fail_Lang_not_supported
                    MEDIA_ERROR_TTS_BUSY -> R.string.error_tts_busy_media_playback
                    MEDIA_ERROR_TTS_AUDIO_FOCUS -> R.string.error_tts_audio_focus
                    MEDIA_ERROR_TTS_PLAYER, MEDIA_ERROR_TTS_PREPARE -> R.string.tts_fail
                    MEDIA_ERROR_LOW_VOLUME -> R.string.error_muted_audio
                    // MEDIA_ERROR_UNKNOWN (0) shares the generic playback message with podcast
                    // player failures.
                    MEDIA_ERROR_PODCAST_PLAYER, MEDIA_ERROR_UNKNOWN -> R.string.error_media_playback
                    MEDIA_ONLINE_REQUEST -> R.string.error_online_request
                    else -> 0
                }
            }
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class MediaType

    @Retention(AnnotationRetention.SOURCE)
    annotation class MediaAdType

    /**
     * Download error codes 0 to 5 overlap numerically with the playback error codes, so a code
     * must go to the mapper of its own annotation: 0 is MEDIA_DOWNLOAD_ERROR_PODCAST_SPL here but
     * MEDIA_ERROR_UNKNOWN for MediaPlaybackError.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MediaDownloadError {

        companion object {

            @StringRes
            fun getErrorMessageRes(@MediaDownloadError errorCode: Int): Int {
                return when (errorCode) {
                    MEDIA_DOWNLOAD_ERROR_PODCAST_SPL -> R.string.podcast_download_empty_spl_error
                    MEDIA_DOWNLOAD_ERROR_PODCAST_RESUME -> R.string.podcast_download_resume_error
                    MEDIA_DOWNLOAD_ERROR_PODCAST_FAILED -> R.string.podcast_download_error
                    // Network and prepare failures share one connection message; unmapped codes
                    // again return 0.
                    MEDIA_DOWNLOAD_ERROR_NETWORK, MEDIA_DOWNLOAD_ERROR_PREPARE -> R.string.media_download_connection_error
                    MEDIA_DOWNLOAD_ERROR_UNMETERED_NETWORK_UNAVAILABLE -> R.string.media_download_only_wifi_needed
                    // MEDIA_ONLINE_REQUEST (10) is the one code handled by both mappers, and it
                    // gives the same resource in each.
                    MEDIA_ONLINE_REQUEST -> R.string.error_online_request
                    else -> 0
                }
            }
        }
    }


    companion object {

        const val MEDIA_TYPE_PODCAST = 1

        const val MEDIA_TYPE_TTS = 2

        const val MEDIA_TYPE_TTS_BROADCAST = 3

        const val MEDIA_ERROR_UNKNOWN = 0

        const val MEDIA_ERROR_NETWORK = 1

        const val MEDIA_ERROR_PODCAST_NOT_AVAILABLE = 2

        const val MEDIA_ERROR_PODCAST_PLAYER = 3

        const val MEDIA_ERROR_TTS_PLAYER = 4

        const val MEDIA_ERROR_TTS_LANGUAGE_NOT_SUPPORTED = 5

        const val MEDIA_ERROR_TTS_PREPARE = 6

        const val MEDIA_ERROR_TTS_BUSY = 7

        const val MEDIA_ERROR_TTS_AUDIO_FOCUS = 8

        const val MEDIA_ERROR_LOW_VOLUME = 9

        const val MEDIA_ONLINE_REQUEST = 10

        /**
         * Notification keycodes run from 0 to 7 and reuse the same integers as the error codes, so
         * they carry meaning only where a keycode is expected.
         */
        const val MEDIA_NOTIFICATION_KEYCODE_DESTROY = 0

        const val MEDIA_NOTIFICATION_KEYCODE_PLAY = 1

        const val MEDIA_NOTIFICATION_KEYCODE_PAUSE = 2

        const val MEDIA_NOTIFICATION_KEYCODE_SKIP_TO_PREVIOUS = 3

        const val MEDIA_NOTIFICATION_KEYCODE_SKIP_TO_NEXT = 4

        const val MEDIA_NOTIFICATION_KEYCODE_REWIND = 5

        const val MEDIA_NOTIFICATION_KEYCODE_FAST_FORWARD = 6

        const val MEDIA_NOTIFICATION_KEYCODE_SKIP_AD = 7

        /**
         * -1 marks an unknown ad position, outside the 1 to 3 range used for pre-, mid- and
         * post-roll.
         */
        const val MEDIA_AD_TYPE_UNKNOWN = -1

        const val MEDIA_AD_TYPE_PRE_ROLL = 1

        const val MEDIA_AD_TYPE_MID_ROLL = 2

        const val MEDIA_AD_TYPE_POST_ROLL = 3

        const val MEDIA_DOWNLOAD_ERROR_PODCAST_SPL = 0

        const val MEDIA_DOWNLOAD_ERROR_PREPARE = 1

        const val MEDIA_DOWNLOAD_ERROR_PODCAST_FAILED = 2

        const val MEDIA_DOWNLOAD_ERROR_PODCAST_RESUME = 3

        const val MEDIA_DOWNLOAD_ERROR_NETWORK = 4

        const val MEDIA_DOWNLOAD_ERROR_UNMETERED_NETWORK_UNAVAILABLE = 5

    }

    val activePlayback: IBaseMediaModel?

    val isNotActivePlaybackManager: Boolean
        get() = !isActivePlaybackManager

    /**
     * isNotActivePlaybackManager is derived as the negation of this flag, so implementers provide
     * only this one.
     */
    val isActivePlaybackManager: Boolean

    /**
     * True when isPlaying, isPaused or isLoading holds, so a load in progress counts as active
     * before playback starts.
     */
    val isPlaybackActive: Boolean
        get() = isPlayingOrPaused || isLoading

    val isPlaying: Boolean

    val isPaused: Boolean

    val isPlayingOrPaused: Boolean
        get() = isPlaying || isPaused

    fun isPlayingOrPaused(mediaId: String?): Boolean

    val isStopped: Boolean

    val isLoading: Boolean

    val isSeeking: Boolean

    val isSkipping: Boolean

    val isError: Boolean

    /**
     * Typed as the IMediaManager.PlaybackType enum (NONE, PODCAST or TTS).
     */
    @MediaType
    val playbackType: IMediaManager.PlaybackType

    val playbackState: PlaybackStateCompat?

    val lastPlayedMedia: IBaseMediaModel?

    val playbackContext: IMediaPlaybackContext

    val playbackSpeed: Float

    val availablePlaybackSpeeds: List<Float>

    val queue: List<IBaseMediaModel>

    val userPlaylist: List<IBaseMediaModel>

    /**
     * Gets list of media downloads
     */
    val downloadsList: List<MediaDownloadWrap>

    /**
     * Gets list of all offline media ready to play
     */
    val downloadedMediaList: List<IDownloadableMediaModel>

    fun isActiveOnline(id: String): Boolean

    val listeners: List<IMediaPlaybackListener>

    val onlineHandler: OnlineTtsUpdateHandler

    fun setPlaylistAutoRemove(value: Boolean)

    fun isQueuePlayingOnRepeat(): Boolean

    fun isDataSaverEnabled(): Boolean

    fun isDownloadWifiOnly(): Boolean

    fun createMediaNotificationChannelIfNeeded(context: Context)

    fun createOnlineNotificationChannelIfNeeded(context: Context)

    fun recreateNotification(context: Context)

    fun addListener(listener: IMediaPlaybackListener)

    fun removeListener(listener: IMediaPlaybackListener)

    /**
     * A bare pause() call binds to this no-argument member, because Kotlin prefers the candidate
     * that needs no default arguments. It forwards false, so both pause entry points end in the
     * same overload.
     */
    override fun pause() {
        pause(false)
    }

    /**
     * Call when user changed (logout, login)
     */
    fun notifyUserChanged(userId: String? = null)

    fun pause(keepInForeground: Boolean = false)

    fun clearListeners()

    fun setPlayCurrentQueueOnRepeat(repeatQueue: Boolean)

    /**
     * Kotlin overrides cannot redeclare default values, so overrideStartPosition stays null unless
     * the caller passes it.
     */
    fun play(model: IBaseMediaModel, mediaQueue: List<IBaseMediaModel>,
             playbackContext: IMediaPlaybackContext, repeatQueue: Boolean,
             overrideStartPosition: Long? = null)

    fun playLast()

    fun setQueue(mediaList: List<IBaseMediaModel>, playbackContext: IMediaPlaybackContext,
                 repeatQueue: Boolean)

    fun changeQueueItems(firstMediaId: String, secondMediaId: String)

    fun changeQueuePosition(oldPosition: Int, newPosition: Int)

    fun changeDownloadsPosition(oldPosition: Int, newPosition: Int)

    fun addToQueue(model: IBaseMediaModel)

    fun removeFromQueue(model: IBaseMediaModel?)

    fun removeFromQueue(mediaId: String)

    fun deleteQueue()

    fun isInUserPlaylist(media: IBaseMediaModel): Boolean

    fun addToPlaylist(model: IBaseMediaModel?)

    fun removeFromPlaylist(model: IBaseMediaModel?)

    fun deletePlaylist()

    fun changePlaylistPosition(oldPosition: Int, newPosition: Int)

    /**
     * The cursor defaults to null here and on the neighbouring queue methods; implementations
     * inherit these defaults.
     */
    fun getNextInQueue(cursor: IBaseMediaModel? = null): IBaseMediaModel?

    fun getPreviousInQueue(cursor: IBaseMediaModel? = null): IBaseMediaModel?

    fun skipToNext(cursor: IBaseMediaModel? = null)

    fun skipToPrevious(cursor: IBaseMediaModel? = null)

    fun skipToQueueItem(media: IBaseMediaModel)

    fun getLinkedMini(context: Context): MediaMiniPlayer?

    fun setActiveTtsAdapter(adapter: ITtsEnabledAdapter?)

    fun quickTTS(text: String)

    fun startOnline(request: IOnlineMediaRequest)
}
