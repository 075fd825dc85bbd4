/*
 * Maps each overlay style to a drawable and two dimension resources holding its start and end
 * alpha. getDrawable loads the drawable, and both alpha getters read their resources through
 * getFloatDimension.
 */
package cz.obrirel.podcast.util.graphics

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import cz.obrirel.podcast.R

enum class GradientBackgroundOverlay(
    @DrawableRes
    val drawableRes: Int,
    @DimenRes private val alphaStartRes: Int,
    @DimenRes private val alphaEndRes: Int,
    ) {
    NORMAL_WHITE(
        R.drawable.channel_detail_header_overlay,
        R.dimen.channel_detail_header_overlay_normal_white_start,
        R.dimen.channel_detail_header_overlay_normal_white_end
    ),
    BRIGHT(
        R.drawable.channel_detail_header_overlay_bright,
        R.dimen.channel_detail_header_overlay_bright_start,
        R.dimen.channel_detail_header_overlay_bright_end
    ),
    DARK(
        R.drawable.channel_detail_header_overlay_dark,
        R.dimen.channel_detail_header_overlay_dark_start,
        R.dimen.channel_detail_header_overlay_dark_end
    );

    /**
     * Reads the resource as a raw float through TypedValue, following references, rather than as a
     * dimension scaled by display metrics, so the values are expected to be float resources.
     */
    private fun Context.getFloatDimension(@DimenRes resId: Int): Float {
        val value = TypedValue()
        resources.getValue(resId, value, true)
        return value.float
    }



    fun getDrawable(context: Context) = context.getDrawable(drawableRes)
    fun getOverlayEndAlpha(context: Context) = context.getFloatDimension(alphaEndRes)

    fun getOverlayStartAlpha(context: Context) = context.getFloatDimension(alphaStartRes)

}
