/*
 * Binds one podcast channel into a homepage card showing its title, first web category and cover
 * image. Taps go to a weakly held click listener with the optional stat-hit source and the
 * holder's adapter position at tap time.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.IChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolderListener
import cz.obrirel.podcast.databinding.ItemHomepageChannelBinding
import cz.obrirel.podcast.util.graphics.GraphicsUtil
import java.lang.ref.WeakReference

class HomepageChannelViewHolder(itemView: View) :
    BaseViewHolder<PodcastChannelModel>(itemView), IStatClickableViewHolder, IChannelViewHolder {
    private val binding = ItemHomepageChannelBinding.bind(itemView)

    /**
     * A weak reference means the holder never keeps the listener alive. The getter yields null
     * after collection or before any assignment.
     */
    private var clickListenerRef: WeakReference<IStatClickableViewHolderListener?>? = null

    override var clickListener: IStatClickableViewHolderListener?
        get() = clickListenerRef?.get()
        set(value) {
            clickListenerRef = WeakReference(value)
        }

    override fun getLayout(): Int = R.layout.item_homepage_channel

    override val channelBitmap: Bitmap?
        get() = GraphicsUtil.getBitmap(binding.itemChannelImage)

    override fun bind(item: PodcastChannelModel) {
        bind(item, null)
    }

    fun bind(item: PodcastChannelModel, overrideStatHitSource: String? = null) {
        binding.itemChannelTitle.text = item.title
        // Only the first category is shown, and an empty list hides the label with GONE so it
        // takes no space. Both branches set visibility because holders are reused and a previous
        // item may have changed it.
        item.webCategories.firstOrNull().let { itemWebCategoryModel ->
            if (itemWebCategoryModel == null) {
                binding.itemChannelCategory.visibility = View.GONE
            } else {
                binding.itemChannelCategory.text = itemWebCategoryModel.name
                binding.itemChannelCategory.visibility = View.VISIBLE
            }
        }
        Glide.with(binding.itemChannelImage).load(item.square400ImageUrl).into(binding.itemChannelImage)
        itemView.setOnClickListener {
            clickListener?.onHolderClick(this@HomepageChannelViewHolder, item, null, overrideStatHitSource, bindingAdapterPosition)
        }
    }
}
