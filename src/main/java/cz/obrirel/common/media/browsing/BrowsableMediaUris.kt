/*
 * Looks up an art URI for each container concurrently and maps each container ID to its URI,
 * returning once every lookup has finished.
 */
package cz.obrirel.common.media.browsing

import android.net.Uri
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.util.MediaUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun MediaBrowsingDataLoader.browsableMediaUris(
    containers: List<IMediaContainerModel>
): Map<String, Uri> = coroutineScope {
    containers.map {
        // If any lookup throws, coroutineScope cancels the rest and rethrows; a repeated container
        // ID keeps the URI of its last entry.
        async { it.containerId to MediaUtils.getArtUri(context, it.containerImageUrl) }
    }.awaitAll().toMap()
}
