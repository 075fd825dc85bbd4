/*
 * Mixin for ad holders that report visibility once. Implementers supply the ad, and the item view
 * defaults to the RecyclerView item view. `maybeTrackVisible` fires tracking only while the view
 * is on screen and not yet tracked.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.ui.widget.AdHelper

interface ITrackableAdvertHolder {
    fun getAdvert(): Ad?

    fun getItemView(): View? {
        // An implementer that is not a ViewHolder gets null unless it overrides this, which makes
        // `maybeTrackVisible` do nothing.
        return (this as? RecyclerView.ViewHolder)?.itemView
    }

    fun maybeTrackVisible() {
        getAdvert()?.let { ad ->
            getItemView()?.let { view ->
                if (!ad.isAlreadyTrackVisible && AdHelper.isVisibleonScreen(view, view.context)) {
                    ad.trackVisible(null)
                }
            }
        }
    }
}
