/*
 * Fills a view holder's advert frame with the first ad of a successful response. run caches the ad
 * under the holder's layout position, loads it at the screen width in dp, and tags both the frame
 * and the item view with it. It then sets the ad text style according to isBoxAdvert, hides the
 * placeholder and calls onFinish. An error empties and hides the frame.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.util.SparseArray
import android.view.View
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.response.Error
import cz.obrirel.ads.response.Response
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.ads.worker.IAdvertLoader
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import kotlin.math.roundToInt

class AdvertCallback(
    val holder: AdvertisementViewHolder,
    val callback: AdapterCallback,
    val adCallback: IAdClickListener,
    val cache: SparseArray<Ad>,
    val isBoxAdvert: Boolean,
    val onFinish: ((Ad) -> Unit)?
) : IAdvertLoader<Ad> {

    /**
     * Nothing happens, onFinish included, if the ad or the frame is null.
     */
    private fun run(ad: Ad?) {
        if (null != ad && null != holder.advertFrame) {
            val dm = holder.advertFrame!!.resources.displayMetrics
            // Screen width in dp: for example, 1080 px at density 2.625 is 411.43, rounded to 411.
            val w = (dm.widthPixels / dm.density).roundToInt()
            cache.put(holder.layoutPosition, ad)

            holder.advertFrame!!.removeAllViewsInLayout()
            holder.advertFrame!!.load(ad, w, holder.advertPlayerManager, adCallback)
            holder.advertFrame!!.setTag(R.id.view_holder_item_view_model, ad)

            if (isBoxAdvert) holder.setAdTextStyle()
            else holder.setAdTextStyle(textBackground = null)

            holder.advertFrame!!.linkParentAdvertScrollListener(holder)

            // track served if not tracked yet
            if (!ad.isAlreadyTrackServed) ad.trackServed(null)

            holder.itemView.setTag(R.id.view_holder_item_view_model, ad)
            holder.itemView.setTag(R.id.view_holder_item_view_box_ad, isBoxAdvert)
            holder.hidePlaceholder()

            onFinish?.invoke(ad)
        }
    }

    override fun error(response: Error?) {

        holder.advertFrame?.removeAllViewsInLayout()
        holder.advertFrame?.visibility = View.GONE
    }

    override fun success(response: Response<Ad>) {
        // Non-ok responses and empty data change nothing.
        if (response.isOk) run(response.data.firstOrNull())
    }

}
