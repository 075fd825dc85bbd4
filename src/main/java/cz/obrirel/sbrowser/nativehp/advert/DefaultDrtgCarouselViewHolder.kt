/*
 * Shows a carousel ad container whose header displays a shop's favicon and name, using the
 * drtg_custom_carousel layout on top of the library's base holder. `bind` runs the superclass
 * binding first. It then removes the root view's click listener and wires only the shop area,
 * which sends the shop URL to the caller's listener.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.ui.holder.DrtgAdvertViewHolder
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.ads.ui.widget.NativeAdvertLayoutFactory
import cz.obrirel.sbrowser.R

class DefaultDrtgCarouselViewHolder(
    parent: ViewGroup,
    nativeFactory: NativeAdvertLayoutFactory
) : DrtgAdvertViewHolder(parent, nativeFactory) {

    /**
     * Kotlin `lazy` caches its first result, null included. If `view` is still null on first
     * access, these fields stay null for the life of the holder.
     */
    private val shopImage: ImageView? by lazy { view?.findViewById<ImageView>(R.id.shop_icon) }
    private val shopName: TextView? by lazy { view?.findViewById<TextView>(R.id.shop_name) }
    private val shopClickArea: View? by lazy { view?.findViewById<View>(R.id.shop_click_area) }

    override val layout: Int
        get() = R.layout.drtg_custom_carousel

    override fun bind(
        reqWidth: Int,
        ad: IBindable,
        clickListener: IAdClickListener
    ) {
        super.bind(reqWidth, ad, clickListener)
        // Clearing the root listener after `super.bind` leaves the shop click area as the only
        // click target this method sets.
        view?.setOnClickListener(null)

        (ad as? NativeAd<*>)?.let { nativeAd ->
            shopClickArea?.setOnClickListener { view: View ->
                handleShopClick(clickListener, nativeAd, view)
            }

            // When there is no shop, a null URL is passed to Glide's load.
            shopImage?.let { imageView: ImageView ->
                Glide
                    .with(imageView)
                    .load(nativeAd.shop?.shopFaviconUrl)
                    .into(imageView)
            }

            shopName?.text = nativeAd.shop?.shopName
        }
    }

    private fun handleShopClick(
        clickListener: IAdClickListener,
        nativeAd: NativeAd<*>,
        view: View
    ) {
        // When the ad has no shop, the listener receives a null URL.
        clickListener.onClick(nativeAd.shop?.shopUrl, false)
    }
}
