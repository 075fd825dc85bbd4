/*
 * Row holder for the downloaded list outside edit mode: a tap opens the episode detail for the
 * bound model, and the download button is looked up by id on every access.
 */
package cz.obrirel.podcast.adapter.viewholders.downloaded

import android.view.View

import cz.obrirel.podcast.R
import cz.obrirel.podcast.media.recycler.holder.PodcastSelectableViewHolder
import cz.obrirel.podcast.view.widget.MediaDownloadStateAnimatedButton

class DownloadedEpisodeViewHolder(itemView: View) :
    PodcastSelectableViewHolder(itemView, R.layout.item_downloaded_edit) {

    override val downloadButton: MediaDownloadStateAnimatedButton?
        get() = itemView.findViewById(R.id.item_episode_download_button)

    override fun onClick(v: View?) {
        // Nothing happens when no model is bound or the clicked view is null.
        mediaModel?.let {
            if (v != null) {
                openEpisodeDetail(v, it)
            }
        }
    }

}
