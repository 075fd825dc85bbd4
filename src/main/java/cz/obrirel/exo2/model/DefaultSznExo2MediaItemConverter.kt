/*
 * Converts between media3 MediaItems and Cast MediaQueueItems. In the Cast-to-media3 direction it
 * delegates to DefaultMediaItemConverter and hides runtime failures. In the media3-to-Cast
 * direction it runs the default conversion first, then builds a new MediaInfo from several
 * sources: the item's local configuration and metadata, the playback's current media (flags and
 * artwork URL), the ads loader's ad list and the label of the current text format. Only the
 * default result's custom data carries over into the returned item.
 */
package cz.obrirel.exo2.model

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaTrack
import cz.obrirel.exo2.SznExo2Playback
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import androidx.media3.cast.DefaultMediaItemConverter
import androidx.media3.cast.MediaItemConverter
import androidx.media3.common.MediaItem
import com.google.android.gms.cast.AdBreakClipInfo
import com.google.android.gms.cast.AdBreakInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage

class DefaultSznExo2MediaItemConverter(private val playback: SznExo2Playback) :
    MediaItemConverter {

    private val defaultItemConverter = DefaultMediaItemConverter()

    /**
     * Any RuntimeException from the default conversion yields MediaItem.EMPTY instead of
     * reaching the caller.
     */
    override fun toMediaItem(mediaQueueItem: MediaQueueItem): MediaItem {
        return try {
            defaultItemConverter.toMediaItem(mediaQueueItem)
        } catch (e: RuntimeException) {
            MediaItem.EMPTY
        }
    }

    override fun toMediaQueueItem(mediaItem: MediaItem): MediaQueueItem {
        val mediaQueueItem = defaultItemConverter.toMediaQueueItem(mediaItem)

        // Items without a local configuration get the default conversion unchanged, with no ads,
        // tracks or flag handling.
        val uri = mediaItem.localConfiguration ?: return mediaQueueItem

        val currentMedia = playback.currentMedia

        // Null when nothing is playing, and then both flag checks below come out false.
        val sdnFlags = currentMedia?.sdnFlags

        // Bit 0 of the SDN flags selects the metadata type
        val streamType =
            if (sdnFlags?.and(1) == 0) 1
            else 3

        val metadata = MediaMetadata(streamType).apply {
            currentMedia?.mediaArtSource?.mediaArtworkUrl?.let {
                addImage(WebImage(it, 0, 0))
            }

            // This shadows the outer Cast metadata. From here on, reads come from the media3
            // item's metadata, while putString writes into the Cast object being built.
            val metadata = mediaItem.mediaMetadata

            metadata.title?.let {
                putString("com.google.android.gms.cast.metadata.TITLE", it.toString())
            }
            metadata.subtitle?.let {
                putString("com.google.android.gms.cast.metadata.SUBTITLE", it.toString())
            }
            metadata.artist?.let {
                putString("com.google.android.gms.cast.metadata.ARTIST", it.toString())
            }
            metadata.albumArtist?.let {
                putString("com.google.android.gms.cast.metadata.ALBUM_ARTIST", it.toString())
            }
            metadata.albumTitle?.let {
                putString("com.google.android.gms.cast.metadata.ALBUM_TITLE", it.toString())
            }
            metadata.composer?.let {
                putString("com.google.android.gms.cast.metadata.COMPOSER", it.toString())
            }
            // Disc and track numbers are stored as decimal strings, not as Cast integer fields.
            metadata.discNumber?.let {
                putString(
                    "com.google.android.gms.cast.metadata.DISC_NUMBER",
                    it.toInt().toString()
                )
            }
            metadata.trackNumber?.let {
                putString(
                    "com.google.android.gms.cast.metadata.TRACK_NUMBER",
                    it.toInt().toString()
                )
            }
        }

        // Each track id is the hashCode of its label, or 0 when there is no label. This lets the
        // active id computed below match it. Two tracks with equal or missing labels share one id.
        val activeTracks = uri.subtitleConfigurations.map {
            MediaTrack.Builder((it.label?.hashCode() ?: 0).toLong(), MediaTrack.TYPE_TEXT)
                .setContentId(it.uri.toString())
                .setName(it.label)
                .setLanguage(it.language)
                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                .build()
        }

        val ads = playback.adsLoader?.getAllAds()?.map {
            // Skippable time is used only when it is a real value below the duration. For example,
            // duration 30000 with skipAfter 5000 gives 5000, while skipAfter 30000 or
            // Long.MIN_VALUE gives -1.
            val whenSkippableMs =
                if (it.durationMs > it.skipAfterMs && it.skipAfterMs != Long.MIN_VALUE) it.skipAfterMs else -1L
            AdBreakClipInfo.Builder(it.uri.toString())
                .setDurationInMs(it.durationMs)
                .setContentUrl(it.uri.toString())
                .setContentId(it.uri.toString())
                .setWhenSkippableInMs(whenSkippableMs)
                .apply { it.clickURL?.let { url -> setClickThroughUrl(url) } }
                .build()
        }

        // The ad list is fetched again. Each ad becomes one break at its start time, converted
        // from microseconds to milliseconds, and every break lists the ids of all clips built
        // above. The breaks stay null when there is no ads loader.
        val adBreakInfos = ads?.let {
            playback.adsLoader?.getAllAds()?.map {
                AdBreakInfo.Builder(TimeUnit.MICROSECONDS.toMillis(it.startTimeUs))
                    .setId("info_" + it.uri.toString().hashCode())
                    .setBreakClipIds(ads.map { ad -> ad.id }.toTypedArray())
                    .build()
            }
        }

        // Bit 2 of the SDN flags marks a live stream
        val useSecondarilyMirror = (sdnFlags?.and(4) == 4)

        // The stream is LIVE only when bit 2 is set. Null flags give BUFFERED.
        val mediaInfo = MediaInfo.Builder(uri.uri.toString())
            .setStreamType(if (useSecondarilyMirror) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(uri.mimeType)
            .setMetadata(metadata)
            .setMediaTracks(activeTracks)
            .setCustomData(mediaQueueItem.customData ?: JSONObject())
            .setAdBreaks(adBreakInfos)
            .setAdBreakClips(ads)
            .build()

        // The current text format's label is hashed the same way as the track ids above. When
        // there is no label, no track is active.
        val activeTrackIds = playback.playbackParameters.playbackTextFormat.label?.let {
            longArrayOf(it.hashCode().toLong())
        } ?: LongArray(0)

        return MediaQueueItem.Builder(mediaInfo).setActiveTrackIds(activeTrackIds).build()
    }
}
