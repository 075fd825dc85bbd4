package cz.obrirel.podcast.media.recycler

import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import androidx.lifecycle.MutableLiveData as ud7

interface IPodcastSelectionPagingViewModel {
    var data: ud7
    var selectionMode: Boolean
    /**
     * The adapter replaces this list after each selection change.
     */
    var selected: List<PodcastEpisodeModel>

    val selectionAdapter: PodcastSelectionAdapter<*>
}
