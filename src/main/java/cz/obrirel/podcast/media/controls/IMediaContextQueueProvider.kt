/*
 * Supplies an optional playback context and an optional queue of media models for a given,
 * possibly null, item.
 */
package cz.obrirel.podcast.media.controls

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext

interface IMediaContextQueueProvider {
    fun getMediaPlaybackContext(): IMediaPlaybackContext?
    fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel>?
}
