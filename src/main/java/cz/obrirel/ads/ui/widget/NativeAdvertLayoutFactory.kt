package cz.obrirel.ads.ui.widget

import android.view.ViewGroup

import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.model.NativeType
import cz.obrirel.ads.model.NativeVastModel
import cz.obrirel.ads.ui.holder.BaseAdvertViewHolder
import cz.obrirel.ads.ui.holder.DrtgAdvertViewHolder
import cz.obrirel.ads.ui.holder.VastAdvertViewHolder

/**
 * Provides factory method interface to inflate custom native advertisement view holders.
 */
abstract class NativeAdvertLayoutFactory {

    /**
     * Both carousel types go to the overridable carousel method. Every other type goes to the
     * subclass's getNativeAdLayout.
     */
    private fun <T: NativeBaseModel, R: BaseAdvertViewHolder<T>> getNativeAdLayoutInner(adType: NativeType, parent: ViewGroup): R?{
        return when(adType){
            NativeType.DRTG_WRAP -> getNativeAdCarouselLayout<T, R>(adType, parent)
            NativeType.DYNAMIC_BANNER_WRAP -> getNativeAdCarouselLayout<T, R>(adType, parent)
            else -> getNativeAdLayout<T, R>(adType, parent)
        }
    }

    /**
     * Factory method to inflate custom native advertisement view holder.
     * @param adType type of the ad
     * @param parent ViewGroup parent of the view
     * @return inflated view holder
     */
    abstract fun <T: NativeBaseModel, R: BaseAdvertViewHolder<T>> getNativeAdLayout(adType: NativeType, parent: ViewGroup): R?

    fun <T: NativeBaseModel, R: BaseAdvertViewHolder<T>> createView(parent: ViewGroup, nativeAd: IBindable, clickListener: IAdClickListener, regWidth: Int): BaseAdvertViewHolder<*>? {
        val holder=getNativeAdLayoutInner<NativeBaseModel, BaseAdvertViewHolder<NativeBaseModel>>(nativeAd.type ?: return null, parent)

        if(holder != null){
            // VAST holders need the typed bind. The cast depends on a VAST type meaning the object
            // is a NativeAd of NativeVastModel.
            if(holder is VastAdvertViewHolder && nativeAd.type == NativeType.VAST){
                @Suppress("UNCHECKED_CAST")
                holder.bind(regWidth, nativeAd as NativeAd<NativeVastModel>, clickListener)
            }else{
                holder.bind(regWidth, nativeAd, clickListener)
            }
            // Stores the holder on its view so the holder can be found from the view later.
            holder.view?.tag=holder
            return holder;
        }
        // Null when the factory gives no holder for this type; nothing is bound then.
        return null;
    }


    /**
     * Factory method to inflate custom CAROUSEL advertisement view holder.
     * @param adType type of the ad
     * @param parent ViewGroup parent of the view
     * @return inflated view holder
     */
    // noinspection UNCHECKED_CAST (always cast to R defined as descendant of BaseAdvertViewHolder<T>)
    @Suppress("UNCHECKED_CAST")
    open fun <T: NativeBaseModel, R: BaseAdvertViewHolder<T>> getNativeAdCarouselLayout(adType: NativeType, parent: ViewGroup): R? {
        val holder: R? = when (adType) {
            // Both wrap types use the same holder class. Overrides can return other holders for
            // these types.
            NativeType.DRTG_WRAP -> DrtgAdvertViewHolder(parent, this) as R
            NativeType.DYNAMIC_BANNER_WRAP -> DrtgAdvertViewHolder(parent, this) as R
            else -> null
        }
        return holder
    }
}
