/*
 * Builds the "next episodes" section of an episode detail screen from the channel fetched for the
 * current episode's id. The shared data list holds fetched channel entries and, while loading,
 * shimmer placeholders. wrapContent turns the first channel entry into a headline, up to ten other
 * episodes and a button that opens the channel detail, or adds nothing beyond placeholders when no
 * other episode remains. The playback queue is the episodes of all channel entries, minus the item
 * being played.
 */
package cz.obrirel.podcast.viewmodel.episode

import android.app.Application
import android.view.View

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.episode.EpisodeDetailNextHeadlineViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageButtonViewHolder
import cz.obrirel.podcast.request.EpisodeDetailNextEpisodesRequest
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.IWrapContentViewModel

class EpisodeDetailNextViewModel(
        app: Application,
        private val episode: PodcastEpisodeModel?,
        private val episodeId: String?,
        private val position: Int
) : PodcastViewModel<PodcastChannelModel>(app, position), IWrapContentViewModel {

  override val dataWrapLayout = R.layout.item_channel_detail_episode
  private var isAuthFetch: Boolean = false
  override fun showShimmer() {
    data.value?.add(
            WrapContent<ShimmerLayoutModel>(ShimmerLayoutModel(R.layout.shimmer_episode_detail_next), R.layout.shimmer_episode_detail_next, position)
    )
    data.value = data.value
  }

  override fun isAuthFetch(): Boolean {
    return isAuthFetch
  }

  override fun getMediaPlaybackContext(): IMediaPlaybackContext {
    // Fixed for this section, unlike the header, which asks its queue provider.
    return MediaPlaybackContext.EPISODE_DETAIL
  }

  override fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel>? {
    // Flattens the episodes of every channel entry; placeholders contribute nothing. Then drops
    // the played item by mediaId, so a channel with A, B, C and item B gives A, C.
    return data.value?.fold(mutableListOf<PodcastEpisodeModel>()) { result, it ->
      result.addAll((it.content as? PodcastChannelModel)?.episodes.orEmpty())
      result
    }?.filter { it.mediaId != item?.mediaId }
  }

  override fun createRequest(): BaseRequest<PodcastChannelModel>? {
    val id: Int = (episode?.id ?: episodeId)?.toIntOrNull() ?: return null
    return EpisodeDetailNextEpisodesRequest(getApplication<Application>(), id)
  }

  override fun showError(model: PodcastViewModel<*>, error: ErrorModel) {
    super<IWrapContentViewModel>.showError(model, error)
  }

  override fun wrapContent(): List<WrapContent<*>> {
    val wrap = mutableListOf<WrapContent<*>>()
    // Placeholders are copied first, but unlike the header the episode rows are still appended
    // after them.
    wrap.addAll(data.value?.filter { it.content is ShimmerLayoutModel } ?: emptyList())
    // Only the first entry is read; if it is a placeholder the cast gives null and the section
    // stays empty.
    val channel = (data.value?.firstOrNull()?.content as? PodcastChannelModel)
    // The current episode is removed before the limit of ten, so 15 episodes including the current
    // one leave 14, of which the first 10 are shown. With no episode, nothing whose id is non-null
    // is removed.
    val episodes = channel?.episodes?.filter { episode?.id != it.id }
            ?.map { WrapContent(it, R.layout.item_channel_detail_episode, position) }
            ?.take(10) ?: emptyList()
    // Headline and button appear only when at least one other episode survives.
    if (episodes.isNotEmpty()) {
      wrap.add(WrapContent(
              EpisodeDetailNextHeadlineViewHolder.EpisodeDetailNextHeadlineDataHolder(
                      channel,
                      episode
              ),
              R.layout.layout_episode_detail_headline_next,
              position
      ))
      wrap.addAll(episodes)
      // The click lambda captures this channel and this view model for the click handler.
      wrap.add(WrapContent(
              HomepageButtonViewHolder.Button(
                      R.string.all_episodes
              ) { view -> onShowAllClick(channel, this, view) }, R.layout.layout_homepage_button, position))
    }
    return wrap
  }

  override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
    return emptyList()
  }

  override fun wrapData(model: PodcastViewModel<*>): List<WrapContent<*>> {
    return super<IWrapContentViewModel>.wrapData(model)
  }

  override fun hideShimmer() {
    data.value?.removeAll { it.content is ShimmerLayoutModel }
  }

  companion object {

    @JvmStatic
    private fun onShowAllClick(channel: PodcastChannelModel?, viewModel: EpisodeDetailNextViewModel, view: View) {
      // Missing channel or episode titles are reported as empty strings.
      PodcastStatUtil.hitPodcastsShowAllClick("episode-detail", channel?.title ?: "", viewModel.episode?.title ?: "")
      ChannelDetailFragment.startFragment(view, channel)
    }
  }
}
