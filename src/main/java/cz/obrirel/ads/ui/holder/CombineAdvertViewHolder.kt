/*
 * Fills a combined advert's optional image, text and logo views from the first model of a wrapped
 * advert, and leaves each view that is null untouched. Only wrapped adverts are handled: any other
 * bindable is ignored entirely, without even the click wiring from the base class. An empty
 * wrapper hides the whole view.
 */
package cz.obrirel.ads.ui.holder

import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import cz.obrirel.ads.model.Combined
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.ui.R
import cz.obrirel.ads.ui.widget.IAdClickListener

/**
 * Base implementation of Combine Advert.
 */
abstract class CombineAdvertViewHolder(parent: ViewGroup) :
    BaseAdvertViewHolder<Combined?>(parent) {
    override fun bind(reqWidth: Int, ad: IBindable, ln: IAdClickListener) {
        val nativeAd = if (ad is NativeAd<*>) ad else null
        if (nativeAd != null) {
            super.bind(reqWidth, nativeAd, ln)
            // getOrNull yields null for an empty list; an element that is not Combined fails the
            // cast with ClassCastException.
            val combined = nativeAd.nativeAds.getOrNull(0) as Combined?
            if (combined == null) {
                view?.visibility = View.GONE
            } else {
                if (imageView != null) {
                    Glide.with(imageView!!).load(combined.adImageUrl).into(
                        imageView!!
                    )
                }
                if (titleView != null) {
                    titleView!!.text = combined.shortHeadline
                }
                if (subtitleView != null) {
                    subtitleView!!.text = combined.description
                }
                if (longTitleView != null) {
                    longTitleView!!.text = combined.longHeadline
                }
                // The label comes from the holder's own resources; with no root view the text is
                // cleared to null.
                if (adTagView != null) {
                    var resources: Resources? = null
                    if (view != null) {
                        resources = view!!.resources
                    }
                    adTagView!!.text = if (resources == null) null else resources.getString(
                        R.string.advert_label
                    )
                }
                if (companyName != null) {
                    companyName!!.text = combined.companyName
                }
                // TextUtils.isEmpty treats null and an empty string alike, so a logo is loaded
                // only for a non-empty URL.
                if (adLogo != null && !TextUtils.isEmpty(combined.adSquareLogoUrl)) {
                    Glide.with(adLogo!!).load(combined.adSquareLogoUrl)
                        .into(adLogo!!)
                }
            }
        }
    }

    /**
     * Subclasses assign these views; bind skips any that stays null.
     */
    var imageView: ImageView? = null

    var titleView: TextView? = null

    var subtitleView: TextView? = null

    var adLogo: ImageView? = null

    var companyName: TextView? = null

    var longTitleView: TextView? = null

    var adTagView: TextView? = null
}
