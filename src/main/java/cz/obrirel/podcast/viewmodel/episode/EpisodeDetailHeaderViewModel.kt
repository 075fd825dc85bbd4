/*
 * Holds the single header item of an episode detail screen, starting from an optional preloaded
 * episode or, failing that, only an id string. createRequest builds a fetch from whichever id is
 * present, and onResult merges the fetched episode into the held one before passing it to the base
 * class. While no episode is held, showShimmer puts a placeholder into the shared data list, and
 * wrapContent shows only that placeholder until hideShimmer removes it. Playback context and queue
 * are taken from the injected queue provider.
 */
package cz.obrirel.podcast.viewmodel.episode

import android.app.Application

import cz.obrirel.auth.SznUser
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.request.EpisodeDetailHeaderRequest
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.ILocalWrapContentViewModel
import cz.obrirel.podcast.viewmodel.homepage.IWrapContentViewModel

class EpisodeDetailHeaderViewModel(
  app: Application,
  private val position: Int,
  private var episode: PodcastEpisodeModel?,
  private val episodeId: String?,
  private val queueProvider: IMediaContextQueueProvider
) : PodcastViewModel<PodcastEpisodeModel>(app, position), ILocalWrapContentViewModel, IWrapContentViewModel {

  override val dataWrapLayout = R.layout.item_episode_detail_header
  /**
   * Read once at construction, so later login changes do not alter it; userLoggedIn has only a
   * getter, so reading it before its declaration is valid.
   */
  private val isAuthFetch: Boolean = userLoggedIn
  override fun showShimmer() {
    // A preloaded episode can be drawn at once, so the placeholder is only added when nothing is
    // held yet.
    if (episode == null) {
      data.value?.add(
        WrapContent<ShimmerLayoutModel>(ShimmerLayoutModel(R.layout.shimmer_episode_detail_header), R.layout.shimmer_episode_detail_header, position)
      )
      // Assigning the same list back makes observers see the in-place add.
      data.value = data.value
    }
  }

  // The stored value is kept but always reported as null.
  override var isRefreshingEmptyData: Boolean? = null
    get() = null

  override fun isAuthFetch(): Boolean {
    return isAuthFetch
  }

  override fun getMediaPlaybackContext(): IMediaPlaybackContext {
    // A provider without a context yields NONE.
    return queueProvider.getMediaPlaybackContext() ?: MediaPlaybackContext.NONE
  }

  override fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel>? {
    return queueProvider.getMediaQueue(item)
  }

  override fun onResult(value: List<PodcastEpisodeModel>) {
    // With nothing held, the first fetched episode is adopted; an empty result leaves episode null
    // and the base class receives an empty list.
    if (episode == null) {
      episode = value.firstOrNull()
    } else {
      // A preloaded episode keeps all its other fields; only the HTML description is taken from
      // the fetched copy.
      value.firstOrNull()?.let { episode?.descriptionHtml = it.descriptionHtml }
    }
    super.onResult(listOfNotNull(episode))
  }

  override fun createRequest(): BaseRequest<PodcastEpisodeModel>? {
    // The held episode's id wins over episodeId; a null or non-numeric id such as "abc" yields no
    // request.
    val id: Int = (episode?.id ?: episodeId)?.toIntOrNull() ?: return null
    return EpisodeDetailHeaderRequest(getApplication<Application>(), id)
  }

  override fun onLoginChanged(sznUser: SznUser?) {
    // Any change, logout (null user) included, resets the model.
    reset()
  }

  override fun showError(model: PodcastViewModel<*>, error: ErrorModel) {
    super<IWrapContentViewModel>.showError(model, error)
  }


  override fun wrapContent(): List<WrapContent<*>> {
    val wrap = mutableListOf<WrapContent<*>>()
    val shimmerList = data.value?.filter { it.content is ShimmerLayoutModel } ?: emptyList()
    wrap.addAll(shimmerList)
    // While a placeholder is present the episode is kept out, so the two never show together.
    if (shimmerList.isNotEmpty()) return wrap
    episode?.let {
      wrap.add(
        WrapContent(it, R.layout.item_episode_detail_header, position)
      )
    }
    return wrap
  }

  override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
    return emptyList()
  }

  override fun wrapData(model: PodcastViewModel<*>): List<WrapContent<*>> {
    return super<ILocalWrapContentViewModel>.wrapData(model)
  }

  override fun hideShimmer() {
    data.value?.removeAll { it.content is ShimmerLayoutModel }
  }

  fun getStatHitSourceShow(): String? {
    return episode?.originTitle
  }

  fun getStatHitSourceEpisode(): String? {
    return episode?.mediaTitle
  }

  private val userLoggedIn: Boolean
    get() = SznPodcastModule.loginLD.value != null
}
