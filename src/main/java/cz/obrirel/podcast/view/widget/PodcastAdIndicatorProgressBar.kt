/*
 * Draws small rounded markers over a ProgressBar at the points where unplayed ads start.
 * setAdsPositions turns each unplayed ad's start time into a fraction of the media duration, keyed
 * by the ad's key. onDraw then maps each fraction across the padded width. removeAdPosition,
 * hideIndicators and showIndicators change that state and invalidate to redraw.
 */
package cz.obrirel.podcast.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.podcast.R

class PodcastAdIndicatorProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ProgressBar(context, attrs) {

    private val indicatorColor = context.getColor(R.color.podcast_media_ad_indicator)

    private val paint = Paint()
    /**
     * Half-width in pixels: each marker spans 24 px across and 9 px high.
     */
    private val barWidth = 12f
    private val barHeight = 9f

    private var hide = false

    private var adsPosition: MutableMap<String, Float>? = null

    private fun drawCenteredBar(canvas: Canvas, startX: Float, endX: Float) {
        // Centres the marker vertically: a height of 40 gives 15.5 to 24.5.
        val startY = (measuredHeight - barHeight) / 2
        val endY = (measuredHeight + barHeight) / 2

        val rect = RectF(startX, startY, endX, endY)
        canvas.drawRoundRect(rect, 50f, 50f, paint)
    }

    private fun drawIndicators(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color = indicatorColor

        adsPosition?.forEach {
            val position = it.value
            // With position 0.25, width 200 and padding 10 on each side, x = 0.25 × 180 + 10 = 55,
            // so the marker spans 43 to 67.
            val x = position * (measuredWidth - paddingLeft - paddingRight) + paddingLeft
            drawCenteredBar(canvas, x - barWidth, x + barWidth)
        }
    }

    fun hideIndicators() {
        hide = true
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (hide.not()) {
            drawIndicators(canvas)
        }
    }

    fun removeAdPosition(ad: IMediaAdModel) {
        adsPosition?.remove(ad.key)
        invalidate()
    }

    /**
     * Replaces the whole map and skips played ads. A start time of 30000 in a 120000 duration
     * gives 0.25. Start times outside 0..mediaDuration are placed at the end (1f). For duplicate
     * keys the last ad wins.
     */
    fun setAdsPositions(ads: Collection<IMediaAdModel>, mediaDuration: Long) {
        adsPosition = ads
            .filter { ad -> ad.isPlayed.not() }
            .associateTo(mutableMapOf<String, Float>()) { ad ->
                ad.key to run {
                    val adStartTime = ad.adStartTime
                    if (adStartTime in 0..mediaDuration) {
                        (adStartTime.toFloat() / mediaDuration)
                            .coerceIn(0f..1f)
                    } else {
                        1f
                    }
                }
            }

        invalidate()
    }

    fun showIndicators() {
        hide = false
        invalidate()
    }
}
