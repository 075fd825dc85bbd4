/*
 * Base view holder factory for podcast lists. It reads each item's view type from the layout
 * stored in its WrapContent, and subclasses create the holders for those types. Its shared click
 * listener sends a statistics hit and opens the episode, channel or category detail fragment,
 * depending on the clicked item's model type.
 */
package cz.obrirel.podcast.adapter

import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.recycler.holder.IViewHolderFactory
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.adapter.viewholders.IChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.IStatClickableViewHolderListener
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.CategoryDetailFragment
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.podcast.view.EpisodeDetailFragment

abstract class PodcastViewHolderFactory: IViewHolderFactory{

    companion object {
        /**
         * Click behavior for episode, channel and category holders
         */
        val holderClickListener = object : IStatClickableViewHolderListener {

            // The short overload has no stat context, so it calls the full one with a null source
            // and index.
            override fun onHolderClick(holder: BaseViewHolder<*>, item: Any?, tag: Any?) {
                onHolderClick(holder, item, tag, null, null)
            }

            override fun onHolderClick(holder: BaseViewHolder<*>, item: Any?, tag: Any?, statSource: String?, statIndex: Int?) {
                // Episode clicks are always reported with the source "search", whatever statSource
                // was passed in.
                if (item is PodcastEpisodeModel) {
                    PodcastStatUtil.hitPodcastsEpisodeClick("search", item, null, null, null, null)
                    EpisodeDetailFragment.startFragment(holder.itemView, item)
                }
                if (item is PodcastChannelModel) {
                        // A channel click sends its stat only when a source is known; a missing
                        // title or id is sent as an empty string.
                        if (statSource != null) {
                            PodcastStatUtil.hitPodcastsShowClick(
                                source = statSource,
                                showName = item.title.orEmpty(),
                                channelID = item.id.orEmpty(),
                                index = statIndex,
                            )
                        }
                    // A holder that implements IChannelViewHolder hands its channel bitmap to the
                    // detail screen as a background template; other holders pass null.
                    val channelBitmap = (holder as? IChannelViewHolder)?.channelBitmap
                    ChannelDetailFragment.startFragment(holder.itemView, item, overrideStatHitSource = statSource, backgroundBitmapTemplate = channelBitmap)
                }
                if (item is PodcastCategoryModel) {
                    // Category clicks always send a stat and fall back to an empty source when
                    // none is given.
                    PodcastStatUtil.hitPodcastsCategoryClick((statSource ?: ""), item)
                    CategoryDetailFragment.startFragment(holder.itemView, item)
                }
            }
        }
    }

    /**
     * The view type is the item's layout id, so items that share a layout share recycled holders;
     * null or non-WrapContent items throw.
     */
    override fun <T> getItemViewtype(item: T, position: Int): Int {
        if (item is WrapContent<*>) {
            return item.layout
        } else {
            throw IllegalArgumentException("Wrong argument!!!")
        }
    }
}
