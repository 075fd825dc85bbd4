/*
 * Builds the episode detail screen as one list by merging the items of three child view-models:
 * header, discussion and next. initSubVM gives each child the lifecycle owner and error handler,
 * and observes each child's data. On any change, the whole list is rebuilt from every child,
 * sorted by bindingPosition and diffed against the previous list, and the changes are dispatched
 * to the shared adapter. initFetch refreshes each child once until reset clears the lock. The
 * full-screen error flag depends only on the header child.
 */
package cz.obrirel.podcast.viewmodel.episode

import android.app.Application

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.adapter.EpisodeDetailAdapter
import cz.obrirel.podcast.view.BasePodcastFragment
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.IWrapContentViewModel

import java.lang.ref.WeakReference

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AdapterListUpdateCallback

class EpisodeDetailViewModel(
    app: Application,
    val headerVM: EpisodeDetailHeaderViewModel,
    val discussionVM: EpisodeDetailDiscussionViewModel,
    nextVM: PodcastViewModel<*>,
) : BaseViewmodel(app) {

    /**
     * Makes initFetch refresh the children only on its first call; only reset clears it.
     */
    private var initFetchLock = false

    /**
     * Set only in onBlockError and cleared only in maybeHideErrorScreen, both based on the header
     * child's state.
     */
    var showErrorScreen = MutableLiveData(false)

    /** Segments of the episode screen, keyed by their tab position. */
    val subVM: Map<Int, PodcastViewModel<*>> = mapOf(
        headerVM.tabPosition to headerVM,
        discussionVM.tabPosition to discussionVM,
        nextVM.tabPosition to nextVM,
    )

    /**
     * Refers to the same map as subVM, so refresh reaches the same three children.
     */
    private val onlineVM = subVM
    /**
     * The initial list is not sorted; only onSubVMsChanged sorts by bindingPosition.
     */
    var data: MutableLiveData<List<WrapContent<*>>> = MutableLiveData(wrapData())
    var adapter = EpisodeDetailAdapter(this)

    companion object {
        // Ignores the list argument and rebuilds from every child, so one child's change re-diffs
        // the whole screen. The new list is stored before updates are dispatched, so the list is
        // already in place when the adapter is notified.
        private fun onSubVMsChanged(model: EpisodeDetailViewModel, list: List<*>?) {
            model.maybeHideErrorScreen()
            val old = model.data.value
            val new = model.wrapData().sortedBy { it.bindingPosition }
            val diff = DiffUtil.calculateDiff(EpisodeDetailDiffCallback(old, new))
            model.data.value = new.toMutableList()
            diff.dispatchUpdatesTo(AdapterListUpdateCallback(model.adapter))
        }
    }

    class EpisodeDetailDiffCallback(
        private val oldList: List<WrapContent<*>>?,
        private val newList: List<WrapContent<*>>?,
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        /**
         * Items match only when bindingPosition and layout are equal, and then either their
         * episode mediaIds match or their non-null contents are equal. If neither content is a
         * PodcastEpisodeModel, both casts give null and null == null is true. So two non-episode
         * wrappers with the same position and layout always count as the same item.
         */
        override fun areItemsTheSame(old: Int, new: Int): Boolean {
            val oldContent = oldList?.get(old)
            val newContent = newList?.get(new)

            @Suppress("DEPRECATION")
            var itemsSame =
                (oldContent?.content as? PodcastEpisodeModel)?.mediaId == (newContent?.content as? PodcastEpisodeModel)?.mediaId
            if (oldContent?.bindingPosition == newContent?.bindingPosition && oldContent?.layout == newContent?.layout) {
                itemsSame = itemsSame || (oldContent?.content != null && oldContent.content == newContent?.content)

                return itemsSame
            }
            return false
        }

        override fun areContentsTheSame(old: Int, new: Int): Boolean {
            //WrapContent are data structures, two args so they can be both different in itemsSame and equal in contentSame
            return oldList?.get(old) == newList?.get(new)
        }
    }

    /**
     * Can only clear the flag, and only once the header no longer reports an error.
     */
    private fun maybeHideErrorScreen() {
        if (showErrorScreen.value == true) {
            if (!headerVM.isError) {
                showErrorScreen.value = false
            }
        }
    }

    /**
     * Follows the map's insertion order (header, discussion, next). A child that is not an
     * IWrapContentViewModel adds nothing.
     */
    private fun wrapData() = mutableListOf<WrapContent<*>>().also { list ->
        subVM.forEach { (_, vm) -> (vm as? IWrapContentViewModel)?.let { list.addAll(it.wrapData(vm)) } }
    }

    /**
     * Refreshes without wiping data; later calls do nothing until reset.
     */
    fun initFetch(errorHandlingListener: IErrorHandler?) {
        if (!initFetchLock) {
            subVM.forEach { (_, vm) ->
                vm.refresh(errorHandlingListener, false)
            }
        }
        initFetchLock = true
    }

    fun initObservers(owner: LifecycleOwner, errorHandler: IErrorHandler, fragment: BasePodcastFragment) {
        subVM.forEach { (_, vm) ->
            vm.initObservers(owner, errorHandler, fragment)
        }
    }

    /**
     * Must run before changes can reach the adapter, because onSubVMsChanged is only triggered by
     * these observers. Each call registers another observer on every child.
     */
    fun initSubVM(lifecycleOwner: LifecycleOwner, errorHandler: IErrorHandler) {
        lifecycleOwner.let { this.lifecycleOwner = WeakReference(it) }
        subVM.forEach { (_, vm) ->
            vm.lifecycleOwner = WeakReference(lifecycleOwner)
            vm.setErrorHandlingListener(errorHandler)
        }
        subVM.forEach { (_, vm) ->
            vm.data.observe(lifecycleOwner) { onSubVMsChanged(this, it) }
        }
    }

    /**
     * blockPos is looked up as a tab position key; an unknown key or a null errorModel skips the
     * block error. The error screen is then shown if the header errored or its data is an empty
     * list, but not if that data is null.
     */
    fun onBlockError(blockPos: Int, errorModel: ErrorModel?) {
        errorModel?.let { err ->
            subVM[blockPos]?.let { vm -> (vm as? IWrapContentViewModel)?.showError(vm, err) }
        }
        if (showErrorScreen.value == false) {
            showErrorScreen.value = headerVM.isError || headerVM.data.value?.isEmpty() == true
        }
    }

    fun refresh(errorHandlingListener: IErrorHandler?, shouldWipeData: Boolean) {
        onlineVM.forEach { (_, vm) ->
            vm.refresh(errorHandlingListener, shouldWipeData)
        }
    }

    /**
     * Does nothing if any child is in cleanup. Otherwise it clears the lock and each child's
     * isRefreshingEmptyData, then fetches again.
     */
    fun reset(errorHandlingListener: IErrorHandler?) {
        subVM.let {
            if (it.isNotEmpty()) {
                it.forEach { (_, vm) -> if (vm.isInCleanup) return }
            }
        }
        initFetchLock = false
        subVM.forEach { (_, vm) -> vm.isRefreshingEmptyData = null }
        initFetch(errorHandlingListener)
    }
}
