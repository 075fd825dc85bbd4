/*
 * Collects independent media helpers that share no state. Some turn app data into what a media
 * session or its controllers consume: artwork URLs, JSON timestamps and custom action
 * descriptions. Another sends an item's remote availability to both offline stores. Only the
 * artwork lookup suspends, moving its blocking download onto the IO dispatcher; the rest run on
 * the caller's thread.
 */
package cz.obrirel.common.media.util

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.bumptech.glide.Glide
import cz.obrirel.common.media.MediaImageContentProvider
import cz.obrirel.common.media.browsing.MediaCustomAction
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.MediaQueueManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object MediaUtils {

    const val RESIZE_PREFIX = "?fl=res,"
    const val RESIZE_SUFFIX = "|jpg,70"
    const val PLAYBACK_DURATION_UNKNOWN = -1L

    @JvmName("getArtUri")
    internal suspend fun getArtUri(context: Context, artUrl: String?): Uri = withContext(Dispatchers.IO) {
        // submit().get() blocks until Glide has the file downloaded, which is why the body runs on
        // Dispatchers.IO. Any failure of the download or the conversion returns Uri.EMPTY instead
        // of throwing.
        try {
            val albumArtFile = Glide.with(context)
                .downloadOnly()
                .load(artUrl)
                .submit()
                .get()

            MediaImageContentProvider.asAlbumArtContentURI(albumArtFile, context)
        } catch (e: Exception) {
            e.printStackTrace()
            Uri.EMPTY
        }
    }

    /**
     * Parses the named field in the device's default time zone, with millisecond precision and no
     * zone in the pattern. A missing field, or text that does not begin in this layout, makes
     * parse throw, so the result is fallback.
     */
    fun JSONObject.optDateTimeToLong(name: String, fallback: Long = 0L): Long {
        val dateStr = optString(name)
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())

        return try {
            val date: Date? = format.parse(dateStr)
            date?.time ?: fallback
        } catch (e: Exception) {
            fallback
        }
    }

    /**
     * Controllers that honor these extras keep room for the previous and next buttons even while
     * the matching skip actions are not offered. setExtras replaces the session's whole extras
     * bundle, so any extras set earlier are dropped.
     */
    fun MediaSessionCompat.reserveControllerSkipSlots(reservePrev: Boolean, reserveNext: Boolean) {
        val controls = Bundle().apply {
            putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", reserveNext
            )
            putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", reservePrev
            )
        }

        setExtras(controls)
    }

    fun MediaCustomAction.toCustomAction(): PlaybackStateCompat.CustomAction {
        val action = this.action
        val name = this.name
        val icon = this.icon
        val extras = this.mExtras

        // Each required part is checked up front, so an incomplete MediaCustomAction fails with a
        // message naming the missing part; an icon id of 0 counts as unset.
        if (TextUtils.isEmpty(action)) {
            throw IllegalArgumentException("You must specify an action to build a CustomAction")
        }

        if (TextUtils.isEmpty(name)) {
            throw IllegalArgumentException("You must specify a name to build a CustomAction")
        }

        if (icon == 0) {
            throw IllegalArgumentException("You must specify an icon resource id to build a CustomAction")
        }

        return PlaybackStateCompat.CustomAction.Builder(action, name, icon)
            .setExtras(extras)
            .build()
    }

    /**
     * Applies the same flag to the queue store and the playlist store so both agree on the item.
     * Each store gets the application context, not the caller's.
     */
    fun updateMediaRemoteAvailability(context: Context, mediaId: String, isRemotelyAvailable: Boolean) {

        MediaQueueManager.getInstance(context.applicationContext)
            .updateAvailabilityState(
                mediaId = mediaId,
                isRemotelyAvailable = isRemotelyAvailable
            )

        MediaPlaylistManager.getInstance(context.applicationContext)
            .updateAvailabilityState(
                mediaId = mediaId,
                isRemotelyAvailable = isRemotelyAvailable
            )
    }
}
