/*
 * Fills a Drtg advert's optional image, title, info, price and label views, and accepts either a
 * bare Drtg or a wrapper whose first model is one. The base bind runs first for every input and
 * wires the click handler. An empty wrapper hides the view, while any other bindable leaves the
 * view as it was.
 */
package cz.obrirel.ads.ui.holder

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import cz.obrirel.ads.model.Drtg
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.ui.R
import cz.obrirel.ads.ui.widget.IAdClickListener

/**
 * Base class for Drtg item Advert.
 */
abstract class DrtgItemAdvertViewHolder(parent: ViewGroup) :
    BaseAdvertViewHolder<Drtg?>(parent) {
    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        super.bind(reqWidth, ad, clickListener)
        val nativeAd = if (ad is NativeAd<*>) ad else null
        val model: Drtg?
        if (nativeAd != null) {
            // A first element that is not a Drtg fails this cast with ClassCastException instead
            // of yielding null.
            model = nativeAd.nativeAds.getOrNull(0) as Drtg?
        } else {
            model = if (ad is Drtg) ad else null
        }
        if (model == null && nativeAd != null) {
            view?.visibility = View.GONE
        } else if (model != null) {
            if (imageView != null) {
                // fitCenter scales the image to fit inside the view and keeps its aspect ratio.
                Glide.with(imageView!!)
                    .load(model.imageUrl)
                    .fitCenter()
                    .into(imageView!!)
            }
            if (titleView != null) {
                titleView!!.text = model.title
            }
            if (subtitleView != null) {
                subtitleView!!.text = model.additionalInfo
            }
            if (priceView != null) {
                priceView!!.text = model.price
            }
            // With no root view there are no resources, so the label is cleared to null.
            if (adTagView != null) {
                var resources: Resources? = null
                if (view != null) {
                    resources = view!!.resources
                }
                adTagView!!.text = if (resources == null) null else resources.getString(
                    R.string.advert_label
                )
            }
        }
    }

    /**
     * Subclasses assign these views; bind skips any that stays null.
     */
    var imageView: ImageView? = null

    var titleView: TextView? = null

    var subtitleView: TextView? = null

    var priceView: TextView? = null

    var adTagView: TextView? = null
}
