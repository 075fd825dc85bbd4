/*
 * Binds the episode detail screen's list to its view model's data list, using each item's layout
 * as the view type and its content as the data for the matching holder. The view model is held
 * weakly, so every read goes through it and yields an empty list or no binding once it is gone.
 * Three position-keyed maps carry state across binds: header update and expand flags, and the
 * saved scroll of nested recyclers. Attach and detach register holders with the media screen.
 * Payload binds refresh only the header or discussion rows, and like clicks go to the discussion
 * view model.
 */
package cz.obrirel.podcast.adapter

import android.os.Parcelable
import android.view.ViewGroup
import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.media.manager.IMediaManagerListener
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.recycler.PayloadModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.recycler.holder.IAttachableViewHolder
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.episode.EpisodeDetailDiscussionViewHolder
import cz.obrirel.podcast.adapter.viewholders.episode.EpisodeDetailHeaderViewHolder
import cz.obrirel.podcast.adapter.viewholders.episode.EpisodeDetailNextHeadlineViewHolder
import cz.obrirel.podcast.adapter.viewholders.episode.EpisodeDetailViewHolderFactory
import cz.obrirel.podcast.adapter.viewholders.episode.ILikeClickListener
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageButtonViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageGridRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHorizontalRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageRecyclerRanksViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageShimmerViewHolder
import cz.obrirel.podcast.media.controls.MediaControllingAdapter
import cz.obrirel.podcast.viewmodel.episode.EpisodeDetailViewModel
import java.lang.ref.WeakReference

