/*
 * Feeds a RecyclerView with the homepage list held by a weakly referenced HomepageViewModel. Item
 * count, view type and bound content all come from that model's data value, and each WrapContent's
 * layout is the view type handed to HomepageViewHolderFactory. Binding pairs the holder class with
 * the content class and calls the matching bind; episode rows also get a sub-view-model, looked up
 * by bindingPosition, and a source label picked from its type. Attach and detach forward to
 * holders and add or remove media-listener holders. Nested horizontal, grid and ranks lists save
 * their layout manager state per layoutPosition on recycle and get it back on the next full bind
 * at that position.
 */
package cz.obrirel.podcast.adapter

import android.os.Parcelable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.media.manager.IMediaManagerListener
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.recycler.holder.IAttachableViewHolder
import cz.obrirel.common.viewmodel.HeadlineButton
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageButtonViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageCategoryViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder.HomepageError
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageGridRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineButtonViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineSimilarViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineViewHolder.Headline
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHorizontalRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepagePlaylistBannerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepagePlaylistContentViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageRecyclerRanksViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageSharePodcastsBannerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageShimmerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageViewHolderFactory
import cz.obrirel.podcast.media.controls.MediaControllingAdapter
import cz.obrirel.podcast.media.controls.MediaControllingViewHolder
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageFinishedViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageRecommendedViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageUnfinishedActualViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageViewModel

import java.lang.ref.WeakReference
import java.util.LinkedHashMap

