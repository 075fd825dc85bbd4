/*
 * Maps each media ID to the art URI of the image the media provider prefers for that media,
 * resolving all entries concurrently.
 */
package cz.obrirel.common.media.browsing

import android.net.Uri
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.util.MediaUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun MediaBrowsingDataLoader.playableMediaUris(
    medias: List<IBaseMediaModel>,
): Map<String, Uri> = coroutineScope {
    medias.map {
        async {
            // toMap lets a later duplicate media ID overwrite an earlier one, and one failing
            // lookup cancels the others.
            it.mediaId to MediaUtils.getArtUri(
                context,
                mediaProvider.getPreferredMediaImageURL(it)
            )
        }
    }.awaitAll().toMap()
}
