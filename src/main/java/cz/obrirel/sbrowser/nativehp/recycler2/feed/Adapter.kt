/*
 * Feed adapter that mixes feed entries with numeric marker rows for adverts and the promo box.
 * add(items) rebuilds the whole list, inserts the promo marker, spreads advert markers and submits
 * the result to an AsyncListDiffer. getItemViewType maps each entry to a layout id.
 * onCreateViewHolder inflates that layout into the matching VH subtype, and the bind methods route
 * each holder to Utils helpers. Advert holders share adCache, which clear() empties along with the
 * list.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.feed

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertVideoAdapter
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterManagerImpl
import cz.obrirel.sbrowser.nativehp.recycler2.compose.ComposeAdapter.DiffCallback
import cz.obrirel.sbrowser.nativehp.recycler2.feed.Utils.bind
import cz.obrirel.sbrowser.nativehp.recycler2.feed.Utils.bindReadLaterLike

class Adapter(
    private val adapterCallback: AdapterCallback,
    private val adapterConfig: AdapterConfig,
    override val advertVisibilityScrollListener: AdvertVisibilityScrollListener,
    private val adCache: SparseArray<Ad>
) : RecyclerView.Adapter<VH>(), IAdvertVideoAdapter {
    private val TAG = "Adapter"
    /**
     * Each change submits a fresh list copy, because AsyncListDiffer ignores a submission of the
     * instance it already holds.
     */
    private val differ = AsyncListDiffer(this, DiffCallback<Any>())

    override var advertVideoAdapterProperties: IAdvertVideoAdapter.AdvertVideoAdapterConfig? = null
    override fun advertAdapterDataset() = listOf(adapterCallback.getFeedSection())

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = differ.currentList[position]
        // 1 marks an advert slot, 2 the municipality promo box
        return when {
            item == 1 -> R.layout.view_holder_ad
            item == 2 -> R.layout.view_holder_munipolis_box_promo
            item is FeedResponse.Item && item.isMunicipality -> R.layout.view_holder_munipolis_native_hp_post_local
            else -> R.layout.view_holder_native_hp_post
        }
    }

    /**
     * Counts the FeedResponse.Item entries before the index, so marker rows are skipped. In [item,
     * item, 1, item], index 3 gives 2. Indexes outside the list come back unchanged.
     */
    fun positionCorrection(position: Int): Int {
        val currentList = differ.currentList

        if (position !in 0 until currentList.size) return position

        return currentList.take(position).count { it is FeedResponse.Item }
    }

    fun allItems(): List<Any> {
        return differ.currentList
    }

    fun feedItems(): List<Any> {
        return allItems().filterIsInstance(adapterConfig.itemClazz)
    }

    fun feedItemsCount(): Int {
        return feedItems().size
    }

    /**
     * Submitting null empties the list, and the cached ads are dropped with it.
     */
    override fun clear() {
        differ.submitList(null)
        adCache.clear()
    }

    fun remove(item: Any?) {
        val clone = differ.currentList.toMutableList()
        clone.remove(item)
        differ.submitList(clone)
    }

    /**
     * A null position does nothing. An index past the end of the list throws
     * IndexOutOfBoundsException.
     */
    fun add(item: Any?, position: Int?) {
        position ?: return

        val clone = differ.currentList.toMutableList()
        clone.add(position, item)
        differ.submitList(clone)
    }

    /**
     * Keeps only current entries of adapterConfig.itemClazz, so entries of other classes are
     * dropped before the new items are appended.
     */
    fun add(items: List<Any>) {
        val clone = mutableListOf<Any>()
        clone.addAll(differ.currentList.filterIsInstance(adapterConfig.itemClazz))

        clone.addAll(items)

        val municipalityPromo = adapterConfig.municipalityPromo
        val isAllSection = adapterCallback.getFeedSection() == "all"
        val hasMunicipalityItem = adapterCallback.hasMunicipalityItem()

        // municipalityPromo is a smart-cast Int here, so the call resolves to add(index, element).
        // Marker 2 goes in at index municipalityPromo, but only for the all section, a non-empty
        // list and no municipality item.
        if (municipalityPromo != null && clone.isNotEmpty() && isAllSection && !hasMunicipalityItem) {
            clone.add(municipalityPromo, 2)
        }

        val interval = adapterConfig.advertFrequency

        // Appends marker 1 after each full chunk, counting the promo marker, and a trailing
        // partial chunk gets none. With interval 3 and a..g the result is [a, b, c, 1, d, e, f, 1,
        // g]. chunked throws for an interval below 1.
        if (interval != null) {
            val spread =
                clone.chunked(interval).map { it.toMutableList() }.map {
                    if (it.size == interval) {
                        it.add(1)
                    }
                    it
                }.flatten()

            differ.submitList(spread)
        } else {
            differ.submitList(clone)
        }
    }

    /**
     * The view type is the layout id itself. It is also stored as a view tag, and an unknown type
     * throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
                .also { it.setTag(R.id.view_holder_item_view_type, viewType) }

        return when (viewType) {
            R.layout.view_holder_native_hp_post -> VH.Feed.Article(view)
            R.layout.view_holder_munipolis_native_hp_post_local -> VH.Feed.Municipality(view)
            R.layout.view_holder_ad -> VH.Advert(view, advertVisibilityScrollListener)
            R.layout.view_holder_munipolis_box_promo -> VH.MunicipalityPromo(view)
            else -> throw IllegalStateException()
        }
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)

        onAdvertViewAttachedToWindow(holder)
    }

    /**
     * Mutes advert playback when its row leaves the window. A fake scroll is posted only when the
     * callback is an AdapterManagerImpl.
     */
    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)

        onAdvertViewDetachedFromWindow(holder)

        if (holder is VH.Advert) {
            holder.advertPlayerManager?.getPlayback()?.setMute(true)
        }

        (adapterCallback as? AdapterManagerImpl)?.postFakescroll()
    }

    /**
     * Feed holders get their index among feed items, not the list index. They get a null item when
     * the entry is not a FeedResponse.Item.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = differ.currentList[position]

        if (holder is VH.Advert) {
            onAdvertBindViewHolder(holder, 0)

            bind(holder, position, adapterCallback, adCache, false)
        }

        if (holder is VH.MunicipalityPromo) {
            bind(holder, adapterCallback)
        }

        if (holder is VH.Feed.Article) {
            val correctedPosition = positionCorrection(position)

            bind(holder, item as? FeedResponse.Item, adapterCallback, correctedPosition, differ.currentList)
        }

        if (holder is VH.Feed.Municipality) {
            val correctedPosition = positionCorrection(position)

            bind(holder, item as? FeedResponse.Item, adapterCallback, correctedPosition, differ.currentList)
        }
    }

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Without payloads this falls back to the full bind. Otherwise only the first payload is
        // read.
        if (payloads.isEmpty()) return super.onBindViewHolder(holder, position, payloads)

        val item = differ.currentList[position]
        val payload = payloads.firstOrNull()

        // Adverts rebind with the flag true whatever the payload. Feed holders update only on a
        // Pair, and any other payload leaves them unchanged.
        if (holder is VH.Advert) {
            onAdvertBindViewHolder(holder, 0)

            bind(holder, position, adapterCallback, adCache, true)
        } else if (payload is Pair<*, *> && holder is VH.Feed) {
            // The first element is read as an Int direction, defaulting to -1, and the second as a
            // Boolean state, defaulting to false.
            val (readlater, readlaterLegacy) = payload
            val direction = readlater as? Int ?: -1
            val state = readlaterLegacy as? Boolean ?: false

            bindReadLaterLike(holder, direction, state, position, adapterCallback)
        }
    }
}
