package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.adapter.HomepageAdapter
import cz.obrirel.podcast.view.BasePodcastFragment
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.IConfigViewModel.Companion.configLayoutItem
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import java.lang.ref.WeakReference

/**
 * ### HomepageViewModel
 * This viewModel handles other sub viewmodels, which are supposed to handle their
 * own data, but handles only the merging of all data into 1 list and connects that list
 * with recyclerview adapter.
 *
 * @param app reference to app process.
 * @param subVM viewmodels mapped with their layout position
 */
class HomepageViewModel(
    app: Application,
    val subVM: Map<Int, PodcastViewModel<*>>,
) : BaseViewmodel(app) {

    /**
     * Null lists count as empty. An item matches only if its block position, layout and non-null
     * content are all equal.
     */
    class HomepageDiffCallback(
        private val oldList: List<WrapContent<*>>?,
        private val newList: List<WrapContent<*>>?,
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList?.size ?: 0

        override fun getNewListSize() = newList?.size ?: 0

        // Same block position, same layout and equal non-null content.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.get(oldItemPosition)
            val newItem = newList?.get(newItemPosition)
            return oldItem?.bindingPosition == newItem?.bindingPosition
                    && oldItem?.layout == newItem?.layout
                    && oldItem?.content?.equals(newItem?.content) == true
        }

        /**
         * Always true, because areItemsTheSame already requires equal content. A changed item
         * therefore shows up as a removal plus an insertion.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = true
    }

    /**
     * Layout positions whose config item is online. This is computed once at construction.
     */
    private val onlineTabs = subVM.mapNotNull { (key, viewmodel) ->
        key.takeIf {
            viewmodel.configLayoutItem?.isOnline == true
        }
    }

    var showErrorScreen = MutableLiveData(false)

    /**
     * Prevents repeated initial fetch until [reset] is called.
     */
    private var initFetchLock = false

    /**
     * The initial list keeps map iteration order. Only updates from the observers are sorted by
     * bindingPosition.
     */
    var data = MutableLiveData(
        wrapData(),
    )

    val adapter = HomepageAdapter(this)

    private fun maybeHideErrorScreen() {
        val availableVMs = subVM.filter { (key, viewmodel) ->
            onlineTabs.contains(key)
                    && viewmodel.isError.not()
                    && viewmodel.data.value.let {
                if (it.isNullOrEmpty()) {
                    // empty data
                    false
                } else {
                    // at least 1 item that is not a shimmer
                    it.any { content -> content.content !is ShimmerLayoutModel }
                }
            }
        }
        // This only ever clears the error screen. Clearing it needs at least two online sections
        // with data that is not all shimmer.
        if (showErrorScreen.value == true && availableVMs.size >= MINIMUM_SECTIONS_TO_IGNORE_ERROR_SCREEN) {
            showErrorScreen.value = false
        }
    }

    /**
     * All sub viewmodels' wrapped data merged into one list.
     */
    private fun wrapData(): List<WrapContent<*>> {
        return mutableListOf<WrapContent<*>>().apply {
            subVM.values.forEach { viewModel ->
                if (viewModel is IWrapContentViewModel) {
                    addAll(viewModel.wrapData(viewModel))
                }
            }
        }
    }

    fun initFetch(listener: IErrorHandler) {
        // Sub viewmodels are refreshed only on the first call after construction or reset.
        // resetNext runs on every call.
        if (!initFetchLock) {
            subVM.values.forEach {
                it.refresh(listener, forceOffline = false)
            }
        }
        subVM.values.forEach {
            if (it is HomepageRecommendedViewModel) {
                it.resetNext()
            }
        }
        initFetchLock = true
    }

    /**
     * @param owner any class that overrides [LifecycleOwner] including Activity.
     * @param errorHandler handler passed to every sub viewmodel.
     */
    fun initObservers(
        owner: LifecycleOwner,
        errorHandler: IErrorHandler,
        fragment: BasePodcastFragment,
    ) {
        subVM.values.forEach {
            it.initObservers(owner, errorHandler, fragment)
        }
    }

    fun initSubVM(lifecycleOwner: LifecycleOwner, errorHandler: IErrorHandler) {
        // A weak reference, so the viewmodels do not keep the lifecycle owner alive.
        this.lifecycleOwner = WeakReference(lifecycleOwner)
        // Config is looked up by the same position key. Sub viewmodels with no config item at that
        // key keep their current config.
        subVM.forEach { (i, viewModel) ->
            SznPodcastModule.config.homepage.fragmentLayout.items[i]?.let {
                (viewModel as? IConfigViewModel<*>)?.setConfigSafe(it)
            }
            viewModel.lifecycleOwner = WeakReference(lifecycleOwner)
            viewModel.setErrorHandlingListener(errorHandler)
        }
        // this triggers diff calculation => subVM push data
        subVM.values.forEach { viewmodel ->
            viewmodel.data.observe(lifecycleOwner) {
                // diffs sorted data with the current adapter content
                maybeHideErrorScreen()
                // Sorting by bindingPosition makes the list follow layout order instead of map
                // order.
                val value = wrapData().sortedBy { wrapContent -> wrapContent.bindingPosition }
                // The diff must be computed against the old value before it is replaced. Updates
                // are dispatched after the new list is stored.
                val result = DiffUtil.calculateDiff(HomepageDiffCallback(data.value, value))
                data.value = value.toMutableList()
                result.dispatchUpdatesTo(adapter)
            }
        }
    }

    /**
     * Shows [err] in the block at [position] and decides whether the whole screen shows an error.
     */
    fun onBlockError(position: Int, err: ErrorModel?) {
        // A null err only re-evaluates the error screen.
        err?.let { subVM[position]?.let { (it as? IWrapContentViewModel)?.showError(it, err) } }
        /*
         * If all online sub viewmodels, except for MINIMUM_SECTIONS_TO_IGNORE_ERROR_SCREEN of them,
         * have failed or have empty data, the whole screen shows an error.
         * */
        if (showErrorScreen.value == false) {
            // An online block counts as failed if it is in error or its data is an empty list.
            // Null data does not count.
            val availableFailedVMs = subVM.filter { (key, viewmodel) ->
                onlineTabs.contains(key) && (viewmodel.isError || viewmodel.data.value.let {
                    it?.isEmpty() == true
                })
            }.count()
            // Example: with 5 online tabs, the screen shows an error once 4 of them have failed or
            // are empty.
            showErrorScreen.value = availableFailedVMs > 0 &&
                availableFailedVMs > (onlineTabs.size - MINIMUM_SECTIONS_TO_IGNORE_ERROR_SCREEN)
        }
    }

    /**
     * Refreshes only sub viewmodels whose layout item is online.
     */
    fun refresh(listener: IErrorHandler, forceOffline: Boolean) {
        subVM.values
            .filter { it.configLayoutItem?.isOnline == true }
            .let { viewModels ->
                viewModels.forEach { vm ->
                    vm.refresh(listener, forceOffline)
                }
            }
    }

    fun reset(listener: IErrorHandler) {
        // A reset is skipped while any sub viewmodel is in cleanup.
        if (subVM.isNotEmpty() && subVM.any { it.value.isInCleanup }) return
        initFetchLock = false
        subVM.values.forEach {
            // Clearing this lets wrapData show content again after the refetch.
            it.isRefreshingEmptyData = null
        }
        initFetch(listener)
    }

    companion object {

        /**
         * How many sections must be available in order to hide the error screen.
         */
        private const val MINIMUM_SECTIONS_TO_IGNORE_ERROR_SCREEN = 2
    }
}
