/*
 * Adapter for the search screen's list, read through a weak reference to the SearchViewModel's
 * data and built from holders that SearchViewHolderFactory creates. Binding dispatches on the
 * holder class and binds only when the WrapContent's content has the type that holder expects.
 * Block holders with a nested RecyclerView have their layout manager state saved on recycle and
 * restored on bind, keyed by layout position. Nested horizontal or grid lists therefore keep their
 * scroll offset while scrolling away and back.
 */
package cz.obrirel.podcast.adapter

import android.os.Parcelable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.adapter.viewholders.BaseBlockViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageCategoryViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageGridRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHorizontalRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageShimmerViewHolder
import cz.obrirel.podcast.adapter.viewholders.search.SearchQueryViewHolder
import cz.obrirel.podcast.adapter.viewholders.search.SearchRecommendedChannelsViewHolder
import cz.obrirel.podcast.adapter.viewholders.search.SearchViewHolderFactory
import cz.obrirel.podcast.viewmodel.search.SearchQueryViewModel
import cz.obrirel.podcast.viewmodel.search.SearchRecommendedChannelsViewModel
import cz.obrirel.podcast.viewmodel.search.SearchViewModel

import java.lang.ref.WeakReference

class SearchAdapter(searchVM: SearchViewModel): RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * Maps a layout position to the saved nested layout manager state; the same key is read in
     * onBindViewHolder and written in onViewRecycled.
     */
    private val scrollStates = LinkedHashMap<Int, Parcelable?>()

    private val vm = WeakReference(searchVM)
    private val factory = SearchViewHolderFactory()

    override fun getItemCount(): Int {
        return vm.get()?.data?.value?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Unlike the bind path, this uses get, so an out-of-range position throws, and the
        // unchecked cast requires every item to be a WrapContent. It returns 0 only when the view
        // model, data or value is null.
        return vm.get()?.let { vm ->
            vm.data?.value?.get(position)?.let { content ->
                (content as WrapContent).layout
            }
        } ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val wcContent = vm.get()?.data?.value?.getOrNull(position)
        val content = wcContent?.content
        // The when has no else, so holder types not listed here, and listed ones with mismatched
        // content, stay unbound.
        when (holder) {
            is SearchQueryViewHolder -> {
                if (content is SearchQueryViewModel) holder.bind(content)
            }
            is SearchRecommendedChannelsViewHolder -> {
                if (content is SearchRecommendedChannelsViewModel) holder.bind(content)
            }
            is HomepageHeadlineViewHolder -> {
                if (content is HomepageHeadlineViewHolder.Headline) holder.bind(content)
            }
            is HomepageHorizontalRecyclerViewHolder -> {
                if (content is HomepageHorizontalRecyclerViewHolder.HorizontalRecycler) holder.bind(content)
            }
            is HomepageGridRecyclerViewHolder -> {
                if (content is HomepageGridRecyclerViewHolder.GridRecycler) holder.bind(content)
            }
            is HomepageCategoryViewHolder -> {
                // Category tiles on this screen are always bound with "search" as their stat
                // source.
                if (content is PodcastCategoryModel) holder.bind(content, "search")
            }
            is HomepageShimmerViewHolder -> {
                if (content is ShimmerLayoutModel) holder.bind(content)
            }
        }

        // Restoring after bind lets the holder's nested list get its content first, then its saved
        // scroll position; a position with no saved entry keeps the layout manager's current
        // state.
        val state = scrollStates[holder.layoutPosition]
        if (state != null) {
            (holder as? BaseBlockViewHolder<*>)?.blockRecycler?.let {
                it.layoutManager?.onRestoreInstanceState(state)
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder<*>) {
        super.onViewRecycled(holder)
        if (holder is BaseBlockViewHolder<*>) {
            // The position is captured at recycle time, so the next bind at that same layout
            // position picks this state up.
            val position = holder.layoutPosition
            val recycler = holder.blockRecycler
            val state: Parcelable? = if (recycler != null) {
                val lm = recycler.layoutManager
                if (lm != null) {
                    lm.onSaveInstanceState()
                } else { null }
            } else { null }

            // A null is stored when there is no nested recycler or layout manager, which replaces
            // any earlier state for that position so the next bind restores nothing.
            scrollStates[position] = state
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return factory.createViewHolderByType(parent, viewType)
    }
}
