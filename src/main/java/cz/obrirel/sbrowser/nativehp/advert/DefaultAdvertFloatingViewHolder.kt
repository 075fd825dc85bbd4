/*
 * Floating advert holder that maps the view ids of layout_default_floating_advert_view_holder onto
 * the base-class view fields, including the gamble notice, logo and company name. bind() lets the
 * base class fill these views, then sets an 8dp gap between the gamble view's text and its
 * compound drawable.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.view.View
import android.view.ViewGroup
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.ui.holder.AdvertFloatingViewHolder
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.sbrowser.R

internal class DefaultAdvertFloatingViewHolder(parent: ViewGroup) :
    AdvertFloatingViewHolder(parent) {

    override val layout: Int
        get() = R.layout.layout_default_floating_advert_view_holder

    /**
     * An id that is missing from the layout leaves its field null.
     */
    override fun init(view: View) {
        adTagView = view.findViewById(R.id.layout_default_floating_advert_view_holder_ad_tag_view)
        adGambleView =
            view.findViewById(R.id.layout_default_floating_advert_view_holder_ad_gamble_view)
        imageView = view.findViewById(R.id.layout_default_floating_advert_view_holder_ad_image_view)
        titleView = view.findViewById(R.id.layout_default_floating_advert_view_holder_ad_title_view)
        subtitleView =
            view.findViewById(R.id.layout_default_floating_advert_view_holder_ad_subtitle_view)
        adLogo = view.findViewById(R.id.layout_default_floating_advert_view_holder_ad_company_logo)
        companyName =
            view.findViewById(R.id.layout_default_floating_advert_view_holder_ad_company_name)
    }

    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        super.bind(reqWidth, ad, clickListener)
        adGambleView?.context?.let {
            // Converts 8dp to pixels and truncates the result. For example, a density of 2.625
            // gives 21.0, which becomes 21 px, and a density of 0.75 gives 6 px.
            val padding = (8 * it.resources.displayMetrics.density).toInt()
            adGambleView?.compoundDrawablePadding = padding
        }
    }

}
