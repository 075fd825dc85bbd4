/*
 * Binds one preview-list episode on top of the download and playback handling of the base holder:
 * its title, its square image loaded through Glide, a tap handler and a long-press action sheet.
 * The short bind overload fixes the stat source to "player-list" and forwards to the full
 * override. That override calls the base bind before setting its own views and listeners. This
 * layout has no play button, so playButton stays null.
 */
package cz.obrirel.podcast.media.player

import cz.obrirel.common.media.model.IMediaContainerModel
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.OfflineMediaControllingViewHolder
import cz.obrirel.podcast.databinding.ItemPreviewEpisodeBinding
import cz.obrirel.podcast.media.MediaActivity
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil
import cz.obrirel.podcast.view.widget.MediaDownloadStateAnimatedButton

class PreviewEpisodeViewHolder(itemView: View) : OfflineMediaControllingViewHolder<PodcastEpisodeModel>(itemView) {

    /**
     * Looked up once from the inflated item view, and null if the layout lacks that view.
     */
    override val downloadButton: MediaDownloadStateAnimatedButton? = itemView.findViewById(R.id.download_state)

    override var playButton: ImageView? = null

    private val binding = ItemPreviewEpisodeBinding.bind(itemView)

    init {
        clickListener = PodcastMediaUtils.podcastHolderClickListener
    }

    fun bind(item: PodcastEpisodeModel, contextQueueProvider: IMediaContextQueueProvider?) {
        bind(item, contextQueueProvider, "player-list")
    }

    override fun bind(
        item: PodcastEpisodeModel,
        contextQueueProvider: IMediaContextQueueProvider?,
        overrideStatHitSource: String?,
        overrideStatHitCategory: IMediaContainerModel?,
        overrideStatHitCategoryIndex: Int?,
        overrideStatHitSourceEpisode: String?,
        overrideStatHitSourceShow: String?
    ) {
        super.bind(
            item, contextQueueProvider, overrideStatHitSource, overrideStatHitCategory,
            overrideStatHitCategoryIndex, overrideStatHitSourceEpisode, overrideStatHitSourceShow
        )
        binding.itemEpisodeTitle.text = item.title
        Glide
            .with(binding.itemEpisodeImage)
            .load(item.originSquare400ImageUrl)
            .into(binding.itemEpisodeImage)

        // Listeners are replaced on every bind, so a recycled holder acts on its current item.
        itemView.setOnClickListener {
            clickListener?.onHolderClick(this, item, overrideStatHitSource = overrideStatHitSource)
        }

        itemView.setOnLongClickListener {
            val activity = itemView.getActivity() as? MediaActivity
            // Outside a MediaActivity the long press is still consumed but does nothing.
            if (activity == null) {
                return@setOnLongClickListener true
            }

            // Without a mediaHandlingScreen no sheet is shown, yet the long press still returns
            // true.
            mediaHandlingScreen?.let {
                val view = PodcastUtil.showLongpressActionSheet(itemView, item, it, overrideStatHitSource)
                val openPodcastView = view.findViewById<View>(R.id.longpress_show)
                // The show entry in the sheet records a stat hit under its own source, then opens
                // the episode's show detail.
                openPodcastView?.setOnClickListener {
                    PodcastStatUtil.hitPodcastsEpisodeLongpressToShow("player-list-menu", item)
                    activity.goToShowDetail(item)
                }
            }

            true
        }
    }

    /**
     * Same layout that PreviewAdapter inflates for this holder.
     */
    override fun getLayout(): Int {
        return R.layout.item_preview_episode
    }
}
