/*
 * Shows a wrapped advert's models as a horizontal carousel inside the inflated carousel layout.
 * The base constructor calls init, which finds the RecyclerView through the overridable lookup;
 * each bind then installs a fresh layout manager, a new CarouselAdapter over the same wrapper and
 * one padding decoration. Item clicks go to the same listener as the container.
 */
package cz.obrirel.ads.ui.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.ui.R
import cz.obrirel.ads.ui.recycler.VerticalPaddingDecoration
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.ads.ui.widget.NativeAdvertLayoutFactory

/**
 * Default implementation of Drtg carousel.
 *
 * @param  nativeFactory Factory instance which create other type of adverts.
 */
open class DrtgAdvertViewHolder(
    parent: ViewGroup,
    nativeFactory: NativeAdvertLayoutFactory
) : BaseAdvertViewHolder<NativeBaseModel>(parent) {
    override val layout: Int get() {
        return R.layout.advert_carousel
    }

    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        var context: Context
        // Only wrapped adverts are bound; the generic cast is unchecked, so each element's type is
        // checked only when the adapter binds it.
        val nativeAd = if (ad is NativeAd<*>) ad as NativeAd<NativeBaseModel> else null
        if (nativeAd != null) {
            super.bind(reqWidth, nativeAd, clickListener)
            if (carousel != null) {
                context = carousel!!.context
                carousel!!.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // A new adapter per bind drops the previous wrapper's items and holders.
                carousel!!.adapter = CarouselAdapter(nativeAd, nativeFactory, clickListener)
                // Replace a decoration left from a previous bind so only one stays.
                if (carousel!!.itemDecorationCount != 0) {
                    carousel!!.removeItemDecorationAt(0)
                }
                carousel!!.addItemDecoration(
                    VerticalPaddingDecoration(
                        context,
                        4
                    )
                )
                if (view != null) {
                    view!!.setOnKeyListener(null)
                }
            }
        }
    }

    val nativeFactory: NativeAdvertLayoutFactory
    var carousel: RecyclerView? = null
    /**
     * Open so subclasses can find the carousel under another id; a missing view makes the cast
     * throw.
     */
    open fun getRecycler(view: View): RecyclerView {
        return view.findViewById<View>(R.id.advert_carousel) as RecyclerView
    }

    override fun init(view: View) {
        carousel = getRecycler(view)
    }

    init {
        // Not yet set while the base constructor runs init, so only bind may use it.
        this.nativeFactory = nativeFactory
    }
}
