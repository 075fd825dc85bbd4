/*
 * Shows a podcast channel's title and its square400ImageUrl image, loaded with Glide, and reports
 * item clicks to a listener together with an optional stat source. The one-argument bind delegates
 * with no stat source, and each click passes the channel model with null tag and index.
 */
package cz.obrirel.podcast.adapter.viewholders

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.util.graphics.GraphicsUtil

import java.lang.ref.WeakReference

/**
 * ViewHolder which is used in podcast detail.
 */
abstract class DetailChannelViewHolder(itemView: View) : BaseViewHolder<PodcastChannelModel>(itemView), IStatClickableViewHolder, IChannelViewHolder {

    /**
     * Obtained from the image view through GraphicsUtil on every access.
     */
    override val channelBitmap: Bitmap
        get() = GraphicsUtil.getBitmap(image)

    private val title: TextView = itemView.findViewById(R.id.item_channel_title)

    private val image: ImageView = itemView.findViewById(R.id.item_channel_image)

    private var clickListenerRef: WeakReference<IStatClickableViewHolderListener?>? = null

    override var clickListener: IStatClickableViewHolderListener?
        get() = clickListenerRef?.get()
        set(listener) {
            // The listener is held weakly, so setting it does not keep it alive, and clicks are
            // dropped once it is collected.
            clickListenerRef = WeakReference(listener)
        }

    override fun bind(item: PodcastChannelModel) {
        bind(item, null)
    }

    open fun bind(item: PodcastChannelModel, statSource: String? = null) {
        title.text = item.title
        image.apply {
            Glide.with(this).load(item.square400ImageUrl).into(this)
        }
        // Replaced on every bind so a click carries the currently bound item and stat source.
        itemView.setOnClickListener {
            onItemClick(this@DetailChannelViewHolder, item, statSource, it)
        }
    }

    companion object {
        private fun onItemClick(holder: DetailChannelViewHolder, model: PodcastChannelModel, statSource: String?, view: View) {
            holder.clickListener?.onHolderClick(holder, model, null, statSource, null)
        }
    }
}
