/*
 * Inflates the subclass's layout once at construction and hands the root to the subclass's init
 * hook; each bind then makes the whole view report a click URL, taken from a single model or from
 * the first model of a wrapper, to a weakly held listener.
 */
package cz.obrirel.ads.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.ui.widget.IAdClickListener
import java.lang.ref.WeakReference

/**
 * Base class of advert view holders.
 */
abstract class BaseAdvertViewHolder<T : NativeBaseModel?>(parent: ViewGroup) :
    IAdvertViewHolder<T> {
    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        // Held weakly so the holder does not keep the listener alive; once it is collected, clicks
        // do nothing.
        listener = WeakReference(clickListener)
        if (ad is NativeBaseModel) {
            view?.setOnClickListener(View.OnClickListener { listener?.get()?.onClick((ad as NativeBaseModel).clickUrl, false) })
        } else if (ad is NativeAd<*>) {
            view?.setOnClickListener(View.OnClickListener {
                val model =
                    (ad as NativeAd<*>).nativeAds.firstOrNull() as NativeBaseModel?
                listener?.get()?.onClick(model?.clickUrl, false)
            })
        }
    }

    /**
     * Declared above the init block so its null initializer runs first and does not overwrite the
     * inflated view.
     */
    override var view: View? = null
    var listener: WeakReference<IAdClickListener>? = null

    init {

        val view = LayoutInflater.from(parent.getContext())
            .inflate(layout, parent, false)
        view?.let {
            this.view = view
            init(view)
        }
    }
}
