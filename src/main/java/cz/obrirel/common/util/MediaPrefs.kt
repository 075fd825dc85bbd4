package cz.obrirel.common.util

import android.content.Context

import cz.obrirel.common.media.podcast.PodcastPlaybackManager
import cz.obrirel.common.media.util.MediaPlaybackSpeed

/**
 * Class for preference of media library.
 */
class MediaPrefs(context: Context) : CnsPrefs(context) {

	/**
	 * The stored speed is returned only if it exactly equals a MediaPlaybackSpeed value; otherwise
	 * the default is used. Float comparison is exact, so a slightly different stored value falls
	 * back too.
	 */
	val playbackSpeed: Float
		get() = MediaPlaybackSpeed.values().map { it.value }.let { availableSpeeds ->

			val defaultPlaybackSpeed = MediaPlaybackSpeed.getDefaultPlaybackSpeed()
			// The Float default selects the getFloat branch of get; a value stored under this key
			// with another type would make SharedPreferences throw.
			val storedPlaybackSpeed = get(MEDIA_PLAYBACK_SPEED, defaultPlaybackSpeed)

			if (availableSpeeds.isEmpty()) return defaultPlaybackSpeed
			if (availableSpeeds.any { it == storedPlaybackSpeed }) storedPlaybackSpeed else defaultPlaybackSpeed
		}


	@get:JvmName("isDataSaverEnabled")
	val isDataSaverEnabled: Boolean
		get() = this[MEDIA_PLAYBACK_DATA_SAVER, true]

	@get:JvmName("isPlaylistAutoRemove")
	val isPlaylistAutoRemove: Boolean
		get() = this[MEDIA_PLAYLIST_AUTO_REMOVE, false]

	@get:JvmName("isWifiOnlyDownloadEnabled")
	val isWifiOnlyDownloadEnabled: Boolean
		get() = this[MEDIA_WIFI_ONLY_DOWNLOAD, true]

	/**
	 * The Long default selects getLong, so the step must be saved as a Long, as
	 * savePodcastAutoSeekStep does.
	 */
	val podcastAutoSeekStep: Long
		get() = this[PODCAST_AUTO_SEEK_STEP, PodcastPlaybackManager.PODCAST_DEFAULT_AUTO_SEEK_STEP]

	val podcastSeekStep: Long
		get() = this[PODCAST_SEEK_STEP, PodcastPlaybackManager.PODCAST_DEFAULT_SEEK_STEP]

	fun saveDataSaver(saveData: Boolean) {
		this[MEDIA_PLAYBACK_DATA_SAVER] = saveData
	}

	fun saveWifiOnlyDownload(wifiOnly: Boolean) {
		this[MEDIA_WIFI_ONLY_DOWNLOAD] = wifiOnly
	}

	/**
	 * No range check here; a speed outside MediaPlaybackSpeed is stored but reads back as the
	 * default.
	 */
	fun savePlaybackSpeed(speedValue: Float) {
		this[MEDIA_PLAYBACK_SPEED] = speedValue
	}

	fun savePodcastAutoSeekStep(skipValue: Long) {
		this[PODCAST_AUTO_SEEK_STEP] = skipValue
	}

	fun savePodcastSeekStep(skipValue: Long) {
		this[PODCAST_SEEK_STEP] = skipValue
	}

	fun savePlaylistAutoRemove(save: Boolean) {
		this[MEDIA_PLAYLIST_AUTO_REMOVE] = save
	}

	companion object {
		/**
		 * Constant defines if media app has data saver enabled.
		 */
		const val MEDIA_PLAYBACK_DATA_SAVER: String = "media_playback_data_saver"

		/**
		 * Constant defines if media app has wifi-only download enabled.
		 */
		const val MEDIA_WIFI_ONLY_DOWNLOAD: String = "wifi_only_download"

		/**
		 * Constant defines playback speed value for media app.
		 */
		const val MEDIA_PLAYBACK_SPEED: String = "media_playback_speed"

		/**
		 * Constant defines auto seek skip for podcasts.
		 */
		const val PODCAST_AUTO_SEEK_STEP: String = "podcast_auto_seek_step"

		/**
		 * Constant defines user chosen skip for podcasts.
		 */
		const val PODCAST_SEEK_STEP: String = "podcast_seek_step"

		/**
		 * Constant defines if user wants to remove fully heard media items
		 * from the playlist automatically.
		 */
		const val MEDIA_PLAYLIST_AUTO_REMOVE: String = "playlist_auto_remove"

		/**
		 * This instance is separate from CnsPrefs' own singleton but uses the same default
		 * preference file.
		 */
		private var sInstance: MediaPrefs? = null

		@JvmStatic
		fun getInstance(context: Context): MediaPrefs {
			if (sInstance == null) {
				sInstance = MediaPrefs(context.applicationContext)
			}
			return sInstance!!
		}
	}
}
