/*
 * Returns the Home children items for the given tag by passing it to getHomeChildItems.
 */
package cz.obrirel.common.media.browsing

import android.support.v4.media.MediaBrowserCompat

/**
 * Return Home children items.
 */
suspend fun MediaBrowsingDataLoader.rootChildItems(homeTag: String): List<MediaBrowserCompat.MediaItem> {
    return getHomeChildItems(homeTag)
}
