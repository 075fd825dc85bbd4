/*
 * Hosts one carousel model and rebuilds its content on each bind through the shared layout
 * factory.
 */
package cz.obrirel.ads.ui.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.ads.ui.widget.NativeAdvertLayoutFactory
import cz.obrirel.ads.ui.widget.ViewUtils

/**
 * View holder for drtg item.
 *
 * @param <R> Type of item.
 */
class CarouselViewHolder<R : NativeBaseModel>(
    itemView: ViewGroup,
    nativeFactory: NativeAdvertLayoutFactory,
    clickListener: IAdClickListener
) :
    RecyclerView.ViewHolder(itemView) {
    val nativeFactory: NativeAdvertLayoutFactory
    val clickListener: IAdClickListener
    fun bind(ad: R) {
        (itemView as ViewGroup).removeAllViews()
        // The item view is passed as parent and then reused as the container for the returned
        // holder's view.
        val itemViewHolder = ViewUtils.initNative(
            nativeFactory as NativeAdvertLayoutFactory,
            itemView as ViewGroup,
            0,
            ad,
            clickListener as IAdClickListener
        )
        (itemView as ViewGroup).addView(itemViewHolder?.view)
    }

    init {
        this.nativeFactory = nativeFactory
        this.clickListener = clickListener
    }
}
