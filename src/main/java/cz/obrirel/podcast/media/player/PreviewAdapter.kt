/*
 * Backs the player's preview list of episodes and also serves as the queue and playback-context
 * source that its holders pass on when an item is acted upon. Visible items live in data and are
 * replaced through setNewData, which diffs by mediaId. getMediaQueue ignores its argument and
 * returns originalQueueData, so the queue can differ from what is shown.
 */
package cz.obrirel.podcast.media.player

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider

class PreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IMediaContextQueueProvider {

    val data = mutableListOf<IBaseMediaModel>()

    /**
     * Set from outside; returned as the queue for every item, whatever the displayed list holds.
     */
    var originalQueueData: List<IBaseMediaModel> = arrayListOf()

    /**
     * May be set to null, but getMediaPlaybackContext maps null back to NONE.
     */
    var playbackContext: IMediaPlaybackContext? = MediaPlaybackContext.NONE

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only PreviewEpisodeViewHolder is ever created, so this check passes; the cast requires
        // every entry in data to be a PodcastEpisodeModel, or binding throws ClassCastException.
        if(holder is PreviewEpisodeViewHolder) {
            holder.bind(data[position] as PodcastEpisodeModel, this)
        }
    }

    override fun getMediaPlaybackContext(): IMediaPlaybackContext {
        return playbackContext ?: MediaPlaybackContext.NONE
    }

    override fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel>? {
       return originalQueueData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_preview_episode, parent, false)
        return PreviewEpisodeViewHolder(view)
    }

    fun setNewData(newData: List<IBaseMediaModel>) {
        val diffCallback =
            PlayerDiffCallback(
                this.data,
                newData
            )
        // The diff must be computed before data is cleared, since the callback holds this same
        // list instance as its old list.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        data.clear()
        data.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }
}
