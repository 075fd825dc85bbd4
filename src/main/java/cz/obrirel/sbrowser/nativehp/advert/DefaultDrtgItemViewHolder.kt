/*
 * Holds a single item inside a drtg carousel, using advert_drtg_item_carousel. `init` points the
 * base class's image, title, subtitle and price fields at views in that layout. `bind` adds
 * nothing beyond the superclass.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.view.View
import android.view.ViewGroup
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.ui.holder.DrtgItemAdvertViewHolder
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.sbrowser.R

class DefaultDrtgItemViewHolder(parent: ViewGroup) : DrtgItemAdvertViewHolder(parent) {

    override val layout: Int
        get() = R.layout.advert_drtg_item_carousel

    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        super.bind(reqWidth, ad, clickListener)
    }

    /**
     * Each of these IDs must exist in advert_drtg_item_carousel, because `findViewById` returns
     * null for a missing one.
     */
    override fun init(view: View) {
        imageView = view.findViewById(R.id.image_view)
        titleView = view.findViewById(R.id.title_view)
        subtitleView = view.findViewById(R.id.subtitle_view)
        priceView = view.findViewById(R.id.price_view)
    }
}
