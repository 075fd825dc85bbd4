/*
 * Wraps an inflated layout as an ad skip control whose setProgress turns the ad position into a
 * bar fill and a countdown label.
 */
package cz.obrirel.podcast.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import cz.obrirel.podcast.R
import kotlin.math.ceil

class MediaAdSkipButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var progress: ProgressBar? = null
    var skipAfter: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.media_ad_skip_button, this, true)
        progress = findViewById(R.id.ad_skip_progress)
        skipAfter = findViewById(R.id.ad_skip_after)
    }

    fun setProgress(skipAfterMs: Long, position: Long) {
        // Seconds left are rounded up: skipAfterMs 5000 at position 3200 gives ceil(1.8) = 2 and a
        // bar fill of 64. At or past 5000 the count is 0 or less, and the plain skip text is
        // shown.
        val timeToSkip = ceil((skipAfterMs - position).toDouble() / 1000L).toInt()
        progress?.progress = ((position.toFloat() / skipAfterMs.toFloat()) * 100).toInt()

        skipAfter?.text = when {
            (timeToSkip > 0) -> String.format(resources.getString(R.string.media_ad_skip_after), timeToSkip)
            else -> resources.getString(R.string.media_ad_skip)
        }
    }

}
