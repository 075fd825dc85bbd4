/*
 * Contract for a RecyclerView adapter that shows adverts. The default attach and detach methods
 * forward window events only to holders implementing IAdvertAttachableListener; binding, the
 * dataset and the optional scroll listener are left to the implementer.
 */
package cz.obrirel.ads.ui

import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertAttachableListener

interface IAdvertAdapter {

    fun onAdvertViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder as? IAdvertAttachableListener)?.onAdvertViewAttachedToWindow()
    }

    fun onAdvertViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as? IAdvertAttachableListener)?.onAdvertViewDetachedFromWindow()
    }

    fun onAdvertBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    fun advertAdapterDataset(): List<Any>

    val advertVisibilityScrollListener: AdvertVisibilityScrollListener?
}
