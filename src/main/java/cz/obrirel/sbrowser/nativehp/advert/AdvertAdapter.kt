/*
 * Shows a single advert item and keeps its AdvertFrame alive across rebinds. The frame last bound
 * at a position is cached in advertFrames, and a later plain bind moves that cached frame into the
 * new holder instead of loading again. A payload bind drops the cache entry, loads fresh through
 * Advertisement.bind and reports the old and new ad to onAdRefresh. Attach and detach are
 * forwarded to the advert video helpers.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertVideoAdapter
import cz.obrirel.ads.ui.widget.AdvertFrame
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.common.util.kexts.removeFromParent
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterManagerImpl

class AdvertAdapter(
    val callback: AdapterCallback,
    val isSquare: Boolean,
    val isWallpaper1: Boolean,
    val isWallpaper2: Boolean,
    val adCache: SparseArray<Ad>,
    override val advertVisibilityScrollListener: AdvertVisibilityScrollListener
) : RecyclerView.Adapter<AdvertisementViewHolder>(), IAdClickListener, IAdvertVideoAdapter {

    override var advertVideoAdapterProperties: IAdvertVideoAdapter.AdvertVideoAdapterConfig? = null


    override fun advertAdapterDataset(): List<Any> = listOf(callback.getFeedSection())

    override fun getItemCount() = 1

    @LayoutRes
    override fun getItemViewType(position: Int) = R.layout.view_holder_ad

    override fun onClick(url: String?, banner: Boolean) {
        if (null != url) callback.onOpenLink(url)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AdvertisementViewHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false),
            advertVisibilityScrollListener
        )

    override fun onViewAttachedToWindow(holder: AdvertisementViewHolder) {
        super.onViewAttachedToWindow(holder)
        onAdvertViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: AdvertisementViewHolder) {
        super.onViewDetachedFromWindow(holder)
        onAdvertViewDetachedFromWindow(holder)
        // Detached adverts are muted, and an AdapterManagerImpl callback is also asked for a
        // synthetic scroll.
        holder.advertPlayerManager?.getPlayback()?.setMute(true)
        (callback as? AdapterManagerImpl)?.postFakescroll()
    }

    var advertFrames = hashMapOf<Int, AdvertFrame>()

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) {
        val set = advertFrames[position]
        if (null == set) {
            val cfv = holder.advertFrame
            if (null != cfv) {
                // The holder's frame is already cached for some position because the holder was
                // recycled, so a new frame replaces it at child index 0 and the cached one stays
                // intact.
                if (advertFrames.values.contains(cfv)) {
                    val context = cfv.context
                    val frame = AdvertFrame(context)
                    (holder.itemView as? ViewGroup)?.let { root ->
                        holder.advertNestedScrollListeners.clear()
                        // Removes the old first child only when it isn't a TextView; a TextView
                        // there is kept and shifted to index 1.
                        if (root.childCount != 0 && root.getChildAt(0) !is TextView) root.removeViews(0, 1)
                        root.addView(frame, 0) // advert frame placeholder
                        holder.advertFrame = frame
                        frame.linkParentAdvertScrollListener(holder)
                    }
                }
                onAdvertBindViewHolder(holder, position)
                Advertisement.bind(
                    holder, isSquare, isWallpaper1, isWallpaper2,
                    callback, this@AdvertAdapter, adCache
                )
                // The holder's frame, now bound, becomes the cache entry, so the next plain bind
                // at this position reuses it.
                advertFrames[position] = holder.advertFrame!!
            }
        } else {
            // The cached frame may still sit in another holder's layout, so it is detached before
            // being added here.
            set.removeFromParent()
            holder.itemView.also { root ->
                if (root is ViewGroup) {
                    holder.hidePlaceholder()
                    holder.advertNestedScrollListeners.clear()
                    if (root.childCount != 0 && root.getChildAt(0) !is TextView) root.removeViews(0, 1)
                    root.addView(set, 0)
                    holder.advertFrame = set
                    set.linkParentAdvertScrollListener(holder)
                }
            }
        }
        holder.itemView.setTag(R.id.view_holder_item_view_type, getItemViewType(position))
    }

    override fun onBindViewHolder(
        holder: AdvertisementViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full bind: the two-argument method runs, then the placeholder is
        // sized.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            // The placeholder shows only when no ad is cached for this layout position and the
            // frame holds no ad.
            if (adCache.get(holder.layoutPosition) == null) {
                val af = holder.advertFrame
                if (null == af || !af.hasAd ) {
                    holder.placeholderLabel?.visibility = View.VISIBLE
                    // Square and wallpaper formats reserve the screen width as minimum height, for
                    // example 1080 on a 1080 px wide screen; other formats reserve the small
                    // placeholder dimension, and 0 is used when there is no frame.
                    val h = if (isSquare || isWallpaper1 || isWallpaper2)
                        holder.advertFrame?.resources?.displayMetrics?.widthPixels
                    else
                        holder.advertFrame?.context?.resources?.getDimensionPixelSize(
                            R.dimen.advert_placeholder_small
                        )
                    holder.itemView.setMinimumHeight(h ?: 0)
                } else holder.hidePlaceholder()
            } else holder.hidePlaceholder()
            return
        }
        // A payload forces a refresh, and dropping the cache entry keeps the next plain bind from
        // reinstating the old frame.
        advertFrames.remove(position)
        onAdvertBindViewHolder(holder, position)
        // The ad shown before the refresh, read from the tag the loader set, is passed with the
        // new one to onAdRefresh, which fires only if both exist.
        val ad = holder.itemView.getTag(R.id.view_holder_item_view_model) as? Ad
        holder.itemView.setTag(R.id.view_holder_item_view_type, getItemViewType(position))
        Advertisement.bind(
            holder, isSquare, isWallpaper1, isWallpaper2,
            callback, this@AdvertAdapter, adCache, payloads[0] as? List<String?>
        ) { ad2 -> if (ad != null && ad2 != null) callback.onAdRefresh(ad, ad2) }
    }

}
