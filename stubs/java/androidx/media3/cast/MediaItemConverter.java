/*
 * Stand-in for androidx.media3:media3-cast (no version of it is served here): converts between
 * Media3 media items and Cast queue items.
 */
package androidx.media3.cast;

import androidx.media3.common.MediaItem;

import com.google.android.gms.cast.MediaQueueItem;

public interface MediaItemConverter {
    MediaQueueItem toMediaQueueItem(MediaItem mediaItem);

    MediaItem toMediaItem(MediaQueueItem mediaQueueItem);
}
