/*
 * RecyclerView adapter base that forwards attach and detach events to holders implementing
 * IAttachableViewHolder, after the default handling. Other holders get only the default behaviour.
 */
package cz.obrirel.podcast.media.controls

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.recycler.holder.IAttachableViewHolder

abstract class MediaControllingAdapter<T: RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {
    override fun onViewAttachedToWindow(holder: T) {
        super.onViewAttachedToWindow(holder)
        (holder as? IAttachableViewHolder)?.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: T) {
        super.onViewDetachedFromWindow(holder)
        (holder as? IAttachableViewHolder)?.onViewDetachedFromWindow()
    }
}
