/*
 * Loads the podcast channels of one category through CategoryDetailChannelsRequest and hands them
 * to the paging base view model. Before passing them on, it tags each channel with the category
 * registered for that id. resetId stores the category in categoryMap under its id so onResult can
 * find it; without an entry, channels pass through untagged. The view model registers with the
 * global subscriptions view model on creation and unregisters in onCleared. On each subscription
 * change it copies the subscribed flag onto matching channels held in items.
 */
package cz.obrirel.podcast.viewmodel.category

import android.app.Application

import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.category.CategoryDetailViewHolderFactory
import cz.obrirel.podcast.request.CategoryDetailChannelsRequest
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.ISubscriptionObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastDetailViewModel

import java.util.HashMap

class CategoryDetailChannelsViewModel(app: Application, id: String, private val globalSubscriptionsVM: GlobalSubscriptionsViewModel) :
    PodcastDetailViewModel<PodcastChannelModel>(app, id), ISubscriptionObserverViewModel {
    /**
     * Keyed by the id given to resetId; onResult reads it to pick the category for tagging.
     */
    private val categoryMap = HashMap<String, PodcastCategoryModel>()

    init {
        globalSubscriptionsVM.addObserver(this)
    }

    override fun onCleared() {
        super.onCleared()
        globalSubscriptionsVM.removeObserver(this)
    }

    override fun createCurrentRequest(id: String): BaseRequest<PodcastChannelModel> {
        // The id must parse as an Int, or toInt throws NumberFormatException.
        return CategoryDetailChannelsRequest(getApplication<Application>(), id.toInt())
    }

    override fun onResult(value: List<PodcastChannelModel>, id: String, request: BaseRequest<PodcastChannelModel>) {
        // With no entry for this id, such as when resetId got a null id, control falls through to
        // the untagged call below.
        val category = categoryMap[id]
        category?.let {
            // Tag every loaded channel with the category it was fetched for
            super.onResult(value.map {
                // Overwrites any categories the channel already had with a one-element list,
                // mutating the model objects that go into the adapter data.
                it.webCategories = arrayListOf(category)
                it
            }, id, request)
            return
        }
        super.onResult(value, id, request)
    }

    override val adapterShimmerPagingCount: Int = 4

    fun resetId(category: PodcastCategoryModel, id: String?, listener: IErrorHandler?, forceOffline: Boolean) {
        resetId(id, listener, forceOffline)
        // A null id stores nothing, so later results arrive without a category tag.
        id?.let { categoryMap[it] = category }
    }

    override val dataWrapLayout: Int = R.layout.item_category_detail_channel

    override fun isAuthFetch(): Boolean = false

    override fun onSubscriptionChanged(channel: PodcastChannelModel) {
        // Only lists keyed by the changed channel's own categories are searched, so copies of that
        // channel listed under other category ids keep their old flag.
        channel.id?.let { id ->
            channel.webCategories.forEach { category ->
                items[category.id]?.forEach {
                    (it.content as? PodcastChannelModel)?.let {
                        if (it.id == id) {
                            it.userSubscribed = channel.userSubscribed
                        }
                    }
                }
            }
        }
    }

    override val adapterShimmerInitCount: Int = 6

    override fun getPodcastAdapter(): PodcastAdapter {
        return PodcastAdapter(
            this,
            R.layout.shimmer_layout_holder_width_match, R.layout.shimmer_item_category_detail_channel,
            CategoryDetailViewHolderFactory(),
            "category-detail"
        )
    }
}
