/*
 * Binds the first AdvertFloating of a NativeAd into optional views that subclasses assign. Glide
 * loads the image and favicon, and the headlines, company and description are filled in, along
 * with an ad tag and a gamble notice. An empty ad list hides the view. Input that is not a
 * NativeAd is ignored without calling the base bind.
 */
package cz.obrirel.ads.ui.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import cz.obrirel.ads.model.AdvertFloating
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.ui.R
import cz.obrirel.ads.ui.widget.IAdClickListener

internal abstract class AdvertFloatingViewHolder(parent: ViewGroup) : BaseAdvertViewHolder<AdvertFloating>(parent) {

    var imageView: ImageView? = null
    var titleView: TextView? = null
    var subtitleView: TextView? = null

    var longTitleView: TextView? = null
    var companyName: TextView? = null
    var adLogo: ImageView? = null
    var adTagView: TextView? = null
    var adGambleView: TextView? = null

    override val layout: Int
        get() = TODO("Not yet implemented")

    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        @Suppress("UNCHECKED_CAST")
        val nativeAd = ad as? NativeAd<AdvertFloating> ?: return
        super.bind(reqWidth, nativeAd, clickListener)
        val floating: AdvertFloating? = nativeAd.nativeAds.getOrNull(0)
        // An empty ad list hides the item and skips all further binding.
        if (floating == null) {
            view?.visibility = View.GONE
            return
        }
        imageView?.let {
            Glide.with(it).load(floating.adImageUrl).into(it)
        }
        titleView?.setText(floating.shortHeadline)
        subtitleView?.setText(floating.description)
        longTitleView?.setText(floating.longHeadline)
        adTagView?.let {
            val adText = view?.resources?.getString(R.string.advert_label)
            it.setText(adText)
        }
        companyName?.setText(floating.companyName)
        adLogo?.let {
            // No favicon load is started for a null or empty URL.
            if (!TextUtils.isEmpty(floating.faviconUrl)) {
                Glide.with(it).load(floating.faviconUrl).into(it)
            }
        }
        // Replaces the label set just above: a null or empty adTag falls back to the advert_label
        // string, otherwise the ad's own tag is shown.
        adTagView?.setText(if (floating.adTag.isNullOrEmpty()) view?.resources?.getString(R.string.advert_label) else floating.adTag)
        // The tag gets a click handler only when adTagUrl is present, and the click reaches
        // onAdTagClick only if the base holder's listener still yields a target.
        floating.adTagUrl?.let { url ->
            adTagView?.setOnClickListener {
                listener?.get()?.onAdTagClick(url)
            }
        }

        // gamble is nullable here, so null counts as false and hides the notice.
        if (true == floating.gamble) {
            adGambleView?.visibility = View.VISIBLE
            adGambleView?.setText(view?.resources?.getString(R.string.szn_advert_gamble))
            adGambleView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gamble, 0, 0, 0)
        } else {
            adGambleView?.visibility = View.GONE
        }
    }
}
