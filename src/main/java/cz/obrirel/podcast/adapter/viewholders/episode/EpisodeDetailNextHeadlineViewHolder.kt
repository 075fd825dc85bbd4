/*
 * Shows the parent channel as a headline row on the episode detail screen, with the channel title
 * and its square image loaded by Glide. Tapping either view reports a stat hit with the channel
 * and episode names. It then opens the channel detail, passing a bitmap taken from the headline
 * image as the background template.
 */
package cz.obrirel.podcast.adapter.viewholders.episode

import android.graphics.Bitmap
import android.view.View

import com.bumptech.glide.Glide

import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.IChannelViewHolder
import cz.obrirel.podcast.databinding.LayoutEpisodeDetailHeadlineNextBinding
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.graphics.GraphicsUtil
import cz.obrirel.podcast.view.ChannelDetailFragment

class EpisodeDetailNextHeadlineViewHolder(itemView: View) : BaseViewHolder<EpisodeDetailNextHeadlineViewHolder.EpisodeDetailNextHeadlineDataHolder>(itemView), IChannelViewHolder {

    override fun getLayout(): Int = R.layout.layout_episode_detail_headline_next

    data class EpisodeDetailNextHeadlineDataHolder(val channel: PodcastChannelModel?, val detailEpisode: PodcastEpisodeModel?)

    private val binding: LayoutEpisodeDetailHeadlineNextBinding = LayoutEpisodeDetailHeadlineNextBinding.bind(itemView)

    /**
     * Read when a click happens, so it holds whatever Glide has put into the image by that moment.
     */
    override val channelBitmap: Bitmap
        get() = GraphicsUtil.getBitmap(binding.image)

    override fun bind(item: EpisodeDetailNextHeadlineDataHolder) {
        // Shared by title and image: reports the click and opens the channel detail
        val clickListener = View.OnClickListener { view ->
            PodcastStatUtil.hitPodcastsShowClick(
                source = "episode-detail-others",
                showName = item.channel?.title.orEmpty(),
                channelID = item.channel?.id.orEmpty(),
                episodeName = item.detailEpisode?.title
            )

            ChannelDetailFragment.startFragment(
                view = view,
                channel = item.channel,
                backgroundBitmapTemplate = channelBitmap
            )
        }
        binding.title.apply {
            // When the channel is null the text is null, so the title shows empty.
            text = item.channel?.title
            setOnClickListener(clickListener)
        }
        binding.image.apply {
            Glide.with(this)
                .load(item.channel?.square176ImageUrl)
                .into(this)
            setOnClickListener(clickListener)
        }
    }
}
