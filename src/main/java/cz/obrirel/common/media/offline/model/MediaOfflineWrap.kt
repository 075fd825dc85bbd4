/*
 * Immutable pairing of any base media item with a single availability flag.
 */
package cz.obrirel.common.media.offline.model

import cz.obrirel.common.media.model.IBaseMediaModel

data class MediaOfflineWrap(
    val media: IBaseMediaModel,
    val isAvailable: Boolean
)
