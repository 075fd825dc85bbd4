/*
 * Dynamic-banner advert holder that reuses the layout and ids of
 * layout_default_drtg_advert_view_holder. After the base bind, it reads the first DynamicBanner of
 * the NativeAd for the title, subtitle and struck-through old price. It then takes the shop's
 * favicon and name from the NativeAd itself. lastPriceView, companyName and companyLogo are kept
 * here because the base class does not own them.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import cz.obrirel.ads.model.DynamicBanner
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.ui.holder.DynamicBannerItemAdvertViewHolder
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.sbrowser.R

class DefaultDBAdvertViewHolder(parent: ViewGroup) :
    DynamicBannerItemAdvertViewHolder(
        parent
    ) {
    private var companyName: TextView? = null
    private var lastPriceView: TextView? = null
    private var companyLogo: ImageView? = null

    override val layout: Int
        get() = R.layout.layout_default_drtg_advert_view_holder

    override fun init(view: View) {
        imageView = view.findViewById(R.id.drtg_ad_image_view)
        titleView = view.findViewById(R.id.drtg_ad_title_view)
        subtitleView = view.findViewById(R.id.drtg_ad_subtitle_view)
        priceView = view.findViewById(R.id.drtg_ad_price)
        lastPriceView = view.findViewById(R.id.drtg_ad_last_price)
        adTagView = view.findViewById(R.id.drtg_ad_tag_view)
        companyName = view.findViewById(R.id.drtg_ad_company_name)
        companyLogo = view.findViewById(R.id.drtg_ad_company_logo)
    }

    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        super.bind(reqWidth, ad, clickListener)

        // An empty or null nativeAds list gives null, so the whole text block below is skipped.
        val drtg = (ad as? NativeAd<*>)?.nativeAds
            ?.toList()?.firstOrNull() as DynamicBanner?

        if (drtg != null) {
            titleView?.setText(drtg.title)
            val drtgSubtitle = drtg.additionalInfo
            subtitleView?.apply {
                // A null or empty additionalInfo hides the subtitle (GONE), so it takes no space
                // in the card.
                if ((drtgSubtitle == null) || drtgSubtitle.isEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = drtg.additionalInfo
                }
            }

            val drtgLastPrice = drtg.lastPrice
            lastPriceView?.apply {
                if ((drtgLastPrice == null) || drtgLastPrice.isEmpty()) {
                    visibility = View.GONE
                } else {
                    // The OR adds strike-through and keeps any paint flags that are already set.
                    // The flag is not cleared in the hidden branch, but it only shows while the
                    // view is visible.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    visibility = View.VISIBLE
                    text = drtg.lastPrice
                }
            }
        }

        val shop = (ad as? NativeAd<*>)?.shop

        // Without a shop, the logo and company name are left as they were.
        shop?.let {
            companyLogo?.let { logoView ->
                Glide.with(logoView)
                    .load(it.shopFaviconUrl)
                    .into(logoView)
            }

            companyName?.text = it.shopName
        }
    }
}
