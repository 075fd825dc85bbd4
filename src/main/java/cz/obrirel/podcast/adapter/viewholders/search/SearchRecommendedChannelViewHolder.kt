/*
 * Shows one recommended channel in search results with its title, a pluralised episode count and a
 * cover image loaded by Glide. A click first records a statistics hit tagged "search" with the
 * holder's adapter position. It then passes the holder and model to the shared click listener,
 * which the holder keeps only through a weak reference. The cover image view is also where the
 * channel bitmap is read from.
 */
package cz.obrirel.podcast.adapter.viewholders.search

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.IChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolderListener
import cz.obrirel.podcast.databinding.ItemSearchChannelBinding
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.graphics.GraphicsUtil
import java.lang.ref.WeakReference

class SearchRecommendedChannelViewHolder(itemView: View): BaseViewHolder<PodcastChannelModel>(itemView),
    IStatClickableViewHolder, IChannelViewHolder {

    companion object {
        @JvmStatic
        fun onItemClick(model: PodcastChannelModel, holder: SearchRecommendedChannelViewHolder, view: View) {
            PodcastStatUtil.hitPodcastsSuggestedShowClick("search", model, holder.bindingAdapterPosition)
            // If the listener was never set or has been collected, the hit is still recorded but
            // nothing else happens.
            holder.clickListener?.onHolderClick(holder, model)
        }
    }

    private var clickListenerRef: WeakReference<IStatClickableViewHolderListener>? = null

    private val binding: ItemSearchChannelBinding = ItemSearchChannelBinding.bind(itemView)

    override fun getLayout(): Int = R.layout.item_search_channel

    // Held weakly so the holder does not keep the listener alive
    override var clickListener: IStatClickableViewHolderListener?
        get() = clickListenerRef?.get()
        set(value) {
            // Assigning null still creates a reference, one that holds null, so the getter returns
            // null in both cases.
            clickListenerRef = WeakReference<IStatClickableViewHolderListener>(value)
        }

    override val channelBitmap: Bitmap? get() = GraphicsUtil.getBitmap(binding.itemChannelImage)

    override fun bind(item: PodcastChannelModel) {
        binding.itemChannelTitle.text = item.title
        // episodesTotal is passed once to pick the plural form and once as the format argument for
        // the placeholder.
        binding.itemChannelEpisodesCount.text = itemView.resources.getQuantityString(R.plurals.episodes_count, item.episodesTotal, item.episodesTotal)
        Glide.with(binding.itemChannelImage).load(item.square176ImageUrl).into(binding.itemChannelImage)
        // The click handler is replaced on each bind, so a recycled holder reports the item it
        // currently shows.
        itemView.setOnClickListener { onItemClick(item, this, it) }
    }
}
