/*
 * Shows one search suggestion, which may be a category, a channel or an episode. bind(Any) takes a
 * title, an optional image URL and an optional subtitle from the model according to its type. It
 * passes them to a private overload that fills the views and hides the unused ones. A click passes
 * the holder and the raw item to the weakly held shared listener, tagged "search-suggest".
 */
package cz.obrirel.podcast.adapter.viewholders.search

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.IChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolderListener
import cz.obrirel.podcast.databinding.ItemSearchSuggestionBinding
import cz.obrirel.podcast.util.graphics.GraphicsUtil
import java.lang.ref.WeakReference

class SearchSuggestionViewHolder(itemView: View) : BaseViewHolder<Any>(itemView), IStatClickableViewHolder,
        IChannelViewHolder {

    companion object {
        @JvmStatic
        fun onItemClick(holder: SearchSuggestionViewHolder, item: Any, view: View) {
            // The item goes out as the same untyped model that was bound, with two null arguments
            // beside the source tag.
            holder.clickListener?.onHolderClick(holder, item, null, "search-suggest", null)
        }
    }

    private var clickListenerRef: WeakReference<IStatClickableViewHolderListener>? = null

    // Held weakly so the holder does not keep the listener alive
    override var clickListener: IStatClickableViewHolderListener?
        get() = clickListenerRef?.get()
        set(value) {
            clickListenerRef = WeakReference<IStatClickableViewHolderListener>(value)
        }

    private val binding: ItemSearchSuggestionBinding = ItemSearchSuggestionBinding.bind(itemView)

    override fun getLayout(): Int = R.layout.item_search_suggestion

    override fun bind(item: Any) {
        var image: String? = null
        var subtitle: String? = null

        // A category gives only a name, so its image and subtitle stay null and get hidden. A
        // channel adds its image, and an episode adds its origin image plus its channel title as
        // subtitle. Any other type throws.
        val name = when (item) {
            is PodcastCategoryModel -> item.name
            is PodcastChannelModel -> {
                image = item.square176ImageUrl
                item.title
            }
            is PodcastEpisodeModel -> {
                image = item.originSquare176ImageUrl
                subtitle = item.channelTitle
                item.title
            }
            else -> throw IllegalArgumentException("Wrong argument!!!")
        }

        bind(name, image, subtitle)
        itemView.setOnClickListener { onItemClick(this, item, it) }
    }

    override val channelBitmap: Bitmap? get() = GraphicsUtil.getBitmap(binding.itemSearchSuggestionImage)

    private fun bind(name: String?, image: String? = null, subtitle: String? = null) {
        binding.itemSearchSuggestionTitle.text = name
        // Visibility is set on every call because holders are reused. A holder that showed an
        // episode must hide the subtitle and image when it later shows a category.
        binding.itemSearchSuggestionSubtitle.visibility = if (subtitle == null) View.GONE else View.VISIBLE
        if (subtitle != null) {
            binding.itemSearchSuggestionSubtitle.text = subtitle
        }
        binding.itemSearchSuggestionImage.visibility = if (image == null) View.GONE else View.VISIBLE
        if (image != null) {
            Glide.with(binding.itemSearchSuggestionImage).load(image).into(binding.itemSearchSuggestionImage)
        }
    }
}
