package cz.obrirel.common.media.browsing

import android.support.v4.media.MediaBrowserCompat

/**
 * Loads all items for given parent ID.
 * Parent ID "cz.obrirel.common.media.rootId" is specifying root items.
 */
suspend fun MediaBrowsingDataLoader.loadChildren(
    parentId: String,
): List<MediaBrowserCompat.MediaItem>? {
    // Checks run in order, so an ID that is both a library item and in browsableMap loads as
    // library content.
    return when {
        parentId == "cz.obrirel.common.media.rootId" -> getRootMenu()
        // Returns null here, not an empty list.
        parentId == "cz.obrirel.common.media.emptyRootId" -> null
        browsingStructure.getLibraryItems().contains(parentId) -> getLibraryChildItems(parentId)
        browsableMap.containsKey(parentId) -> getBrowsableContent(parentId)
        else -> getRootChildItems(parentId)
    }
}
