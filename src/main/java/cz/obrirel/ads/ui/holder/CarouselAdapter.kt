/*
 * Turns each model of one wrapped advert into a carousel item: every position gets a holder built
 * on the drtg item layout, and binding passes the model at that position to the holder, which
 * builds the actual advert view through the factory.
 */
package cz.obrirel.ads.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.ui.R
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.ads.ui.widget.NativeAdvertLayoutFactory

/**
 * Adapter for drtg item carousel.
 *
 * @param ad Bindable.
 * @param nativeFactory Factory instance which create other type of adverts.
 * @param clickListener Clicks etc. callback.
 */
class CarouselAdapter(
    ad: NativeAd<NativeBaseModel>,
    nativeFactory: NativeAdvertLayoutFactory,
    clickListener: IAdClickListener
) :
    RecyclerView.Adapter<CarouselViewHolder<NativeBaseModel>>() {
    val ad: NativeAd<NativeBaseModel>
    private val nativeFactory: NativeAdvertLayoutFactory
    val clickListener: IAdClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder<NativeBaseModel> {
        // The root is cast to ViewGroup because the holder clears and refills it on every bind, so
        // the item layout's root must be a ViewGroup; viewType is ignored, so every item uses this
        // one holder type.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.advert_drtg_item, parent, false)
        return CarouselViewHolder(
            view as ViewGroup,
            nativeFactory,
            clickListener
        )
    }

    override fun onBindViewHolder(holder: CarouselViewHolder<NativeBaseModel>, position: Int) {
        holder.bind(ad.nativeAds[position])
    }

    /**
     * An empty model list gives zero items, so the carousel shows nothing.
     */
    override fun getItemCount(): Int {
        return ad.nativeAds.size
    }

    init {
        this.ad = ad
        this.nativeFactory = nativeFactory
        this.clickListener = clickListener
    }
}
