/*
 * Shows a VAST video advert and drives its playback from scroll visibility. Binding takes the ad's
 * first VAST model, turns it into Media and passes it to the video player binding. Visibility
 * callbacks then prepare, play or pause that media through the shared AdvertPlayerManager. All
 * playback methods act on the media field and do nothing while it or the manager is null.
 */
package cz.obrirel.ads.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.ui.PlayerView
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.model.NativeVastModel
import cz.obrirel.ads.ui.R
import cz.obrirel.ads.ui.media.AdvertPlayerManager
import cz.obrirel.ads.ui.media.player.IAdvertVideoPlayerViewHolder
import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertScrollListener
import cz.obrirel.ads.ui.widget.AdvertMarkImageView
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.ads.ui.widget.ViewUtils
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.PlayerWidget
import cz.obrirel.exo2.widget.Exo2PlayerView

/**
 * Subclasses supply initViews, which must assign the view fields used here.
 */
abstract class VastAdvertViewHolder(parent: ViewGroup) :
    BaseAdvertViewHolder<NativeVastModel>(parent),
    IAdvertVideoPlayerViewHolder,
    IAdvertScrollListener {

    companion object {
        /**
         * Fraction of the player that must be visible for playback: 0.49 pauses, 0.50 plays.
         */
        const val PLAYBACK_VISIBILITY_THRESHOLD = 0.50f
    }

    private var advertVastModel: NativeVastModel? = null

    var advertMark: AdvertMarkImageView? = null
    override var advertContainerView: View? = null
    override var advertVisibilityScrollListener: AdvertVisibilityScrollListener? = null
    override var exoAdvertPlayerView: Exo2PlayerView? = null
    override var advertPlayerManager: AdvertPlayerManager? = null

    override val advertNestedScrollListeners: MutableList<IAdvertScrollListener> = mutableListOf()

    override var playerContainer: ViewGroup? = null
    override var media: Media? = null
    var adTagView: TextView? = null

    /**
     * initViews runs first so exoAdvertPlayerView is assigned before its layout transition is
     * changed; disabling parent-hierarchy animation keeps layout changes inside the player from
     * animating its ancestors.
     */
    override fun init(view: View) {
        initViews(view)
        exoAdvertPlayerView?.playerView?.let {
            if (it is PlayerView) {
                it.layoutTransition?.setAnimateParentHierarchy(false)
            }
        }
    }

    override fun bind(
        reqWidth: Int,
        ad: IBindable,
        clickListener: IAdClickListener
    ) {
        // Any ad that is not a NativeAd leaves the view untouched.
        val nativeAd = ad as? NativeAd<*> ?: return
        super.bind(reqWidth, nativeAd, clickListener)
        // Only the first model is used; an empty list yields null and hides the view below.
        advertVastModel = nativeAd.nativeAds.firstOrNull() as NativeVastModel?
        advertVastModel?.let {
            // The root view gets no click listener for VAST adverts.
            view?.setOnClickListener(null)
            advertMark?.setNativeAd(nativeAd)
            adTagView?.text = view?.resources?.getString(R.string.advert_label)
            bindVideoPlayer(with(ViewUtils) { it.toMedia() })
        } ?: run {
            // Nothing in this class makes the view visible again.
            view?.visibility = View.GONE
        }
    }

    override fun onAdvertCompletelyVisible() {
        requestAdPlayback()
    }

    override fun onAdvertViewDetachedFromWindow() {
        pauseAdPlayback()
    }

    /**
     * Events from any other player are ignored. At 30% visible a prepared player pauses, and at
     * 60% it plays.
     */
    override fun onPlayerPartiallyVisible(player: Exo2PlayerView, percentage: Float) {
        val media = media
        if (player == exoAdvertPlayerView) {
            // The player has to be prepared for this media before playback is driven by visibility
            if (media != null &&  advertPlayerManager?.isPreparedMediaAndWidget(media, player) == false) {
                prepareAdPlayback()
                return
            }
            if (percentage < PLAYBACK_VISIBILITY_THRESHOLD) {
                pauseAdPlayback()
            } else if (percentage >= PLAYBACK_VISIBILITY_THRESHOLD) {
                requestAdPlayback()
            }
        }
    }

    /**
     * Public playback entry points act on the bound media and do nothing when it is null.
     */
    fun prepareAdPlayback() {
        media?.let { media ->
            preparePlayback(media, exoAdvertPlayerView)
        }
    }

    fun requestAdPlayback() {
        media?.let { media ->
            requestPlayback(media, exoAdvertPlayerView)
        }
    }

    fun pauseAdPlayback() {
        media?.let { media ->
            pausePlayback(media)
        }
    }

    fun stopAdPlayback() {
        media?.let { media ->
            stopPlayback(media)
        }
    }

    /**
     * Private helpers delegate to the manager and are no-ops when it is null.
     */
    private fun pausePlayback(media: Media) {
        advertPlayerManager?.pausePlayback(media)
    }

    private fun preparePlayback(media: Media, playerWidget: PlayerWidget?) {
        advertPlayerManager?.preparePlayback(media, playerWidget)
    }

    private fun requestPlayback(media: Media, playerWidget: PlayerWidget?) {
        advertPlayerManager?.requestPlayback(media, playerWidget)
    }

    private fun stopPlayback(media: Media) {
        advertPlayerManager?.stopPlayback(media)
    }

    /**
     * Must set the player, mark, tag and container fields from the given view.
     */
    abstract fun initViews(view: View)
}
