/*
 * Finished-episode row that shows its progress through bindProgress when bound as finished.
 */
package cz.obrirel.podcast.adapter.viewholders

import android.view.View

class PodcastEpisodeFinishedViewHolder(layoutId: Int, itemView: View) : PodcastEpisodeViewHolder(layoutId, itemView) {

    override fun bindFinished() {
        bindProgress()
    }
}
