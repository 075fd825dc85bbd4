/*
 * Feeds a RecyclerView from the list in a podcast view model's data, which it reaches through a
 * weak reference, so a cleared model reads as an empty list. The injected factory supplies view
 * types and creates holders. Binding pairs each holder class with the content type of the
 * WrapContent at that position, then calls the matching bind and passes the optional stat source
 * override where the holder takes one. Shimmer placeholders run on IShimmerAdapter's default
 * logic, which works on that same view model list.
 */
package cz.obrirel.podcast.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.recycler.adapter.IShimmerAdapter
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.recycler.holder.IViewHolderFactory
import cz.obrirel.common.recycler.holder.ShimmerViewholder
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.category.CategoryDetailChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.channel.ChannelDetailEpisodesHeaderViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageCategoryViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageChannelRankViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageShimmerViewHolder
import cz.obrirel.podcast.adapter.viewholders.search.SearchRecommendedChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerLayoutRankViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthMatchViewHolder
import cz.obrirel.podcast.adapter.viewholders.shimmer.ShimmerWidthWrapViewHodler
import cz.obrirel.podcast.adapter.viewholders.subscriptions.SubscriptionsChannelViewHolder
import cz.obrirel.podcast.adapter.viewholders.subscriptions.SubscriptionsEpisodeViewHolder
import cz.obrirel.podcast.media.controls.MediaControllingAdapter
import cz.obrirel.podcast.media.controls.MediaControllingViewHolder
import cz.obrirel.podcast.viewmodel.PodcastViewModel

import java.lang.ref.WeakReference

class PodcastAdapter(vm: PodcastViewModel<*>, private val shimmerContainer: Int, private val shimmerLayout: Int, private val viewHolderFactory: IViewHolderFactory, var overrideStatHitSource: String? = null) : MediaControllingAdapter<BaseViewHolder<*>>(), IShimmerAdapter {

    /**
     * Held weakly, so the adapter does not keep the view model alive; once it is collected, every
     * lookup below yields null and the list counts as empty.
     */
    val vm: WeakReference<PodcastViewModel<*>> = WeakReference(vm)

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // getOrNull turns an out-of-range position into null instead of an exception, and the
        // holder is then left unbound.
        val wrapContent = vm.get()?.data?.value?.getOrNull(position)
        val content = wrapContent?.content
        if (holder is MediaControllingViewHolder) {
            // An episode comes either straight from the content or from an offline wrapper, whose
            // media must be a PodcastEpisodeModel or the cast throws a ClassCastException.
            val episode = if (content is PodcastEpisodeModel) {
                content
            } else if (content is MediaOfflineWrap){
                content.media as PodcastEpisodeModel
            } else {
                null
            }
            // With no episode, a media-controlling holder falls out of the if-chain and keeps
            // whatever it last showed.
            if (episode != null) {
                when (holder) {
                    is PodcastEpisodeViewHolder -> {
                        holder.bind(
                            episode,
                            vm.get(),
                            overrideStatHitSource
                        )
                        return
                    }
                    is SubscriptionsEpisodeViewHolder -> {
                        holder.bind(
                            episode,
                            vm.get(),
                            overrideStatHitSource
                        )
                        return
                    }
                    else -> {
                        // Only the two episode holder types are handled, so any other
                        // MediaControllingViewHolder subtype holding episode content fails here.
                        throw Exception("Unknown ViewHolder subtype of MediaControllingViewHolder")
                    }
                }
            }
        } else if (holder is HomepageChannelViewHolder && content is PodcastChannelModel){
            // Each branch needs both the holder class and the content type to match; a mismatched
            // pair drops through and binds nothing.
            holder.bind(content, overrideStatHitSource)
            return
        } else if (holder is HomepageChannelRankViewHolder && content is PodcastChannelModel){
            // The raw adapter position goes to the rank holder, so the item at position 2 is bound
            // with 2.
            holder.bind(content, position, overrideStatHitSource)
            return
        } else if (holder is CategoryDetailChannelViewHolder && content is PodcastChannelModel){
            holder.bind(content, overrideStatHitSource)
            return
        } else if (holder is SearchRecommendedChannelViewHolder && content is PodcastChannelModel) {
            // Search-recommended and subscription channel holders take no stat source, so
            // overrideStatHitSource does not reach them.
            holder.bind(content)
            return
        } else if (holder is SubscriptionsChannelViewHolder && content is PodcastChannelModel) {
            holder.bind(content)
            return
        } else if (holder is HomepageCategoryViewHolder && content is PodcastCategoryModel){
            holder.bind(content, overrideStatHitSource)
            return
        } else if (holder is ShimmerViewholder && content is ShimmerLayoutModel ) {
            holder.bind(content)
            return
        } else if (holder is ShimmerLayoutRankViewHolder && content is ShimmerLayoutModel) {
            holder.bind(content)
            return
        } else if (holder is ShimmerWidthMatchViewHolder && content is ShimmerLayoutModel) {
            holder.bind(content)
            return
        } else if (holder is ShimmerWidthWrapViewHodler && content is ShimmerLayoutModel) {
            holder.bind(content)
            return
        } else if (holder is ChannelDetailEpisodesHeaderViewHolder && content is ChannelDetailEpisodesHeaderViewHolder.ChannelDetailEpisodesHeaderDataHolder) {
            holder.bind(content)
        } else if (holder is HomepageShimmerViewHolder && content is ShimmerLayoutModel) {
            holder.bind(content)
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 both when the view model is gone and when its data or value is null.
        return vm.get()?.data?.value?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val wrapContent = vm.get()?.data?.value?.getOrNull(position)
        // The position's item, which may be null, goes to the factory;
        // PodcastViewHolderFactory-based factories throw IllegalArgumentException for anything
        // that is not a WrapContent.
        return viewHolderFactory.getItemViewtype(wrapContent, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return viewHolderFactory.createViewHolderByType(parent, viewType)
    }

    override fun shimmerContainer(): Int {
        return shimmerContainer
    }

    override fun shimmerLayout(): Int {
        return shimmerLayout
    }

    /**
     * Returning this lets the shared shimmer logic notify this adapter when it swaps placeholders
     * in or out.
     */
    override val adapterForShimmer: RecyclerView.Adapter<*>
        get() = this

    /**
     * Shimmer rows are written into the view model's own list, which is null when the model is
     * gone.
     */
    override val dataSetForShimmer: MutableList<*>?
        get() = vm.get()?.data?.value

    /**
     * These four overrides forward to IShimmerAdapter's default bodies, named explicitly through
     * the super<IShimmerAdapter> qualifier.
     */
    override fun showShimmer(layout: Int, count: Int) {
        super<IShimmerAdapter>.showShimmer(layout, count)
    }

    override fun showShimmer(count: Int) {
        super<IShimmerAdapter>.showShimmer(count)
    }

    override fun hideShimmer(dataSet: MutableList<*>) {
        super<IShimmerAdapter>.hideShimmer(dataSet)
    }

    override fun hideShimmer() {
        super<IShimmerAdapter>.hideShimmer()
    }
}
