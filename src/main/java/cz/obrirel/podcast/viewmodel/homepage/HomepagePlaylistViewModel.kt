/*
 * Backs the homepage playlist section, whose items come from the media manager's playlist rather
 * than from a request: createRequest yields null and refresh does nothing. initObservers hands
 * this model to the fragment, which then calls onMediaListChanged with each new list; that diffs
 * old against new data and pushes the changes to the adapter. wrapContent emits only fixed banner
 * and content layout entries, leaving the episode list itself to data and getMediaQueue.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import cz.obrirel.auth.SznUser
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.config.layout.item.PlaylistConfigLayoutItem
import cz.obrirel.podcast.util.PodcastPrefs
import cz.obrirel.podcast.view.BasePodcastFragment
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.IMediaListObserverViewModel
import cz.obrirel.podcast.viewmodel.PodcastViewModel

class HomepagePlaylistViewModel(
    app: Application,
    configLayoutItem: PlaylistConfigLayoutItem,
) : PodcastViewModel<Any>(app, configLayoutItem.position), IMediaListObserverViewModel<MediaOfflineWrap>,
    ILocalWrapContentViewModel, IConfigViewModel<PlaylistConfigLayoutItem> {

    override var configLayoutItem: PlaylistConfigLayoutItem = configLayoutItem

    /**
     * True only while loginLD holds a user.
     */
    override fun isAuthFetch(): Boolean = getUserLoggedIn()
    override val dataWrapLayout: Int = R.layout.item_homepage_episode_card
    var currentDataListType: IMediaListObserverViewModel.Type? = null
    /**
     * Reads always return null, whatever value is assigned.
     */
    override var isRefreshingEmptyData: Boolean? = null
        get() = null

    private fun getUserLoggedIn(): Boolean {
        return SznPodcastModule.loginLD.value != null
    }

    override fun createRequest(): BaseRequest<Any>? {
        return null
    }

    override fun getMediaPlaybackContext(): IMediaPlaybackContext {
        return MediaPlaybackContext.PLAYLIST
    }

    /**
     * The item argument is not used: the queue is every available wrapped medium in list order, so
     * three wraps with one unavailable give a queue of two; it is null when data has no value.
     */
    override fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel>? {
        return data.value
            ?.mapNotNull { it.content as? MediaOfflineWrap }
            ?.filter { it.isAvailable }
            ?.map { it.media }
    }

    override fun initObservers(owner: LifecycleOwner, errorHandler: IErrorHandler, fragment: BasePodcastFragment) {
        fragment.observeMediaManagerPlaylist(this)
    }

    override fun onLoginChanged(sznUser: SznUser?) {
        // Any login change, including sign-in, resets this section.
        reset()
    }

    override fun onMediaListChanged(mediaList: List<MediaOfflineWrap>, mediaListType: IMediaListObserverViewModel.Type) {
        currentDataListType = mediaListType

        val newData = transformDataset(mediaList, dataWrapLayout)
        // The diff is computed against the current data before it is replaced; reversing the order
        // would compare the new list with itself.
        val diffResult = DiffUtil.calculateDiff(IMediaListObserverViewModel.DownloadsDiffCallback(data.value, newData))
        // Copies the read-only transformDataset result into a mutable list for data.
        data.value = newData.toMutableList()
        // Updates reach the adapter only when one is attached; otherwise the diff is discarded.
        adapter?.let { diffResult.dispatchUpdatesTo(it) }
    }

    override fun refresh(listener: IErrorHandler?, forceOffline: Boolean) {
        // Intentionally left blank
    }

    override fun wrapContent(): List<WrapContent<*>> {
        val list: ArrayList<WrapContent<*>> = ArrayList()
        // The banner entry depends on a stored preference and is placed before the content entry,
        // so the result holds one or two items.
        if (PodcastPrefs.getInstance(getApplication<Application>()).isHomepagePlaylistBannerActive) {
            // Banner
            list.add(WrapContent(R.layout.layout_homepage_playlist_banner, R.layout.layout_homepage_playlist_banner, configLayoutItem.position))
        }
        // Add content
        list.add(WrapContent(R.layout.layout_homepage_playlist_content, R.layout.layout_homepage_playlist_content, configLayoutItem.position))
        return list
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        return listOf(WrapContent(HomepageErrorViewHolder.HomepageError(error, R.string.playlist, R.string.somewhere_present), R.layout.layout_homepage_error, configLayoutItem.position))
    }

    override fun transformDataset(list: List<MediaOfflineWrap>?, layoutRes: Int): List<WrapContent<*>> {
        // The explicit super qualifier selects the interface's implementation; its result is
        // handed on read-only.
        return java.util.Collections.unmodifiableList(super<IMediaListObserverViewModel>.transformDataset(list, layoutRes))
    }
}
