/*
 * Turns an ad into a displayable view. Web ad types become an AdvertWebView, or an
 * InterscrollerWebview linked to the caller's scroll listener when the ad is an interscroller.
 * Native ads are handed to a NativeAdvertLayoutFactory, which builds and binds a view holder. It
 * also converts between dp and px with the display density and turns VAST models into player
 * Media.
 */
package cz.obrirel.ads.ui.widget

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.AdType
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.model.NativeVastModel
import cz.obrirel.ads.ui.holder.BaseAdvertViewHolder
import cz.obrirel.ads.ui.recycler.IAdvertScrollListener
import cz.obrirel.ads.vast.model.VastTagModel
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.Media

object ViewUtils {
    private fun nativeViewAdvert(
        factory: NativeAdvertLayoutFactory,
        parent: ViewGroup,
        nativeAd: IBindable,
        ln: IAdClickListener,
        reqWidthPx: Int
    ): BaseAdvertViewHolder<*>?{
        return factory.createView<NativeBaseModel, BaseAdvertViewHolder<NativeBaseModel>>(parent, nativeAd, ln, reqWidthPx)
    }

    private fun webViewAdvert(
        context: Context,
        ad: Ad,
        ln: IAdClickListener,
        scrollListener: IAdvertScrollListener?,
        reqWidthPx: Int
    ): AdvertWebView {
        // Fall back to the application context when resources are not available.
        val context = try {
            context.resources
            context
        }
        catch (e: Resources.NotFoundException) {
            context.applicationContext
        }
        val adView: AdvertWebView
        // Only interscroller ads are linked to the scroll listener; with a null listener the
        // interscroller is still created, just not linked.
        if(ad.isInterscroller()){
            adView=InterscrollerWebview(context)
            scrollListener?.let {
                adView.linkParentAdvertScrollListener(it)
            }
        }else{
            adView = AdvertWebView(context)
        }
        adView.setOnAdClickListener(ln)
        adView.loadAd(ad, reqWidthPx)
        return adView
    }
    //region Tools
    fun convertDpToPx(context: Context, dp: Int): Int {
        // Truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27 px.
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    fun convertPxToDp(context: Context, px: Float): Int {
        // Also truncates: 27 px at density 2.75 gives 9.8, returned as 9 dp, so a round trip can
        // lose a unit.
        return (px / context.resources.displayMetrics.density).toInt()
    }

    //endregion

    /**
     * Generates advertisement view representation based on [ad] type.
     */
    fun init(
        context: Context,
        reqWidth: Int,
        ad: Ad,
        ln: IAdClickListener,
        scrollListener: IAdvertScrollListener?
    ): ViewGroup? {
        // IFRAME, CODE and IFRAME_URL all load in a web view, while ERROR and EMPTY yield null.
        // CODE_URL and every other type throw IllegalArgumentException.
        return when (ad.type) {
            AdType.IFRAME -> webViewAdvert(context, ad, ln, scrollListener, reqWidth)
            AdType.CODE -> webViewAdvert(context, ad, ln, scrollListener, reqWidth)
            AdType.IFRAME_URL -> webViewAdvert(context, ad, ln, scrollListener, reqWidth)
            AdType.CODE_URL -> throw IllegalArgumentException("Unsupported advertisement!!!")
            AdType.ERROR -> null
            AdType.EMPTY -> null
            else -> throw IllegalArgumentException("Unsupported advertisement!!!")
        }
    }

    fun initNative(
        factory: NativeAdvertLayoutFactory,
        parent: ViewGroup,
        reqWidth: Int,
        ad: IBindable,
        clickListener: IAdClickListener
    ): BaseAdvertViewHolder<*>? {
        return nativeViewAdvert(factory, parent, ad, clickListener, reqWidth)
    }

    fun NativeVastModel.toMedia(): Media?{
        return vastTagModel.toMedia()
    }

    /**
     * Serializes the VAST tag back to a string and lets the player factory parse it into Media;
     * the result may be null.
     */
    fun VastTagModel.toMedia(): Media?{
        return SznExo2.Factory.convertSerializedVastToMedia(encodeToString())
    }
}
