/*
 * Binds one podcast channel into a ranked homepage row with a rank label, title and cover image,
 * shifting the card and the label sideways by dimension resources. The three-argument bind takes a
 * zero-based position, and the one-argument override passes none, which hides the label. Taps go
 * to the weakly held listener along with the holder's adapter position.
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
import cz.obrirel.podcast.databinding.ItemHomepageChannelRankBinding
import cz.obrirel.podcast.util.graphics.GraphicsUtil
import java.lang.ref.WeakReference

class HomepageChannelRankViewHolder(itemView: View) :
    BaseViewHolder<PodcastChannelModel>(itemView), IStatClickableViewHolder, IChannelViewHolder {
    private val binding = ItemHomepageChannelRankBinding.bind(itemView)

    /**
     * A weak reference means this holder never keeps the listener alive. The getter returns null
     * once the listener is collected or if it was never set.
     */
    private var clickListenerRef: WeakReference<IStatClickableViewHolderListener?>? = null

    override var clickListener: IStatClickableViewHolderListener?
        get() = clickListenerRef?.get()
        set(value) {
            clickListenerRef = WeakReference(value)
        }

    override fun getLayout(): Int = R.layout.item_homepage_channel_rank

    override val channelBitmap: Bitmap?
        get() = GraphicsUtil.getBitmap(binding.itemChannelImage)

    override fun bind(item: PodcastChannelModel) {
        bind(item, null, null)
    }

    fun bind(item: PodcastChannelModel, position: Int?, overrideStatHitSource: String? = null) {
        // Turns the zero-based position into the shown rank. Both position 0 and null give 1, so
        // both pick the first-rank translations.
        val positionWithOffset = (position ?: 0) + 1

        binding.itemChannelLayout.translationX = context.resources.getDimension(
            if (positionWithOffset == 1) R.dimen.ranks_first_negative_translation else R.dimen.ranks_default_negative_translation
        )

        binding.itemChannelRank.apply {
            text = if (position != null) {
                visibility = View.VISIBLE
                context.getString(R.string.decimal, positionWithOffset)
            } else {
                // INVISIBLE, unlike GONE, still reserves the label's space, so this text keeps the
                // label measured while it is hidden.
                context.getString(R.string.number_two).also {
                    visibility = View.INVISIBLE
                }
            }

            translationX = resources.getDimension(
                if (positionWithOffset == 1) R.dimen.ranks_first_positive_translation else R.dimen.ranks_default_positive_translation
            )
        }
        binding.itemChannelTitle.text = item.title
        Glide.with(binding.itemChannelImage).load(item.square400ImageUrl).into(binding.itemChannelImage)
        itemView.setOnClickListener {
            // bindingAdapterPosition is read when the tap happens, not when the row was bound.
            clickListener?.onHolderClick(this@HomepageChannelRankViewHolder, item, null, overrideStatHitSource, bindingAdapterPosition)
        }
    }
}
