/*
 * Binds one advertisement row in a recycler list to its ad frame, placeholder label and optional
 * video playback. The shown `Ad` is not held in a field; it is read back from a tag on the
 * `AdvertFrame` each time it is needed. When native adverts are prepared, the holder registers
 * itself as a player-view listener, and when the advert view detaches it unregisters itself from
 * the playback's listeners. Video taps turn into clicks on `adCallback`, using the click target of
 * the current playback.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.ui.holder.IAdvertFrameViewHolder
import cz.obrirel.ads.ui.media.AdvertPlayerManager
import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertScrollListener
import cz.obrirel.ads.ui.widget.AdvertFrame
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.exo2.iface.PlaybackStatesSnapshot
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.iface.PlayerWidgetListener
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterViewHolder

/**
 * The `super<ITrackableAdvertHolder>` calls below pick that interface's implementation of
 * `getItemView` and `maybeTrackVisible`.
 */
class AdvertisementViewHolder(itemView: View, override var advertVisibilityScrollListener: AdvertVisibilityScrollListener?) : AdapterViewHolder(itemView), IAdvertFrameViewHolder, PlayerWidgetListener, PlayerListener, ITrackableAdvertHolder {

    override fun getItemView(): View? {
        return super<ITrackableAdvertHolder>.getItemView()
    }

    override fun maybeTrackVisible() {
        super<ITrackableAdvertHolder>.maybeTrackVisible()
    }

    var adCallback: IAdClickListener? = null

    private val adTextSize = itemView.context.resources.getDimension(R.dimen.sp12)
    private val adTextBackground = ContextCompat.getDrawable(itemView.context, R.drawable.background_view_holder_native_hp_ad)

    // Currently does not apply the style
    fun setAdTextStyle(size: Float = adTextSize, textBackground: Drawable? = adTextBackground) {
    }

    /**
     * Returns null when the frame is missing, the tag is unset, or the tag holds something other
     * than an `Ad`.
     */
    override fun getAdvert(): Ad? {
            val tag = advertFrame?.getTag(R.id.view_holder_item_view_model)
            return if (tag is Ad) {
                tag
            } else {
                null
            }
    }
    val layout: Int
        get() = R.layout.view_holder_ad

    /**
     * The safe cast leaves this null if the view is absent or is not an `AdvertFrame`.
     */
    override var advertFrame: AdvertFrame? = itemView.findViewById<View>(R.id.view_holder_ad_AdvertFrame) as? AdvertFrame
    val placeholderLabel: TextView = itemView.findViewById(R.id.placeholder_label)

    override var advertPlayerManager: AdvertPlayerManager? = null

    override var advertContainerView: View? = itemView
    override val advertNestedScrollListeners: MutableList<IAdvertScrollListener> = mutableListOf()

    override fun onPrepareNativeAdverts(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super<PlayerListener>.onPrepareNativeAdverts(playbackStatesSnapshot)
        // This registration is undone in `onAdvertViewDetachedFromWindow`, so a recycled row does
        // not keep getting player callbacks.
        exoAdvertPlayerView?.registerListener(this)
    }

    override fun onAdvertViewDetachedFromWindow() {
        super.onAdvertViewDetachedFromWindow()
        // If any link in the chain is null, nothing is unregistered.
        advertPlayerManager?.getPlayback()?.listenersHolder?.unregisterListener(this)
    }

    override fun onVideoTap(playbackAttached: Boolean) {
        super.onVideoTap(playbackAttached)
        val vastHolder = advertPlayerManager?.getPlayback()?.getPlaybackStates()?.vastHolder
        // Returns early when there is no VAST holder or click target, so `adCallback` is never
        // called without a destination.
        val videoClick = vastHolder?.videoClick ?: return
        adCallback?.onClick(videoClick, false)
    }

    fun hidePlaceholder() {
        // Clears the minimum height so the row can shrink to the ad's own height once the
        // placeholder is gone.
        itemView.minimumHeight = 0
        placeholderLabel?.visibility = View.GONE
    }
}
