/*
 * Binds a native advert into an AdvertFrame inside a recycler item. The ad comes either from a
 * SparseArray cache keyed by layout position or from a new request through AdLoader. Both paths
 * end in one local routine, which caches the result and loads the ad into the frame. That routine
 * also resizes the frame and toggles the placeholder label on a later UI pass, tags the views with
 * the ad and reports the ad as served once. createAdvertRequest builds the payload either from a
 * persisted custom advert for the slot or from zones, stats identifiers and the ids of ads already
 * shown.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.View

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.ads.request.payload.SznJsonObjectPayload
import cz.obrirel.ads.response.Error
import cz.obrirel.ads.response.Response
import cz.obrirel.ads.ui.media.AdvertPlayerManager
import cz.obrirel.ads.ui.widget.AdvertFrame
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.ads.worker.AdLoader
import cz.obrirel.ads.worker.IAdvertLoader
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.SznStats

import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.roundToInt

object Advertisement {

    /**
     * Shared by every bind: the layout factory is built once, with images hidden.
     */
    private val IMAGE_VISIBILITY = object : DefaultNativeAdvertLayoutFactory.IImageVisibility {
        override val imageVisible: Boolean = false
    }

    private val ADVERT_LAYOUT_FACTORY = DefaultNativeAdvertLayoutFactory(IMAGE_VISIBILITY)

    @JvmStatic
    fun bind(
        holder: AdvertisementViewHolder,
        isSquare: Boolean,
        isWallpaper1: Boolean,
        isWallpaper2: Boolean,
        callback: AdapterCallback,
        adCallback: IAdClickListener,
        cache: SparseArray<Ad>,
        ids: List<String?>? = null,
        onFinish: ((Ad?) -> Unit)? = null
    ) {
        // Items without a frame are skipped. Passing onFinish sets forceLoad, so a fresh ad is
        // requested instead of reusing the cached one.
        val advertFrame: AdvertFrame = holder.advertFrame ?: return
        bind(
            itemView = holder.itemView,
            advertFrame = advertFrame,
            label = holder.placeholderLabel,
            isSquare = isSquare,
            wallpaper1 = isWallpaper1,
            wallpaper2 = isWallpaper2,
            layoutPosition = holder.layoutPosition,
            advertPlayerManager = holder.advertPlayerManager,
            adapterCallback = callback,
            cache = cache,
            ids = ids,
            forceLoad = onFinish != null,
            onFinish = onFinish
        )
        // The holder is linked right after bind starts, even while the request may still be in
        // flight.
        advertFrame.linkParentAdvertScrollListener(holder)
    }

    @JvmStatic
    fun bind(
        itemView: View,
        advertFrame: AdvertFrame,
        label: View,
        isSquare: Boolean,
        wallpaper1: Boolean,
        wallpaper2: Boolean,
        layoutPosition: Int,
        advertPlayerManager: AdvertPlayerManager?,
        adapterCallback: AdapterCallback,
        cache: SparseArray<Ad>,
        ids: List<String?>? = null,
        forceLoad: Boolean,
        onFinish: ((Ad?) -> Unit)? = null
    ) {
        // try recycler cache first
        val ad: Ad? = if (forceLoad) { null } else {
            // SparseArray.get returns null both for a missing key and for a stored null, so a
            // position whose last load gave no ad is requested again on the next bind.
            cache.get(layoutPosition)
        }

        val context: Context = itemView.context
        val displayMetrics = advertFrame.resources.displayMetrics
        // The request width is the screen width in dp. For example, 1080 px at density 2.75 gives
        // 392.7, which rounds to 393.
        val reqWidth = (displayMetrics.widthPixels / displayMetrics.density).roundToInt()

        // Clicks open the link through the adapter callback; a null url is ignored.
        val adClickListener = object : IAdClickListener {
            override fun onClick(url: String?, banner: Boolean) {
                if (url != null) {
                    adapterCallback.onOpenLink(url)
                }
            }
        }

        advertFrame.setNativeAdLayoutFactory(ADVERT_LAYOUT_FACTORY)

        fun bindRun(ad: Ad?) {
            // Null is stored too, and toIds then contributes a null entry for this position.
            cache.put(layoutPosition, ad)

            if (ad != null) {
                advertFrame.load(ad, reqWidth, advertPlayerManager, adClickListener)
            }

            // Layout changes are posted to the view's queue, so they run on the UI thread after
            // the current pass.
            advertFrame.post {
                advertFrame.setBackgroundColor(Color.TRANSPARENT)
                // With an ad, the height is -2 (WRAP_CONTENT). Without one, the height is 0, which
                // ConstraintLayout treats as match-constraint, and square or wallpaper slots keep
                // the 1:1 ratio.
                advertFrame.layoutParams = (advertFrame.layoutParams as? ConstraintLayout.LayoutParams)?.also { layoutParams ->
                    layoutParams.height = if (ad != null) -2 else 0
                    layoutParams.dimensionRatio = if (isSquare || wallpaper1 || wallpaper2 || ad != null) {
                        "H,1:1"
                    } else {
                        ""
                    }
                }

                // With no ad, any first child is removed. With an ad, the first child is removed
                // only when at least two are present: two children and an ad remove one, one child
                // and an ad remove none.
                if ((advertFrame.childCount >= 1 && ad == null) || advertFrame.childCount >= 2) {
                    advertFrame.removeViewAt(0)
                }

                label.visibility = if (ad == null) View.VISIBLE else View.GONE
            }

            // Store reference to Ad (null or not)
            advertFrame.setTag(R.id.view_holder_item_view_model, ad)
            itemView.setTag(R.id.view_holder_item_view_model, ad)
            itemView.setTag(R.id.view_holder_item_view_box_ad, false)

            // send servedIDs
            if (ad != null && !ad.isAlreadyTrackServed) {
                // Served tracking is sent at most once per Ad object, even when the same cached ad
                // is bound again.
                ad.trackServed(null)
            }
            // onFinish runs after the views are tagged, but possibly before the posted layout work
            // has run.
            onFinish?.invoke(ad)
        }

        if (ad == null) {
            // Without explicit ids, the cids of the ads cached for any position are sent as the
            // previous ids.
            val advertRequest = createAdvertRequest(context, isSquare, wallpaper1, wallpaper2, null, ids ?: cache.toIds())

            AdLoader.loadRequest(advertRequest, object : IAdvertLoader<Ad> {
                override fun error(response: Error?) {
                    // A failed load binds null, which shows the label and caches null for the
                    // position.
                    bindRun(null)
                }

                override fun success(response: Response<Ad>) {
                    // bindRun is called only for an OK response, with its first ad, or with null
                    // when the list is empty.
                    if (response.isOk) {
                        bindRun(response.data.firstOrNull())
                    }
                }
            })
        } else {
            bindRun(ad)
        }
    }

    @JvmStatic
    fun createAdvertRequest(
        context: Context,
        isSquare: Boolean,
        isWallpaper1: Boolean,
        isWallpaper2: Boolean,
        advertorialBox: UserResponse.Box?,
        previousIds: List<String?>
    ): AdRequest {
        val zones = AdvertConfigurationProvider.getZones(context, isSquare, isWallpaper1, isWallpaper2, advertorialBox)
        val persistentConfig = PersistentConfig.getInstance(context)

        val rootBuilder = when {
            // A persisted custom advert enabled for the slot becomes the whole payload, so the
            // zones and previous ids are not added. Wallpaper 1 is checked before wallpaper 2, and
            // both before square.
            isWallpaper1 && persistentConfig.isCustomAdWallpaper1Enabled -> SznJsonObjectPayload.Builder(persistentConfig.customAdvertWallpaper1!!.toSznJsonObjectPayload())
            isWallpaper2 && persistentConfig.isCustomAdWallpaper2Enabled -> SznJsonObjectPayload.Builder(persistentConfig.customAdvertWallpaper2!!.toSznJsonObjectPayload())
            isSquare && persistentConfig.isCustomAdFeedEnabled -> SznJsonObjectPayload.Builder(persistentConfig.customAdvertFeed!!.toSznJsonObjectPayload())
            else -> {
                // The default payload carries the stats sid, the user flag, the zones and the
                // non-null previous ids. Consent, rusId and said are added only when the stats
                // object has them.
                SznJsonObjectPayload.Builder()
                    .addPVId("HomeStory")
                    .addSid(SznStats.sid.sidValue)
                    .addSite("https://www.obrirel.cz/")
                    .addSbr(UserProvider.getUserProvider(context).isSbrUser)
                    .addZones(zones)
                    .addCids(*previousIds.filterNotNull().toTypedArray()).also { b ->
                        val euconsent = SznStats.euconsent
                        if (euconsent != null) {
                            b.addConsent(euconsent)
                        }
                        val rusId = SznStats.rusId
                        if (rusId != null) {
                            b.addRusId(rusId)
                        }
                        val said = SznStats.said
                        if (said != null) {
                            b.addSaid(said)
                        }
                    }
            }
        }

        return AdRequest.Builder().setPayload(rootBuilder).build()
    }

    @JvmStatic
    val TAG: String = Advertisement::class.java.simpleName
}
