/*
 * Keeps the last item passed to bind so the playback-view interface can read it back, and offers
 * the whole row view as the media view.
 */
package cz.obrirel.podcast.media.recycler.holder

import android.view.View
import cz.obrirel.common.media.controls.IMediaPlaybackView
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.recycler.holder.BaseViewHolder

abstract class BaseMediaViewHolder<T : IBaseMediaModel>(itemView: View) :
    BaseViewHolder<T>(itemView), IMediaPlaybackView<T> {

    var mediaModel: T? = null

    override fun bind(item: T) {
        this.mediaModel = item
    }

    override val media: T? get() = mediaModel

    override val mediaView: View get() = itemView

}
