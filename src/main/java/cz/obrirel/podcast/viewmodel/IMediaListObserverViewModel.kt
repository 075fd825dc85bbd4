/*
 * Helps list view models wrap media items for display and diff download lists. transformDataset
 * wraps each element with a layout resource and its index, and returns an empty list for null or
 * empty input. DownloadsDiffCallback treats two rows as the same item when their media ids match.
 * It reads the id either from a downloadable model directly or from the media inside an offline
 * wrap.
 */
package cz.obrirel.podcast.viewmodel

import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.viewmodel.WrapContent

import androidx.recyclerview.widget.DiffUtil

interface IMediaListObserverViewModel<T> {

    fun transformDataset(list: List<T>?, layoutRes: Int): List<WrapContent<*>> {
        val result = mutableListOf<WrapContent<*>>()
        list?.let {
            if (it.isNotEmpty()) {
                result.addAll(it.mapIndexed { index, o ->
                    WrapContent(o,
                            layoutRes,
                            index)
                })
            }
        }
        return result
    }

    fun onMediaListChanged(mediaList: List<T>, mediaListType: Type)

    class DownloadsDiffCallback(private val oldList: List<WrapContent<*>>?,
                                private val newList: List<WrapContent<*>>?) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList?.size ?: 0

        override fun getNewListSize() = newList?.size ?: 0

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return ((oldList?.get(oldItemPosition)?.content as? IDownloadableMediaModel)
                ?: (oldList?.get(oldItemPosition)?.content as? MediaOfflineWrap)?.media)?.mediaId == ((newList?.get(newItemPosition)?.content as? IDownloadableMediaModel)
                ?: (newList?.get(newItemPosition)?.content as? MediaOfflineWrap)?.media)?.mediaId
        }

        // Always reporting equal contents means DiffUtil never marks a matched row as changed, so
        // only inserts, removals and moves are dispatched.
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = true
    }

    enum class Type {
        DOWNLOADS,
        PLAYLIST
    }
}
