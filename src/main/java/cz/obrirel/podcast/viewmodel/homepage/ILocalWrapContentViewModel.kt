/*
 * Makes local-data viewmodels show an error first, then an empty list while refreshing, and
 * otherwise their content; it also drops progress entries with an empty userId, mediaId or title.
 */
package cz.obrirel.podcast.viewmodel.homepage

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import androidx.annotation.Keep

/**
 * Wrap content interface for viewmodels with local data; offers filtering out
 * incomplete [MediaProgressEntity] entries.
 */
interface ILocalWrapContentViewModel: IWrapContentViewModel {

    override fun wrapData(vm: PodcastViewModel<*>): List<WrapContent<*>> {
        return when {
            vm.podcastError != null -> wrapError(vm.podcastError!!)
            // Unlike the base rule, empty data alone does not hide the content here.
            vm.isRefreshingEmptyData == true -> listOf()
            else -> wrapContent()
        }
    }
    @Keep
    fun List<MediaProgressEntity>.filterIsPresentContent() = filter { next ->
        next.userId.isNotEmpty() && next.mediaId.isNotEmpty() && next.title.isNotEmpty()
    }
}
