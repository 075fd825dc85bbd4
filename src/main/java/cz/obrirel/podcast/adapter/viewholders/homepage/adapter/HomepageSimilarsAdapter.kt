/*
 * Shows a fixed list of podcast episodes as small episode cards in a RecyclerView. Every row uses
 * one view type, and HomepageViewHolderFactory builds the holders. When a row is bound, the
 * adapter passes itself as the queue provider, and any queue request returns the whole list with
 * no playback context. The adapter also gives the shimmer placeholder layouts used while loading.
 * Equality and hash code depend only on the list size and the sorted episode ids, so two adapters
 * holding the same episodes in a different order count as equal.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.recycler.adapter.IShimmerAdapter
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageViewHolderFactory
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.media.controls.MediaControllingAdapter

/**
 * Adapter for the homepage list of similar episodes.
 */
class HomepageSimilarsAdapter(
    private val data: List<PodcastEpisodeModel>,
    private val statHitSource: String,
    private val statHitCategory: IMediaContainerModel? = null,
    private val statHitCategoryIndex: Int? = null,
) : MediaControllingAdapter<BaseViewHolder<Any>>(), IShimmerAdapter, IMediaContextQueueProvider {

    private val viewHolderFactory = HomepageViewHolderFactory()

    /**
     * Hands the shimmer logic the adapter's own list object through a cast, not a copy.
     */
    override val dataSetForShimmer: MutableList<*>?
        get() = data as? MutableList<*>

    override val adapterForShimmer: RecyclerView.Adapter<*>
        get() = this

    override fun shimmerLayout(): Int {
        return R.layout.shimmer_homepage_similars
    }

    override fun shimmerContainer(): Int {
        return R.layout.shimmer_layout_holder_width_match
    }

    /**
     * The layout id doubles as the view type, so the factory must recognise this id for every
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_homepage_episode_card_small
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Only PodcastEpisodeViewHolder rows are bound; getOrNull leaves a holder untouched when the
     * position is past the end of the list.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        if (holder is PodcastEpisodeViewHolder) {
            val episode = data.getOrNull(position)
            if (episode != null) {
                holder.bind(episode, this, statHitSource, statHitCategory, statHitCategoryIndex, null, null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        return viewHolderFactory.createViewHolderByType<BaseViewHolder<Any>>(parent, viewType)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HomepageSimilarsAdapter

        // Size is compared first because ids without a value are dropped below, so this is the
        // only place they count.
        if (data.size != other.data.size) return false

        // Sorting makes order irrelevant: ids [3, 1, 2] and [1, 2, 3] compare equal, while
        // duplicates still count, so [1, 1] differs from [1, 2].
        val originalIds = data.mapNotNull { it.id }.sorted()
        val candidateIds = other.data.mapNotNull { it.id }.sorted()

        return originalIds == candidateIds
    }

    /**
     * Uses the same size and sorted id list as equals, which keeps equal adapters at equal hash
     * codes.
     */
    override fun hashCode(): Int {
        var result = data.size
        result = 31 * result + data.mapNotNull { it.id }.sorted().hashCode()
        return result
    }

    /**
     * The requested item is ignored; whichever episode is played, the queue is the full list.
     */
    override fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel> {
        return data
    }

    override fun getMediaPlaybackContext(): IMediaPlaybackContext {
        return MediaPlaybackContext.NONE
    }
}