class EpisodeDetailAdapter(
    episodeDetailVM: EpisodeDetailViewModel
) : MediaControllingAdapter<BaseViewHolder<*>>(), ILikeClickListener {

    /**
     * A weak reference does not keep the view model alive, so every access below must handle a
     * null result.
     */
    private val episodeVM = WeakReference(episodeDetailVM)

    private val factory = EpisodeDetailViewHolderFactory(this)

    /**
     * Any null in the chain, from a collected view model to an unset value, gives an empty list.
     */
    override fun getItemCount() = episodeVM.get()?.data?.value?.size ?: 0

    override fun getItemViewType(position: Int) =
        episodeVM.get()?.data?.value?.get(position)?.layout ?: 0

    /**
     * The list is changed in place inside the view model, so getItemCount already sees one item
     * fewer when the removal is announced.
     */
    fun removeItem(position: Int) {
        (episodeVM.get()?.data?.value as? MutableList)?.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        factory.createViewHolderByType(parent, viewType)

    /**
     * Set to true when the header receives a data payload, so later full binds at that position
     * also report it as updated.
     */
    private val updateStates = HashMap<Int, Boolean>()
    /**
     * Only setExpanded writes here; a position with no entry counts as not expanded.
     */
    private val expandStates = HashMap<Int, Boolean>()

    /**
     * Keyed by layout position. Onviewrecycled fills it and onBindViewHolder reads it to restore a
     * nested recycler's scroll.
     */
    private val scrollStates = HashMap<Int, Parcelable?>()
    fun setExpanded(position: Int) {
        expandStates[position] = true
    }

    /**
     * One holder can match several of these casts, and each matching callback runs. Media
     * listeners are added only when the screen returned by getRegistrationMediaHandlingScreen is
     * non-null.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        (holder as? HomepageHorizontalRecyclerViewHolder)?.onViewAttachedToWindow()
        (holder as? IMediaManagerListener)?.apply {
            getRegistrationMediaHandlingScreen()?.addMediaManagerListener(this)
        }

        (holder as? IAttachableViewHolder)?.onViewAttachedToWindow()
    }

    /**
     * Mirrors attach, so a holder stays registered as a media listener only while it is on screen.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        (holder as? HomepageHorizontalRecyclerViewHolder)?.onViewDetachedFromWindow()
        (holder as? IMediaManagerListener)?.apply {
            getRegistrationMediaHandlingScreen()?.removeMediaManagerListener(this)
        }

        (holder as? IAttachableViewHolder)?.onViewDetachedFromWindow()
    }

    override fun onViewRecycled(holder: BaseViewHolder<*>) {
        super.onViewRecycled(holder)
        // Only these three holder types contain a nested recycler whose scroll is kept.
        val recycler = when (holder) {
            is HomepageHorizontalRecyclerViewHolder -> {
                holder.binding.horizontalRecycler
            }
            is HomepageGridRecyclerViewHolder -> {
                holder.binding.gridRecycler
            }
            is HomepageRecyclerRanksViewHolder -> {
                holder.binding.recyclerRanks
            }
            else -> {
                null
            }
        }
        recycler?.apply {
            // The state is saved before the adapter is cleared. For example, a horizontal row at
            // layout position 3 is stored under 3 and restored when a holder binds at layout
            // position 3.
            scrollStates[holder.layoutPosition] = layoutManager?.onSaveInstanceState()
            adapter = null
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        // A bind with no payload falls back to the full bind.
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Non-PayloadModel entries are ignored, and the rest are applied in order.
        payloads
            .filterIsInstance<PayloadModel>()
            .forEach {
                when (it.type) {
                    // data update payload
                    PayloadModel.UPDATE_VIEW_HOLDER_UI -> {
                        if (holder is EpisodeDetailHeaderViewHolder) {
                            val episode = it.payload as? PodcastEpisodeModel
                            if (episode != null) {
                                // The flag is recorded before the data holder is built, so this
                                // update passes true for it.
                                updateStates[position] = true
                                holder.updateUI(
                                    EpisodeDetailHeaderViewHolder.EpisodeDetailHeaderDataHolder(
                                        episode,
                                        updateStates[position] == true,
                                        expandStates[position] == true
                                    )
                                )
                            }
                        } else {
                            if (holder is EpisodeDetailDiscussionViewHolder) {
                                // A payload of another type becomes null through the safe cast and
                                // is still passed on.
                                holder.updateUI(it.payload as? EpisodeDetailDiscussionViewHolder.EpisodeDetailDiscussionDataHolder)
                            }
                        }
                    }
                    // like update payload
                    PayloadModel.UPDATE_LIKE -> {
                        // Like updates touch only discussion rows and carry no data of their own.
                        if (holder is EpisodeDetailDiscussionViewHolder) {
                            holder.updateLike()
                        }
                    }
                }
            }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // Content is null when the view model is gone or the position is out of range, because
        // getOrNull is used; then no branch runs.
        val data = episodeVM.get()?.data?.value?.getOrNull(position)?.content
        // Both the holder class and the content type must match. A mismatch skips binding and
        // leaves the holder's old content.
        when {
            holder is EpisodeDetailHeaderViewHolder && data is PodcastEpisodeModel -> {
                holder.bind(EpisodeDetailHeaderViewHolder.EpisodeDetailHeaderDataHolder(
                    data,
                    updateStates[position] == true,
                    expandStates[position] == true
                ), episodeVM.get()?.headerVM, getStatHitSource(), getStatHitCategory(), getStatHitCategoryIndex(), getStatHitSourceEpisode(), getStatHitSourceShow())
            }
            holder is EpisodeDetailDiscussionViewHolder && data is EpisodeDetailDiscussionViewHolder.EpisodeDetailDiscussionDataHolder -> {
                holder.bind(data)
            }
            holder is EpisodeDetailNextHeadlineViewHolder && data is EpisodeDetailNextHeadlineViewHolder.EpisodeDetailNextHeadlineDataHolder -> {
                holder.bind(data)
            }
            holder is HomepageButtonViewHolder && data is HomepageButtonViewHolder.Button -> {
                holder.bind(data)
            }
            holder is HomepageShimmerViewHolder && data is ShimmerLayoutModel -> {
                holder.bind(data)
            }
            holder is PodcastEpisodeViewHolder && data is PodcastEpisodeModel -> {
                holder.bind(
                    data,
                    episodeVM.get()?.subVM?.get(episodeVM.get()?.data?.value?.get(position)?.bindingPosition ?: 0),
                    "episode-detail-others",
                    null,
                    null,
                    episodeVM.get()?.headerVM?.getStatHitSourceEpisode(),
                    episodeVM.get()?.headerVM?.getStatHitSourceShow()
                )
            }
        }
        // Runs after the content bind, so a saved scroll is applied to the nested recycler's
        // layout manager only for the three nested-recycler holder types.
        scrollStates[holder.layoutPosition]?.let {
            val recycler = when (holder) {
                is HomepageHorizontalRecyclerViewHolder -> {
                    holder.binding.horizontalRecycler
                }
                is HomepageGridRecyclerViewHolder -> {
                    holder.binding.gridRecycler
                }
                is HomepageRecyclerRanksViewHolder -> {
                    holder.binding.recyclerRanks
                }
                else -> {
                    null
                }
            }
            recycler?.layoutManager?.apply {
                onRestoreInstanceState(it)
            }
        }
    }

    /**
     * The header bind always gets no category and no category index.
     */
    private fun getStatHitCategory(): IMediaContainerModel? = null
    private fun getStatHitCategoryIndex(): Int? = null

    /**
     * Header rows report this source label, while other episodes in the list pass
     * "episode-detail-others".
     */
    private fun getStatHitSource() = "episode-detail"
    private fun getStatHitSourceEpisode() = episodeVM.get()?.headerVM?.getStatHitSourceEpisode()

    private fun getStatHitSourceShow() = episodeVM.get()?.headerVM?.getStatHitSourceShow()

    /**
     * The vote is forwarded to the discussion view model. It is dropped if that view model or its
     * parent is gone.
     */
    override fun onLikeClick(episode: PodcastEpisodeModel, currentVote: CurrentVote) {
        episodeVM.get()?.discussionVM?.like(episode, currentVote)
    }
}
