package cz.obrirel.podcast.media.recycler

import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.viewmodel.WrapContent

/**
 * Exposes list data, a selection mode flag and selected episodes to PodcastSelectionAdapter, which
 * writes selected after each change.
 */
interface IPodcastSelectionPagingViewModel {
    var data: MutableLiveData<MutableList<WrapContent<*>>?>
    var selectionMode: Boolean
    var selected: List<PodcastEpisodeModel>

    val selectionAdapter: PodcastSelectionAdapter<*>
}
