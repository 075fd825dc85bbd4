/*
 * Binds the first Advert of a NativeAd into open view fields that subclasses assign: image via
 * Glide, title, description, ad tag and a gamble notice. Input that is not a NativeAd is ignored,
 * an empty ad list hides the view, and nothing is filled while view is null.
 */
package cz.obrirel.ads.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import cz.obrirel.ads.model.Advert
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.ui.R
import cz.obrirel.ads.ui.widget.IAdClickListener

abstract class AdvertViewHolder(parent: ViewGroup) : BaseAdvertViewHolder<Advert>(parent) {

    open var imageView: ImageView? = null
    open var titleView: TextView? = null
    open var subtitleView: TextView? = null

    open var adTagView: TextView? = null
    open var adGambleView: TextView? = null

    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        @Suppress("UNCHECKED_CAST")
        val nativeAd = ad as? NativeAd<Advert> ?: return
        super.bind(reqWidth, nativeAd, clickListener)
        val advert: Advert? = nativeAd.nativeAds.getOrNull(0)
        if (advert == null) {
            view?.visibility = View.GONE
            return
        }
        view?.let {
            imageView?.let { image ->
                Glide.with(it).load(advert.adImageUrl).into(image)
            }
            // Prefers shortHeadline; a null or empty one falls back to longHeadline, so short ""
            // and long "Sale" shows "Sale".
            titleView?.setText(if (advert.shortHeadline?.isNotEmpty() == true) advert.shortHeadline else advert.longHeadline)
            subtitleView?.setText(advert.description)
            adTagView?.setText(if (advert.adTag.isNullOrEmpty()) it.resources.getString(R.string.advert_label) else advert.adTag)
            // A click handler is set only when adTagUrl is non-null; it passes that URL to
            // onAdTagClick.
            advert.adTagUrl?.let { url ->
                adTagView?.setOnClickListener {
                    listener?.get()?.onAdTagClick(url)
                }
            }

            // gamble is a non-null Boolean here; false hides the notice view.
            if (advert.gamble) {
                adGambleView?.visibility = View.VISIBLE
                adGambleView?.setText(it.resources.getString(R.string.szn_advert_gamble))
                adGambleView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gamble, 0, 0, 0)
            } else {
                adGambleView?.visibility = View.GONE
            }
        }
    }
}
