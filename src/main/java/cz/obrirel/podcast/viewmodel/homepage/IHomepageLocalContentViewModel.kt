package cz.obrirel.podcast.viewmodel.homepage

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.viewmodel.PodcastViewModel

interface IHomepageLocalContentViewModel : IHomepageContentViewModel {

    /**
     * Unlike the base version, content is wrapped even when data is null or empty. Only a refresh
     * of empty data, or a wrapped error, hides it.
     */
    override fun wrapData(vm: PodcastViewModel<*>): List<WrapContent<*>> {
        val errorData = vm.podcastError
        if (errorData != null) {
            val errorWrap = wrapError(errorData)
            if (errorWrap != null) return errorWrap
        }
        return when {
            vm.isRefreshingEmptyData == true -> emptyList()
            else -> wrapContent()
        }
    }

    /**
     * Workaround pro pripad,
     * kdy se z nejakeho neznameho duvodu zobrazi item bez dat.
     * Nevylucuje ze entita muze byt validni, ale z nejakeho duvodu se na item treba nezavolalo bind
     * nebo ze je problem nekde uplne jinde...
     */
    @Deprecated(
        """
        Workaround pro pripad,
        kdy se z nejakeho neznameho duvodu zobrazi item bez dat.
        Nevylucuje ze entita muze byt validni, ale z nejakeho duvodu se na item treba nezavolalo bind
        nebo ze je problem nekde uplne jinde...
    """
    )
    /**
     * Drops entities with an empty userId, mediaId or title. For example, three entities where one
     * has title "" leave two.
     */
    fun List<MediaProgressEntity>.filterIsPresentContent(): List<MediaProgressEntity> =
        filterNot {
            it.userId.isEmpty() || it.mediaId.isEmpty() || it.title.isEmpty()
        }

}