class HomepageAdapter(homepageVM: HomepageViewModel) :
    MediaControllingAdapter<BaseViewHolder<*>>() {

    /**
     * Held weakly so the adapter does not keep the view model alive; once it is gone, getItemCount
     * reports 0 and binds see null content.
     */
    private val homepageVM: WeakReference<HomepageViewModel>
    private val factory = HomepageViewHolderFactory()

    //we keep list of states for ViewHolders. Key is layoutPosition.
    private val scrollStates = LinkedHashMap<Int, Parcelable?>()

    init {
        this.homepageVM = WeakReference(homepageVM)
    }

    override fun getItemCount(): Int {
        // Reports 0 both when the view model is gone and when its data has no value yet.
        return homepageVM.get()?.data?.value?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val homepageItem = homepageVM.get()?.data?.value?.get(position)
        // Items that are not WrapContent all share view type 0.
        return if (homepageItem is WrapContent) homepageItem.layout else 0
    }

    /**
     * The cast succeeds only when the data value is a mutable list at runtime; notifyItemRemoved
     * is sent whether or not anything was removed.
     */
    fun removeItem(position: Int) {
        (homepageVM.get()?.data?.value as? MutableList)?.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return factory.createViewHolderByType(parent, viewType)
    }

    /**
     * A holder can match more than one of the three checks, and it then gets every matching call
     * in the order written.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        if (holder is HomepageHorizontalRecyclerViewHolder) {
            holder.onViewAttachedToWindow()
        }

        if (holder is IMediaManagerListener) {
            // Paired with the removal in onViewDetachedFromWindow, so a media-listener holder is
            // registered only while its view is attached; a null registration screen skips the
            // call.
            holder.getRegistrationMediaHandlingScreen()?.addMediaManagerListener(
                holder
            )
        }

        if(holder is IAttachableViewHolder) {
            holder.onViewAttachedToWindow()
        }
    }


    override fun onViewDetachedFromWindow(holder: BaseViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        if (holder is HomepageHorizontalRecyclerViewHolder) {
            holder.onViewDetachedFromWindow()
        }

        if (holder is IMediaManagerListener) {
            holder.getRegistrationMediaHandlingScreen()?.removeMediaManagerListener(
                holder
            )
        }

        if(holder is IAttachableViewHolder) {
            holder.onViewDetachedFromWindow()
        }

    }

    /**
     * Only the three holder kinds with a nested list are handled; any other holder only gets the
     * superclass call.
     */
    override fun onViewRecycled(holder: BaseViewHolder<*>) {
        super.onViewRecycled(holder)
        val recycler: RecyclerView? = when (holder) {
            is HomepageHorizontalRecyclerViewHolder -> holder.binding.horizontalRecycler
            is HomepageGridRecyclerViewHolder -> holder.binding.gridRecycler
            is HomepageRecyclerRanksViewHolder -> holder.binding.recyclerRanks
            else -> null
        }
        if (recycler != null) {
            //we will save the state, if there is any, so the scroll is kept after recycle
            scrollStates[holder.layoutPosition] = recycler.layoutManager?.onSaveInstanceState()
            // Clearing the nested adapter detaches the old row's inner list before the holder is
            // reused for another position.
            recycler.adapter = null
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<*>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only an empty payload list causes a full bind; a non-empty one restarts the error
        // animation, and only for an error holder whose item is still a HomepageError, while every
        // other holder ignores the partial update.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
        else {
            if (holder is HomepageErrorViewHolder) {
                val item =
                    (homepageVM.get()?.data?.value?.getOrNull(position) as? WrapContent)?.content

                if (item is HomepageError) {
                    holder.onAnimationStart()
                }
            }
        }
    }

    /**
     * When holder and content classes don't match, no branch runs; for example, a
     * HomepageHeadlineViewHolder whose content is not a Headline keeps what it showed before.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = homepageVM.get()?.data?.value?.getOrNull(position) as? WrapContent
        val content = item?.content
        if (holder is HomepageHeadlineViewHolder && content is Headline) {
            holder.bind(content)
        } else if (holder is HomepageHeadlineButtonViewHolder && content is HeadlineButton) {
            holder.bind(content)
        } else if (holder is HomepageHeadlineButtonViewHolder && content is HomepageHeadlineButtonViewHolder.HeadlineButtonCustomTitle) {
            holder.bind(content)
        } else if (holder is HomepageHeadlineSimilarViewHolder && content is PodcastChannelModel) {
            holder.bind(content)
        } else if (holder is HomepageButtonViewHolder && content is HomepageButtonViewHolder.Button) {
            holder.bind(content)
        } else if (holder is HomepageHorizontalRecyclerViewHolder && content is HomepageHorizontalRecyclerViewHolder.HorizontalRecycler) {
            holder.bind(content)
        } else if (holder is HomepageGridRecyclerViewHolder && content is HomepageGridRecyclerViewHolder.GridRecycler) {
            holder.bind(content)
        } else if (holder is HomepageRecyclerRanksViewHolder && content is HomepageRecyclerRanksViewHolder.RecyclerRanks) {
            holder.bind(content)
        } else if (holder is HomepageCategoryViewHolder && content is PodcastCategoryModel) {
            // The fixed label "categoryHP" is passed along with the category.
            holder.bind(content, "categoryHP")
        } else if (holder is HomepagePlaylistBannerViewHolder) {
            // Banner and playlist-content holders bind even with null content, which is replaced
            // by Unit.
            holder.bind(content ?: Unit)
        } else if (holder is HomepageSharePodcastsBannerViewHolder) {
            holder.bind(content ?: Unit)
        } else if (holder is HomepagePlaylistContentViewHolder) {
            holder.bind(content ?: Unit)
        } else if (holder is PodcastEpisodeViewHolder && content is PodcastEpisodeModel) {
            // The sub-view-model comes from subVM at the item's bindingPosition; with no item, or
            // no entry there, vm stays null.
            val vm: PodcastViewModel<*>? = item?.let {
                homepageVM.get()?.subVM?.get(item.bindingPosition)
            }

            // The label follows the sub-view-model's class: a HomepageFinishedViewModel gives
            // "lastPlayed", and a null vm or any other class gives null.
            holder.bind(content, vm, when (vm) {
                is HomepageRecommendedViewModel -> "suggested"
                is HomepageUnfinishedActualViewModel -> "continue-listening"
                is HomepageFinishedViewModel -> "lastPlayed"

                else -> null
            })
        }
        else if (holder is HomepageErrorViewHolder && content is HomepageError) {
            holder.bind(content)
        }
        else if (holder is HomepageShimmerViewHolder && content is ShimmerLayoutModel) {
            holder.bind(content)
        }

        // Restoring runs after bind; saved states are never removed, so a state stored for a
        // position is applied again on every later full bind there.
        val state = scrollStates[holder.layoutPosition]
        if (state != null) {
            (if (holder is HomepageHorizontalRecyclerViewHolder) {
                holder.binding.horizontalRecycler
            } else if (holder is HomepageGridRecyclerViewHolder) {
                holder.binding.gridRecycler
            } else if (holder is HomepageRecyclerRanksViewHolder) {
                holder.binding.recyclerRanks
            } else {
                null
            })?.layoutManager?.onRestoreInstanceState(state)
        }

    }
}
