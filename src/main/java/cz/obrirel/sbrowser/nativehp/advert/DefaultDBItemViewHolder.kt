/*
 * Carousel item holder for dynamic banners. It maps image, title, subtitle and price from
 * advert_drtg_item_carousel onto the base-class fields. bind() adds nothing to
 * DynamicBannerItemAdvertViewHolder's own binding.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.view.View
import android.view.ViewGroup
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.ui.holder.DynamicBannerItemAdvertViewHolder
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.sbrowser.R

class DefaultDBItemViewHolder(parent: ViewGroup) :
    DynamicBannerItemAdvertViewHolder(
        parent
    ) {
    override val layout: Int
        get() = R.layout.advert_drtg_item_carousel

    /**
     * There is no ad tag view here, so that field keeps its base-class value.
     */
    override fun init(view: View) {
        imageView = view.findViewById(R.id.image_view)
        titleView = view.findViewById(R.id.title_view)
        subtitleView = view.findViewById(R.id.subtitle_view)
        priceView = view.findViewById(R.id.price_view)
    }

    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        super.bind(reqWidth, ad, clickListener)
    }
}
