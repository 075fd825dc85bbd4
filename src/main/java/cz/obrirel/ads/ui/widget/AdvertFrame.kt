/*
 * Shows one Ad in a FrameLayout, either as a native layout built through NativeAdvertLayoutFactory
 * or as a web view inside R.layout.advert_layout. load picks the path by ad type, so
 * setNativeAdLayoutFactory must be called before native ads can show. The native holder it keeps
 * also serves as videoPlayerViewHolder and is linked to this frame as its parent scroll listener.
 * The frame acts as its own advert container for the player and scroll interfaces.
 */
package cz.obrirel.ads.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.AdDsp
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.ui.R
import cz.obrirel.ads.ui.holder.BaseAdvertViewHolder
import cz.obrirel.ads.ui.holder.VastAdvertViewHolder
import cz.obrirel.ads.ui.media.AdvertPlayerManager
import cz.obrirel.ads.ui.media.player.IAdvertVideoPlayerViewHolder
import cz.obrirel.ads.ui.media.player.IAdvertVideoPlayerWrapper
import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertScrollListener

class AdvertFrame : FrameLayout, IAdvertScrollListener, IAdvertVideoPlayerWrapper {

    /**
     * Set to true at the start of each load, before anything renders, and never reset in this
     * class.
     */
    var hasAd: Boolean = false

    private var listener: IAdClickListener? = null
    private var nativeFactory: NativeAdvertLayoutFactory? = null

    var nativeViewHolder: BaseAdvertViewHolder<*>? = null

    override var advertContainerView: View? = this

    override var advertVisibilityScrollListener: AdvertVisibilityScrollListener? = null

    override val advertNestedScrollListeners: MutableList<IAdvertScrollListener> = mutableListOf()

    /**
     * Non-null only while the native holder also implements IAdvertVideoPlayerViewHolder.
     */
    override val videoPlayerViewHolder: IAdvertVideoPlayerViewHolder?
        get() = (nativeViewHolder as? IAdvertVideoPlayerViewHolder)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setNativeAdLayoutFactory(nativeFactory: NativeAdvertLayoutFactory) {
        this.nativeFactory = nativeFactory
    }

    /**
     * The shorter overloads pass a transparent web view background; this one also passes no player
     * manager.
     */
    fun load(ad: Ad, reqWidth: Int, clickListener: IAdClickListener) {
        load(ad, reqWidth, clickListener, advertPlayerManager = null, webViewBackgroundColor = Color.TRANSPARENT)
    }

    fun load(ad: Ad, reqWidth: Int, advertPlayerManager: AdvertPlayerManager?, clickListener: IAdClickListener) {
        load(ad, reqWidth, clickListener, advertPlayerManager, Color.TRANSPARENT)
    }

    fun load(ad: Ad, reqWidth: Int, clickListener: IAdClickListener, advertPlayerManager: AdvertPlayerManager?,
             webViewBackgroundColor: Int) {
        hasAd = true
        listener = clickListener

        // Native ads that are not interscrollers always return from this branch. Interscrollers
        // and non-native ads take the web view path.
        if (ad.type?.isNative() == true && !ad.isInterscroller()) {
            // Without a factory nothing is added. A holder already showing a VAST ad is kept, and
            // the new ad is ignored.
            nativeFactory?.let { nFactory ->
                if (nativeViewHolder is VastAdvertViewHolder) return

                val nativeAd = NativeAd.build<NativeBaseModel>(ad)
                nativeAd?.let {
                    ViewUtils.initNative(nFactory, this, reqWidth, nativeAd, clickListener)?.let {
                        nativeViewHolder = it
                        (nativeViewHolder as? IAdvertScrollListener)?.apply { this.linkParentAdvertScrollListener(this@AdvertFrame) }
                        nativeViewHolder?.view?.let { view ->
                            addView(view, LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT,
                                    Gravity.CENTER))
                        }
                        // This has to come after nativeViewHolder is assigned, because
                        // videoPlayerViewHolder is read from it.
                        videoPlayerViewHolder?.advertPlayerManager = advertPlayerManager
                    }
                }
            }

            return
        }
        // When init returns null, nothing is added to the frame.
        val wv = ViewUtils.init(context, reqWidth, ad, clickListener, this)
        if (wv != null) {
            val adv = inflate(context, R.layout.advert_layout, null)
            val lp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER)
            val wr = adv.findViewById<ViewGroup>(R.id.container)
            wv.setBackgroundColor(webViewBackgroundColor)
            wr.addView(wv, generateParams(context, reqWidth, ad))
            addView(adv, lp)
        }
    }

    /**
     * Sizes are converted to pixels first; a missing ad width or height counts as 0.
     */
    private fun generateParams(ctx: Context, requiredWidth: Int, ad: Ad): LinearLayout.LayoutParams {
        var requirePxWidth = ViewUtils.convertDpToPx(ctx, ad.width ?: 0)
        var requirePxHeight = ViewUtils.convertDpToPx(ctx, ad.height ?: 0)

        val screenWidth = Resources.getSystem().displayMetrics.widthPixels

        var requestedPxWidth = ViewUtils.convertDpToPx(ctx, requiredWidth)
        var params: LinearLayout.LayoutParams

        val handlingSkilkAnomalies = ad.dsp == AdDsp.SKLIK && ad.width == 111 && ad.height == 111

        // Responsive or too-wide ads are scaled to the requested width and keep their aspect
        // ratio. 640x500 px against 600 px requested gives height 500*600/640 = 468 after integer
        // division, and width 600 unless the screen is narrower. A zero width skips the height
        // rescale.
        if (!handlingSkilkAnomalies && (ad.responsive || requirePxWidth > requestedPxWidth)) {
            if (requirePxWidth != 0) requirePxHeight = requirePxHeight * requestedPxWidth / requirePxWidth
            requirePxWidth = requestedPxWidth.coerceAtMost(screenWidth)
            params  = LinearLayout.LayoutParams(requirePxWidth, requirePxHeight)
        } else if (handlingSkilkAnomalies) {
            requirePxWidth = requestedPxWidth.coerceAtMost(screenWidth)
            params = LinearLayout.LayoutParams(requirePxWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        } else {
            // Ads that fit keep their own pixel size.
            params  = LinearLayout.LayoutParams(requirePxWidth, requirePxHeight)
        }
        return params
    }

}
