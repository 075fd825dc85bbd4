package cz.obrirel.ads.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.AdDsp
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.ui.R

/**
 * Paw image used to signalize ad.
 */
class AdvertMarkImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val markImageView = ImageView(context)

    init {
        markImageView.setImageDrawable(context.getDrawable(R.drawable.ic_mark_paw))
        addView(markImageView)
        // ARGB colour with alpha 0x7F, so the grey backdrop is about half transparent.
        setBackgroundColor(0x7F444444.toInt())
        // Stays hidden until one of the setters is called; every setter makes it visible, and
        // nothing here hides it again.
        visibility = View.GONE
    }

    /**
     * Sets ad to display mark.
     */
    fun setAd(ad: Ad) = setAdDsp(ad.dsp)

    /**
     * Sets ad to display mark.
     */
    fun setAdDsp(dsp: AdDsp?) {
        visibility = View.VISIBLE
        // The dsp may be null and is passed through unchanged to pick the mark rotation.
        markImageView.rotation = AdHelper.getMarkRotation(dsp).toFloat()
    }

    /**
     * Sets native ad to display mark.
     */
    fun setNativeAd(ad: NativeAd<*>) = setAdDsp(ad.dsp)
}
