/*
 * Contract for advert view holders: init receives the inflated view, and bind fills it from an ad
 * at a required width with a click listener.
 */
package cz.obrirel.ads.ui.holder

import android.view.View
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.ui.widget.IAdClickListener

interface IAdvertViewHolder<T : NativeBaseModel?> : IBaseAdvertViewHolder {

    fun init(view: View)

    fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener)

}
