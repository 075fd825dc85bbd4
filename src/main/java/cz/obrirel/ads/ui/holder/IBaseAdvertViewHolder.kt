package cz.obrirel.ads.ui.holder

import android.view.View

/**
 * An advert view holder as a recycler sees it: the layout it inflates and the view it made.
 */
interface IBaseAdvertViewHolder {
    val layout: Int

    var view: View?
}
