package cz.obrirel.common.media.controls

import android.content.Context
import android.widget.TextView
import cz.obrirel.common.media.widget.IProgressView

/**
 * This interface is used by all views working with progress
 */
interface IMediaProgressView {

    /**
     * @return duration of playing item for which is this view updating progress
     */
    val progressViewDuration: Long

    /**
     * @return position of playing item for which is this view updating progress
     */
    val progressViewPosition: Long

    /**
     * Display progress will not be updated in cases where the Ad plays, because we are not able to determine
     * the true playback length of the file
     *
     * @return true for ad playing, false otherwise
     */
    fun isProgressViewPlayingAd(): Boolean = false
    val fixedDuration: TextView?
    fun refreshFixedDuration(context: Context) { }
    /**
     * Refreshes all progress views and then the fixed duration; during an ad nothing is refreshed,
     * including the fixed duration.
     */
    fun refreshProgressViews(context: Context) {

        //in particular cases in listing where ad is played and is in a plain data state, we don't want to refresh the progress view
        if (isProgressViewPlayingAd()) return

        //get current position and duration
        val position = progressViewPosition
        // E.g. 30000 of 120000 gives 25. A zero duration gives NaN or infinity, which ends as 0 or
        // 100 after toInt and coerceIn.
        val progressInPercentage = ((position / progressViewDuration.toFloat() * 100).toInt()).coerceIn(0, 100)

        // A positive position starts the view at the percentage; zero or less resets it to 0 and
        // stopped. Null entries are skipped.
        progressViews.onEach {
            if (position > 0) {
                //refresh progress animation if exist one
                it?.refreshProgressView(progressPercent = progressInPercentage, visible = true, animate = true)
            } else it?.refreshProgressView(progressPercent = 0, visible = false, animate = false)
        }

        // Runs after the progress views; the default does nothing.
        refreshFixedDuration(context)
    }

    /**
     * @return all the views that are used to display progress
     */
    val progressViews: List<IProgressView?>
}
