/*
 * Combined advert holder that only supplies the layout_default_combine_advert_view_holder layout
 * and points the base-class view fields at its views. Unlike the other holders here, it also fills
 * longTitleView. All binding logic stays in CombineAdvertViewHolder.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.view.View
import android.view.ViewGroup
import cz.obrirel.ads.ui.holder.CombineAdvertViewHolder
import cz.obrirel.sbrowser.R

class DefaultCombineAdvertViewHolder(parent: ViewGroup) :
    CombineAdvertViewHolder(parent) {
    override val layout: Int
        get() = R.layout.layout_default_combine_advert_view_holder

    /**
     * A field whose id is not found stays null.
     */
    override fun init(view: View) {
        adTagView = view.findViewById(R.id.layout_default_combine_advert_view_holder_ad_tag_view)
        imageView = view.findViewById(R.id.layout_default_combine_advert_view_holder_ad_image_view)
        titleView = view.findViewById(R.id.layout_default_combine_advert_view_holder_ad_title_view)
        subtitleView =
            view.findViewById(R.id.layout_default_combine_advert_view_holder_ad_subtitle_view)
        longTitleView =
            view.findViewById(R.id.layout_default_combine_advert_view_holder_ad_long_title_view)
        adLogo = view.findViewById(R.id.layout_default_combine_advert_view_holder_ad_company_logo)
        companyName =
            view.findViewById(R.id.layout_default_combine_advert_view_holder_ad_company_name)
    }
}
