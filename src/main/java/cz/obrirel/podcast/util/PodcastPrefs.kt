/*
 * Gives typed access to podcast flags stored through CnsPrefs, with one shared instance from
 * getInstance. Every flag reads as true when nothing is stored. The two banner flags can only be
 * switched off here, while the settings flag has a setter.
 */
package cz.obrirel.podcast.util

import android.content.Context

import cz.obrirel.common.util.CnsPrefs

/**
 * Values live in the "cz.obrirel.podcast" preference file. Key strings are persisted, so changing
 * one resets that stored value to its default.
 */
class PodcastPrefs(context: Context): CnsPrefs(context, "cz.obrirel.podcast") {

	companion object {
		const val HOMEPAGE_PLAYLIST_BANNER_ACTIVE = "homepage_playlist_banner_active"

		const val HOMEPAGE_SHARE_PODCASTS_BANNER_ACTIVE = "podcasts_banner_upload_own_podcasts"

		const val MEDIA_PLAYLIST_DOWNLOAD_SELECTOR_SHOW = "playlist_download_selector_shown"

		const val PLAYLIST_SETTINGS_FIRST_OPENED = "playlist_settings_first_opened"

		const val MEDIA_PLAYLIST_DOWNLOAD = "playlist_download";

		private var sInstance: PodcastPrefs? = null

		@JvmStatic
		fun getInstance(context: Context): PodcastPrefs {
			if (sInstance == null) {
				sInstance = PodcastPrefs(context.applicationContext)
			}
			return sInstance as PodcastPrefs;
		}
	}

	val isHomepagePlaylistBannerActive: Boolean
		get() = get(HOMEPAGE_PLAYLIST_BANNER_ACTIVE, true)

	fun disableHomepagePlaylistBanner() {
		// Skips the write when the banner is already off.
		if (isHomepagePlaylistBannerActive) {
			put(HOMEPAGE_PLAYLIST_BANNER_ACTIVE, false);
		}
	}

	val isHomepageSharePodcastsBannerActive: Boolean
		get() = get(HOMEPAGE_SHARE_PODCASTS_BANNER_ACTIVE, true)

	fun disableHomepageSharePodcastsBanner() {
		if (isHomepageSharePodcastsBannerActive) {
			put(HOMEPAGE_SHARE_PODCASTS_BANNER_ACTIVE, false);
		}
	}

	var isPlaylistSettingsFirstOpened: Boolean
		get() = get(PLAYLIST_SETTINGS_FIRST_OPENED, true)
		set(value) = put(PLAYLIST_SETTINGS_FIRST_OPENED, value)

	/**
	 * No setter here, so it stays true unless written elsewhere.
	 */
	val isAutoDownload: Boolean
		get() = get(MEDIA_PLAYLIST_DOWNLOAD, true)


	val isPlaylistDownloadSelectorShown: Boolean
		get() = get(MEDIA_PLAYLIST_DOWNLOAD_SELECTOR_SHOW, true)
}
