/*
 * Stand-in for androidx.media3:media3-cast (no version of it is served here): carries a media
 * item's id, URI, MIME type and title through a Cast queue item's custom data.
 */
package androidx.media3.cast;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultMediaItemConverter implements MediaItemConverter {

    @Override
    public MediaQueueItem toMediaQueueItem(MediaItem mediaItem) {
        // An item without a MIME type passes this stub and gets a null content type, unlike
        // Media3, which rejects it.
        if (mediaItem.localConfiguration == null) {
            throw new IllegalArgumentException("The media item has no local configuration.");
        }
        String uri = mediaItem.localConfiguration.uri.toString();
        com.google.android.gms.cast.MediaMetadata metadata =
                new com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);
        if (mediaItem.mediaMetadata.title != null) {
            metadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, mediaItem.mediaMetadata.title.toString());
        }
        JSONObject customData = new JSONObject();
        try {
            customData.put("mediaId", mediaItem.mediaId);
            customData.put("uri", uri);
            // This stub keeps no DRM configuration in the custom data, unlike Media3, which stores
            // it there for toMediaItem.
            customData.put("mimeType", mediaItem.localConfiguration.mimeType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MediaInfo mediaInfo = new MediaInfo.Builder(uri)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mediaItem.localConfiguration.mimeType)
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();
        return new MediaQueueItem.Builder(mediaInfo).build();
    }

    @Override
    public MediaItem toMediaItem(MediaQueueItem mediaQueueItem) {
        MediaInfo mediaInfo = mediaQueueItem.getMedia();
        JSONObject customData = mediaInfo == null ? null : mediaInfo.getCustomData();
        if (customData == null) {
            throw new IllegalArgumentException("The queue item carries no media item.");
        }
        MediaItem.Builder builder = new MediaItem.Builder()
                .setMediaId(customData.optString("mediaId"))
                .setUri(Uri.parse(customData.optString("uri")))
                .setMimeType(customData.optString("mimeType", null));
        com.google.android.gms.cast.MediaMetadata metadata = mediaInfo.getMetadata();
        if (metadata != null) {
            builder.setMediaMetadata(new MediaMetadata.Builder()
                    .setTitle(metadata.getString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE)).build());
        }
        return builder.build();
    }
}
