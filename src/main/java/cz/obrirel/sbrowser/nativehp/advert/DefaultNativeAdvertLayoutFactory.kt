/*
 * Maps each NativeType to one of the app's view holders through two entry points: carousel
 * containers and standalone or item layouts. For every type listed, exactly one method returns a
 * holder and the other returns null. Any type not listed gets null from both. The constructor
 * dependencies are held weakly and are read only when the ADVERT holder is built.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.view.View
import android.view.ViewGroup
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.model.NativeType
import cz.obrirel.ads.ui.holder.BaseAdvertViewHolder
import cz.obrirel.ads.ui.widget.NativeAdvertLayoutFactory
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import java.lang.ref.WeakReference

class DefaultNativeAdvertLayoutFactory(
    imageVisibility: IImageVisibility? = null,
    adapterCallback: AdapterCallback? = null,
    onLongClick: View.OnLongClickListener? = null
) : NativeAdvertLayoutFactory() {

    /**
     * Weak references do not keep these objects alive. A null constructor argument, or an object
     * that has since been collected, makes `get()` return null.
     */
    private val imageVisibility = WeakReference(imageVisibility)
    private val adapterCallback = WeakReference(adapterCallback)
    private val onLongClick = WeakReference(onLongClick)

    /**
     * Passed to the advertorial holder so it can ask whether images should be shown.
     */
    interface IImageVisibility {
        val imageVisible: Boolean
    }

    /**
     * Only DRTG_WRAP and DYNAMIC_BANNER_WRAP produce a holder here, and both get the same carousel
     * class, which receives this factory.
     */
    override fun <T : NativeBaseModel, R : BaseAdvertViewHolder<T>> getNativeAdCarouselLayout(
        adType: NativeType,
        parent: ViewGroup
    ): R? {
        // Types without a holder here (banner, shop, unknown) get none.
        return when (adType) {
            NativeType.ADVERT_FLOATING -> null
            // `as R` is unchecked under type erasure. If the caller's R does not match the holder
            // class, the ClassCastException appears later, where the result is used.
            NativeType.DRTG_WRAP -> DefaultDrtgCarouselViewHolder(parent, this) as R
            NativeType.DYNAMIC_BANNER_WRAP -> DefaultDrtgCarouselViewHolder(parent, this) as R
            NativeType.DRTG_ITEM_SINGLE -> null
            NativeType.DRTG_ITEM_CAROUSEL -> null
            NativeType.DYNAMIC_BANNER_ITEM_SINGLE -> null
            NativeType.DYNAMIC_BANNER_ITEM_CAROUSEL -> null
            NativeType.VAST -> null
            NativeType.COMBINED -> null
            NativeType.ADVERT -> null
            else -> null
        }
    }

    /**
     * Covers the non-wrap types. The two wrap types return null here because they are handled by
     * the carousel method.
     */
    override fun <T : NativeBaseModel, R : BaseAdvertViewHolder<T>> getNativeAdLayout(
        adType: NativeType,
        parent: ViewGroup
    ): R? {
        return when (adType) {
            NativeType.ADVERT_FLOATING -> DefaultAdvertFloatingViewHolder(parent) as R
            NativeType.DRTG_WRAP -> null
            NativeType.DYNAMIC_BANNER_WRAP -> null
            NativeType.DRTG_ITEM_SINGLE -> DefaultDrtgAdvertViewHolder(parent) as R
            NativeType.DRTG_ITEM_CAROUSEL -> DefaultDrtgItemViewHolder(parent) as R
            NativeType.DYNAMIC_BANNER_ITEM_SINGLE -> DefaultDBAdvertViewHolder(parent) as R
            NativeType.DYNAMIC_BANNER_ITEM_CAROUSEL -> DefaultDBItemViewHolder(parent) as R
            NativeType.VAST -> DefaultVastAdvertViewHolder(parent) as R
            NativeType.COMBINED -> DefaultCombineAdvertViewHolder(parent) as R
            NativeType.ADVERT -> {
                // The weak references are read at construction time, so each argument may be null.
                AdvertorialViewHolderImpl(parent, imageVisibility.get(), adapterCallback.get(), onLongClick.get()) as R
            }
            else -> null
        }
    }
}
