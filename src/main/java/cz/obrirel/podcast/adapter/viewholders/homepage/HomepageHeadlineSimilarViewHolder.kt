/*
 * Shows one channel in the similar-channels headline as a title and a square image, and both open
 * the channel's detail on tap. bind loads the image with Glide and attaches one shared listener to
 * both views. A click records a statistics hit, then starts the detail screen. It passes the
 * image's current bitmap, through channelBitmap, as a background template.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.IChannelViewHolder
import cz.obrirel.podcast.databinding.LayoutHomepageHeadlineSimilarBinding
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.graphics.GraphicsUtil
import cz.obrirel.podcast.view.ChannelDetailFragment

class HomepageHeadlineSimilarViewHolder(itemView: View) : BaseViewHolder<PodcastChannelModel>(itemView), IChannelViewHolder {

    private val binding = LayoutHomepageHeadlineSimilarBinding.bind(itemView)

    override fun getLayout(): Int = R.layout.layout_homepage_headline_similar

    override fun bind(item: PodcastChannelModel) {
        // The listener captures the bound item, so rebinding a recycled holder replaces it with
        // one for the new channel.
        val onClickListener = View.OnClickListener { view -> onChannelClick(item, view) }
        binding.sectionHeadlineSimilarTitle.text = item.title
        binding.sectionHeadlineSimilarTitle.setOnClickListener(onClickListener)

        val image = binding.sectionHeadlineSimilarImage
        // Glide.with(image) ties the request to the view, and into replaces any earlier load still
        // pending for it.
        Glide.with(image).load(item.square176ImageUrl).into(image)

        image.setOnClickListener(onClickListener)
    }

    /**
     * This is read at click time, so it reflects whatever the image view currently shows, and a
     * null result is passed on as is.
     */
    override val channelBitmap: Bitmap? get() {
        return GraphicsUtil.getBitmap(binding.sectionHeadlineSimilarImage)
    }

    private fun onChannelClick(channel: PodcastChannelModel, view: View) {
        // A null title or id is reported as an empty string, so the stat call always receives
        // non-null values.
        PodcastStatUtil.hitPodcastsShowClick(
            "similar",
            channel.title ?: "",
            channel.id ?: ""
        )

        ChannelDetailFragment.startFragment(
            view = view, channel = channel, backgroundBitmapTemplate = channelBitmap
        )
    }
}
