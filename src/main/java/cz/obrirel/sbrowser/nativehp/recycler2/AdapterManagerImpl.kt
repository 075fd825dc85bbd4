/*
 * Turns the native homepage data into one RecyclerView adapter. That adapter chains, in fixed
 * order, a calendar row, services, the user's boxes, the firmy card, the feed header, the feed and
 * a single status row. Once setUp has bound the data-manager service, onServiceConnected starts
 * one collector per data stream, and those collectors call the observe methods. Each observe
 * method rebuilds or notifies the matching child adapter. Box lookups rely on boxFeedIds running
 * in the same order as the per-box ConcatAdapters, and feed and box adverts are kept in
 * position-keyed sparse arrays that the scroll-visibility code drains. Most AdapterCallback
 * methods simply forward to the wrapped callback, and tearDown undoes the service binding.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.graphics.Rect
import android.graphics.RectF
import android.location.Location
import android.os.IBinder
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.ads.ui.holder.VastAdvertViewHolder
import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertVideoAdapter
import cz.obrirel.ads.response.Error
import cz.obrirel.ads.response.Response
import cz.obrirel.ads.worker.AdLoader
import cz.obrirel.ads.worker.IAdvertLoader
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.nativehp.BoxUtils
import cz.obrirel.sbrowser.nativehp.NativeHpActivity
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.nativehp.NativeHpUtils
import cz.obrirel.sbrowser.nativehp.SUCCESS_RESPONSE_ABSTRACT
import cz.obrirel.sbrowser.nativehp.isOK
import cz.obrirel.sbrowser.nativehp.advert.AdvertAdapter
import cz.obrirel.sbrowser.nativehp.advert.Advertisement
import cz.obrirel.sbrowser.nativehp.advert.AdvertisementViewHolder
import cz.obrirel.sbrowser.nativehp.advert.toIds
import cz.obrirel.sbrowser.nativehp.analytics.Analytics
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.nativehp.model.AdvertorialModel
import cz.obrirel.sbrowser.nativehp.model.DiscussionResponse
import cz.obrirel.sbrowser.nativehp.model.EmailDataWrapper
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.HolderItemViewTagModel
import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.model.UserResponse.Box
import cz.obrirel.sbrowser.nativehp.model.Vote
import cz.obrirel.sbrowser.nativehp.model.WeatherResponse
import cz.obrirel.sbrowser.nativehp.munipolis.OnDismissListener
import cz.obrirel.sbrowser.nativehp.munipolis.bottom.LocationsByNameBottomSheet
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse
import cz.obrirel.sbrowser.nativehp.recycler2.feed.Adapter
import cz.obrirel.sbrowser.nativehp.recycler2.feed.AdapterConfig
import cz.obrirel.sbrowser.nativehp.recycler2.feed.VH
import cz.obrirel.sbrowser.nativehp.recycler2.firmy.FirmyAdapter
import cz.obrirel.sbrowser.nativehp.recycler2.firmy.FirmyUtils
import cz.obrirel.sbrowser.nativehp.service2.IDataManager
import cz.obrirel.sbrowser.nativehp.service2.ServiceUtils
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Acts as the AdapterCallback for every child adapter it creates, passing `this`, so child
 * adapters reach the host through this class, which forwards most calls to `callback`; it is also
 * the ServiceConnection passed to the data-manager bind.
 */
class AdapterManagerImpl(internal val callback: AdapterCallback,
                         private var view: View,
                         private val lifecycleOwner: NativeHpActivity?,
                         internal val context: Context)
    : AdapterCallback,
        ServiceConnection,
        IAdapterManager {

    companion object {

        /**
         * hasMunicipalityItem treats any header id outside this set as a municipality entry.
         */
        private val ALL_PAID_VIDEO_IDS = intArrayOf(0, 1, 9999999)

        /**
         * Collects video-advert adapters from this ConcatAdapter and, recursively, from every
         * nested ConcatAdapter. Nested results come first and distinct drops an adapter found
         * twice, so an adapter holding video adapter A and a child concat holding B yields [B, A].
         */
        fun ConcatAdapter.advertAdapters():
                List<IAdvertVideoAdapter> {
            val videoAdapters = adapters.filterIsInstance<IAdvertVideoAdapter>()

            val childAdapter = adapters
                    .filterIsInstance<ConcatAdapter>()
                    .flatMap { it.advertAdapters() }

            return (childAdapter + videoAdapters).distinct()
        }

        private const val TAG = "AdapterManagerImpl"
    }

    /**
     * Not handed to calendarAdapter directly: its lambda reads this field each time it binds, so
     * observeCalendar only has to assign and notify.
     */
    private var calendar: UserResponse.Calendar? = null

    /**
     * Stays null until onServiceConnected receives an IDataManager binder. Until then,
     * onBoxLoadMore does nothing and likeMutation gets no response.
     */
    private var dataManagerService: IDataManager? = null
    /**
     * Set by setUp and cleared by tearDown, so unbinding happens at most once per bind.
     */
    private var isBound = false

    private var location: String? = null

    /**
     * Upper limit on articles in one box. onBoxLoadMore asks for min(3, maxArticles - current), so
     * a box with 58 articles requests 2, and a box with 60 requests nothing.
     */
    val maxArticles: Int = 60

    /**
     * The lambda returns whatever calendar is stored at bind time, null before the first
     * observeCalendar.
     */
    private val calendarAdapter = Calendar.Adapter(this) { calendar }
    val servicesAdapter = Services.Adapter(this)
    /**
     * Holds the feedId of each box in display order. An index here is the index of that box's
     * ConcatAdapter among the ConcatAdapters inside boxesConcatAdapter, so every add or remove
     * must touch both.
     */
    private val boxFeedIds = mutableListOf<Int>()
    /**
     * Contains one ConcatAdapter per box, the shimmer placeholder while no boxes are known, and
     * optionally the login promo.
     */
    private val boxesConcatAdapter = ConcatAdapter()
    /**
     * Placeholder list shown before boxes arrive; its index Int.MIN_VALUE can never equal a box
     * index produced by mapIndexed.
     */
    private val shimmerAdapter =
            Box2.VerticalArticleAdapter(this, Int.MIN_VALUE)
    private val headerAdapter = Header.Adapter(this)
    /**
     * Keyed by adapter position. refreshVisibleAd looks entries up by a holder's layoutPosition
     * and removes them once shown; the same instance is handed to feedAdapter below.
     */
    internal var feedAds = SparseArray<Ad>()
    /**
     * Filled through the AdvertAdapters created in boxConcatAdapterFactory. It is cleared on every
     * observeBoxes because box positions change, and drained by refreshVisibleAd.
     */
    internal var boxAds = SparseArray<Ad>()
    /**
     * Shared by the feed adapter and every box AdvertAdapter, and driven by postFakescroll as well
     * as real scrolling.
     */
    val advertVisibilityScrollListener = AdvertVisibilityScrollListener()

    private val feedAdapter = Adapter(
            this,
            AdapterConfig(),
            advertVisibilityScrollListener,
            feedAds)
    private val contentTypeAdapter = ContentTypeAdapter(this, 1)
    private val firmy = FirmyAdapter(this)

    /**
     * This order decides adapter positions. getBoxTitleViewHolderIndex and
     * getHeaderViewHolderIndex add up the item counts of the adapters placed before a target, so
     * reordering here means changing those sums too.
     */
    internal val adapter = ConcatAdapter(
            calendarAdapter,
            servicesAdapter,
            boxesConcatAdapter,
            firmy,
            headerAdapter,
            feedAdapter,
            contentTypeAdapter
    )

    /**
     * withDefault makes getValue return null for an unknown link instead of throwing, which
     * getVote and getComment rely on.
     */
    internal val likeVotes: MutableMap<String?, Vote?> = mutableMapOf<String?, Vote?>().withDefault { null }
    private val discussions: MutableMap<String?, DiscussionResponse.Item?> =
            mutableMapOf<String?, DiscussionResponse.Item?>().withDefault { null }
    /**
     * One flag for all boxes, so only one load-more request runs at a time across the whole page.
     * unlock is the only place that clears it.
     */
    private val onBoxLoadMoreLocked = AtomicBoolean(false)

    /**
     * Keyed by box typeId, and when two boxes share a typeId the later one wins. It is never
     * cleared, so entries from earlier observeBoxes calls stay until overwritten.
     */
    internal val typeIdBox = mutableMapOf<String, UserResponse.AbstractBox>()
    /**
     * Maps each box typeId, plus the "AD-1" and "AD-2" slots, to its position in the box list with
     * adverts counted; it is rebuilt by observeBoxes.
     */
    private val keyBoxIndex = mutableMapOf<Any, Int>()

    private val persistentConfig = PersistentConfig.getInstance(context)

    /**
     * Shows the shimmer placeholder until the first observeBoxes call replaces it.
     */
    init {
        boxesConcatAdapter.addAdapter(shimmerAdapter)
    }

    /**
     * Replaced in onFeedType from the checked header id; starts as the options for id 0.
     */
    var feedOptions: NativeHpFragment.FeedOptions = NativeHpUtils.checkedIdToFeedOptions(0)

    /**
     * Creates a box adapter for the given [Box]
     */
    private fun boxConcatAdapterFactory(idx: Int,
                                        box: Box,
                                        boxes: List<Box>): ConcatAdapter? {

        box.boxLayoutCfg

        // Builds a box as a title, then either the ad-hoc content or a vertical article list
        // followed by a load-more or separator row, then any advert slots. onBoxLoadMore expects
        // title, list and load-more at child positions 0, 1 and 2, so this order must be kept. The
        // result is never null here.
        return ConcatAdapter().apply {

            // first line - a title
            addAdapter(Box2.TitleAdapter(this@AdapterManagerImpl, box, idx))

            // Ad-hoc boxes get no article list or load-more row, so onBoxLoadMore stops at its
            // casts for them.
            if (box.isAdHoc) {
                addAdapter(Box2.AdHocAdapter(this@AdapterManagerImpl, box, idx))
            } else {
                // second item - vertical article list
                addAdapter(Box2.VerticalArticleAdapter(this@AdapterManagerImpl, idx, box))

                // third item -> load more
                if (!box.cursor.isNullOrEmpty() && box.typeId != "rss")
                    // Load-more needs a non-empty cursor and a non-rss type. Rss boxes get a
                    // separator instead, and a non-rss box with no cursor gets neither.
                    addAdapter(Box2.LoadMoreAdapter(this@AdapterManagerImpl, box, idx))
                else if (box.typeId == "rss")
                    addAdapter(Box2.SeparatorAdapter(this@AdapterManagerImpl, box))
            }

            // Counts as a non-Sbr user when the callback has no context.
            val isSbrUser = callback.getContext()
                    ?.let { UserProvider.getUserProvider(it) }
                    ?.isSbrUser
                    ?: false

            if (!isSbrUser) {
                // Advert slots are counted from the end of the leading run of ad-hoc boxes. With
                // [adhoc, adhoc, A, B, C, D], taxi has size 2, so the first advert goes inside the
                // box at idx 3 and the second inside the box at idx 5. An ad-hoc box further down
                // does not move them.
                val taxi = boxes.takeWhile { it.isAdHoc }

                if (idx == taxi.size + 1) {
                    addAdapter(AdvertAdapter(this@AdapterManagerImpl,
                            false,
                            true,
                            false,
                            boxAds,
                            advertVisibilityScrollListener))
                }

                if (idx == (3 + taxi.size)) {
                    addAdapter(AdvertAdapter(this@AdapterManagerImpl,
                            false,
                            false,
                            true,
                            boxAds,
                            advertVisibilityScrollListener))
                }
            }
        }
    }

    /**
     * Accepts a feed post JSON model and observes it
     */
    override suspend fun observeFeedArticles(feedPosts: FeedResponse.Posts?) {

        // clear all data
        if (feedPosts == null) {
            // A null page means a reset: the feed is emptied, an empty list is added below, and
            // the status row shows either the bad-cache or the no-items state.
            feedAdapter.clear()
        }

        val items = feedPosts?.items

        if (items != null)
            // Impressions are reported with the item count from before this page is appended.
            AnalyticsUtils.dopImpress(items, feedAdapter.feedItemsCount())

        feedAdapter.add(items ?: listOf())

        val sect = getFeedSection()
        // True for every section except "all" and "videos", for example a location section, where
        // an empty page shows the no-items row instead of the bad-cache row.
        val notOnline =
                sect != "all" &&
                        sect != "videos"

        when {
            // An empty page in "all" or "videos" does not take this branch; it falls to the cursor
            // check below.
            feedPosts == null || (notOnline && items != null && items.isEmpty()) -> {

                // show the "no_items" item
                if (notOnline) {

                    // The label of the checked header entry, or null when none is checked; the
                    // no-items row formats its title with it.
                    val loc =
                            this.headerAdapter.data.firstOrNull { it.isChecked }?.text?.toString()

                    this.contentTypeAdapter.setLocation(loc)

                    // Payload 5 switches ContentTypeAdapter to showNoItems, and payload 4 on the
                    // next line switches it to showBadCache.
                    this.contentTypeAdapter.notifyItemChanged(0, 5)
                } else {
                    // show the bad cache item
                    this.contentTypeAdapter.notifyItemChanged(0, 4)
                }
            }
            else -> {
                // A real cursor, meaning neither empty nor the literal text "null", sends payload
                // 1, the loading shimmer, for the next page. Otherwise -1 drops the status row to
                // zero items.
                if (!feedPosts.cursor.isNullOrEmpty() && feedPosts.cursor != "null")
                    this.contentTypeAdapter.notifyItemChanged(0, 1)
                else
                    this.contentTypeAdapter.notifyItemChanged(0, -1)
            }
        }

        if (items?.isNotEmpty() == true) {
            // Cached items send payload 2 after the earlier notify. ContentTypeAdapter has no
            // branch for 2, so the row stays with all its layouts hidden.
            val itemsAreCached = items.any { it.cached }

            if (itemsAreCached)
                contentTypeAdapter.notifyItemChanged(0, 2)
        }
    }

    fun feedChange() {
        // Empties the feed and switches the status row to the loading shimmer (payload 1) before
        // the new feed type loads.
        feedAdapter.clear()
        contentTypeAdapter.notifyItemChanged(0, 1)
    }

    override suspend fun observeCalendar(calendar: UserResponse.Calendar?) {
        this.calendar = calendar
        // A null calendar is stored too, so the row binds without calendar data.
        calendarAdapter.notifyItemChanged(0, null)
    }

    override suspend fun observeWeather(weatherDays: List<WeatherResponse.Day>?) {
        // A null list leaves the services row with its previous weather.
        if (weatherDays != null)
            servicesAdapter.with(weatherDays)
    }

    /**
     * Accepts boxes and observes them
     */
    override suspend fun observeBoxes(userBoxes: List<Box>?) {

        // clear boxes known
        val boxItems = boxesConcatAdapter.adapters

        // Removes every child, including the login promo, so the list is rebuilt from scratch on
        // each call.
        boxItems.forEach {
            boxesConcatAdapter.removeAdapter(it)
        }

        boxesConcatAdapter.removeAdapter(shimmerAdapter)

        boxFeedIds.clear()
        // Advert positions from the previous box layout no longer apply.
        boxAds.clear()

        // Uses the order from BoxUtils when the view has a context, otherwise keeps the server
        // order. A null userBoxes becomes an empty list here whenever a context exists.
        val orderedBoxes = view.context
                ?.let { BoxUtils.getBoxOrder(it, userBoxes ?: listOf()) }
                ?: userBoxes

        // Filled in the same order the box adapters are added below, which keeps indices aligned.
        orderedBoxes?.map { it.feedId }?.toCollection(boxFeedIds)

        // all boxes
        orderedBoxes
                ?.mapIndexedNotNull { idx, box -> boxConcatAdapterFactory(idx, box, orderedBoxes) }
                ?.forEach { boxesConcatAdapter.addAdapter(it) }

        // advert keys placed after the ad-hoc boxes
        orderedBoxes
                ?.takeWhile { it.isAdHoc }
                ?.size
                ?.let { idx ->

                    val boxKeys = orderedBoxes.map { it.typeId } .toMutableList()

                    // Inserts "AD-1" right after the box at taxi size + 1, and "AD-2" after the
                    // box at taxi size + 3 (the earlier insert counted), matching the advert slots
                    // in boxConcatAdapterFactory. With 6 boxes of which 2 are ad-hoc, the keys
                    // become b0,b1,b2,b3,AD-1,b4,b5,AD-2.
                    if (orderedBoxes.size - idx >= 2)
                        boxKeys.add(idx + 2, "AD-1")

                    if (orderedBoxes.size - idx >= 4)
                        boxKeys.add(idx + 5, "AD-2")


                    keyBoxIndex.clear()

                    // When typeIds repeat, the later position overwrites the earlier one.
                    keyBoxIndex.putAll(boxKeys.mapIndexed { idx, s -> s to idx })
                }

        // Only a null list brings the shimmer back; an empty list leaves the box area empty.
        if (userBoxes == null)
            boxesConcatAdapter.addAdapter(shimmerAdapter)

        orderedBoxes
                ?.forEach {
                    typeIdBox[it.typeId] = it
                }

        // The remote-config variant is read on every call and also passed to the promo adapter.
        val loginBannerVariant = FirebaseRemoteConfig.getInstance().getString("login_banner_unsigned_user")

        // The login promo goes at index 1, directly after the first box adapter (first, with no box).
        if (!isUserLogIn() && (loginBannerVariant == "variant1" || persistentConfig.showLoginPromo())) {
            // With no box adapters present the promo goes in at index 0.
            boxesConcatAdapter.addAdapter(minOf(1, boxesConcatAdapter.adapters.size), PromoLogin.Adapter(this, loginBannerVariant))
        }
    }

    /**
     * Clears the load-more flag and calls onLoadFinish on the main thread. With no lifecycle
     * owner, neither happens.
     */
    internal fun unlock(onLoadFinish: (Throwable?) -> Unit) {

        lifecycleOwner
                ?.lifecycleScope
                ?.let { lifecycleScope ->

                    onBoxLoadMoreLocked.set(false)
                    lifecycleScope.launch(Dispatchers.Main) {
                        onLoadFinish(null)
                    }
                }
    }

    fun observeFirmy(firmy: UserResponse.Firmy?) {
        // Holds zero or one element; submitList(null) in the first two branches clears the card.
        val list = listOfNotNull(firmy)

        this.firmy.submitList(when {

                firmy == null -> null

                // for anonymous, show only when user never closed the card
                !UserProvider.getUserProvider(context).isUser
                        && !FirmyUtils.showFirmyBox(context) -> null

                // for user, show always
                else -> list
            })
    }

    override suspend fun observeLikeVotes(likeVotes: List<Pair<String?, Vote?>>?) {
        // Merges into the existing map: old links are kept, new values overwrite, and a null list
        // changes nothing.
        this.likeVotes.putAll(likeVotes?.toMap() ?: mapOf())
    }

    override suspend fun observeDiscussions(discussions: List<Pair<String?, DiscussionResponse.Item?>>?) {
        // Same merge rule as likeVotes; getComment reads these values.
        this.discussions.putAll(discussions?.toMap() ?: mapOf())
    }

    override fun deleteBox(box: Box) {
        // An index into boxFeedIds is also used as the index of that box's adapter among the
        // ConcatAdapters in boxesConcatAdapter.
        val idx = this.boxFeedIds.indexOf(box.feedId)
        if (idx != -1) {
            // Removing the id and the adapter together keeps the two lists aligned; keyBoxIndex
            // and typeIdBox are not changed.
            boxFeedIds.removeAt(idx)

            // remove adapter
            boxesConcatAdapter
                    .adapters
                    .filterIsInstance<ConcatAdapter>()
                    .getOrNull(idx)
                    ?.let {
                        boxesConcatAdapter.removeAdapter(it)
                    }
        }
    }

    fun getHeaderAdapterDataSize() = headerAdapter.data.size

    override fun getAdapter(): ConcatAdapter = adapter

    override fun onAdRefresh(oldAD: Ad, newAD: Ad) {
        callback.onAdRefresh(oldAD, newAD)
    }

    /**
     * Returns the index inside the SparseArray, not the position key, or -1 when the ad is absent.
     */
    override fun getBoxAdIndex(ad: Ad) = boxAds.indexOfValue(ad)

    override fun getBoxByTypeId(typeId: String): UserResponse.AbstractBox? = typeIdBox[typeId]

    /**
     * Returns the index of the box registered under the given key
     */
    override fun getBoxIndexByKey(key: String) = keyBoxIndex[key]

    /**
     * BoxTitleAdapter callback
     * Returns the adapter position of the box title
     */
    override fun getBoxTitleViewHolderIndex(box: Box): Int {

        // get index by box item id
        val boxIdx = boxFeedIds.indexOf(box.feedId)

        return when (boxIdx) {
            -1 -> -1
            else -> {
                // The identity check counts every child before this box, shimmer or promo
                // included. With calendar 1, services 1, box 0 showing 5 items and the promo 1,
                // the title of box 1 is at 8.
                val boxAdapter = boxesConcatAdapter.adapters.filterIsInstance<ConcatAdapter>().getOrNull(boxIdx)
                calendarAdapter.itemCount +
                        servicesAdapter.itemCount +
                        boxesConcatAdapter
                                .adapters
                                .takeWhile { it !== boxAdapter }
                                .sumOf { it.itemCount }
            }
        }
    }

    /**
     * The position of the header's first row: the items of every adapter placed before
     * headerAdapter in `adapter`.
     */
    override fun getHeaderViewHolderIndex() =
            calendarAdapter.itemCount +
                    servicesAdapter.itemCount +
                    boxesConcatAdapter.itemCount +
                    firmy.itemCount

    /**
     * Callback to set up the box
     */
    override fun onBoxSetUp(model: Box, position: Int) {
        callback.onBoxSetUp(model, position)
    }

    /**
     * Callback to load more articles into the box
     */
    override fun onBoxLoadMore(model: Box,
                               position: Int,
                               ctx: Context,
                               articleLoaded: String,
                               onLoadFinish: (Throwable?) -> Unit) {

        // The flag is set just before the coroutine is launched, and unlock clears it once the
        // request ends.
        if (!onBoxLoadMoreLocked.get()) {
            // Nothing happens while the flag is set or the service is unbound; onLoadFinish is not
            // called in those cases.
            dataManagerService
                    ?.http
                    ?.let { http ->

                        // get box idx
                        boxFeedIds.indexOf(model.feedId)
                                .takeIf { it != -1 }
                                ?.let { boxIdx ->

                                    boxesConcatAdapter
                                            .adapters
                                            .filterIsInstance<ConcatAdapter>()
                                            .getOrNull(boxIdx)
                                            ?.let { boxAdapters ->

                                                val boxTitleAdapter =
                                                        boxAdapters
                                                                .adapters
                                                                .getOrNull(0) as? Box2.TitleAdapter
                                                                ?: return

                                                // Child positions 0, 1 and 2 are the title, list and
                                                // load-more rows from boxConcatAdapterFactory. A box
                                                // without any of them, such as an ad-hoc box or one
                                                // without a cursor, returns here without a request.
                                                val verticalArticleAdapter =
                                                        boxAdapters
                                                                .adapters
                                                                .getOrNull(1) as? Box2.VerticalArticleAdapter
                                                                ?: return

                                                val loadMoreAdapter =
                                                        boxAdapters
                                                                .adapters
                                                                .getOrNull(2) as? Box2.LoadMoreAdapter
                                                                ?: return

                                                val lifecycleScope = lifecycleOwner?.lifecycleScope ?: return

                                                // calculate how much is the missing count in the box
                                                val countToLoad = Math
                                                        .min(3, maxArticles - model.articles.size)
                                                        .takeIf { it > 0 }
                                                        ?: return

                                                // get box request
                                                val dop = model
                                                        .getDopZoneCounts()
                                                        .entries
                                                        .maxByOrNull { it.value }
                                                        ?.key
                                                        ?: ""

                                                // countToLoad is min(3, maxArticles - size): 57
                                                // articles load 3, 59 load 1, and 60 returns
                                                // earlier. dop is the key with the highest count in
                                                // getDopZoneCounts, or empty when there are none.
                                                val req = RequestFactory.boxNextPosts(
                                                        model.typeId,
                                                        dop,
                                                        countToLoad,
                                                        model.cursor)

                                                // The new rows start after the existing articles,
                                                // plus one when the box already shows an advert. For
                                                // 10 articles plus an ad, insertion starts at
                                                // position 11.
                                                var bxArticlesCount = model.articles.size

                                                // + 1 for the advert item
                                                if (model.ad != null)
                                                    bxArticlesCount += 1

                                                // This is the atomic claim. The earlier get only
                                                // skips work, so two callers passing it still race
                                                // here and only one proceeds. Every return above
                                                // leaves the flag untouched.
                                                if (!onBoxLoadMoreLocked.compareAndSet(false, true))
                                                    return

                                                lifecycleScope.launch(Dispatchers.IO) {

                                                    // A blocking call, which is why this coroutine runs
                                                    // on Dispatchers.IO.
                                                    val res = http.post(req).execute()

                                                    // A failed request still ends through unlock, which
                                                    // reports the failure to onLoadFinish.
                                                    if (!res.responseAbstract.isOK || res.responseException != null) {
                                                        // A missing exception is replaced by an
                                                        // IllegalStateException, so onLoadFinish always
                                                        // receives a non-null error on failure.
                                                        unlock { onLoadFinish(res.responseException ?: IllegalStateException()) }
                                                        return@launch
                                                    }

                                                    var box = model
                                                    // A mutable copy, so the model passed in is not
                                                    // changed.
                                                    val articles = box.articles.toMutableList()

                                                    // The parser result's first element becomes the new
                                                    // cursor and its second element is the list of new
                                                    // articles.
                                                    val nextArticles = res.responseStream?.use {
                                                        Parser.parserUserBoxNextArticles(it)
                                                    }

                                                    val loadedCount = nextArticles?.second?.size ?: 0

                                                    // Each new article is tagged with the box typeId and
                                                    // the caller's articleLoaded value.
                                                    nextArticles?.second
                                                            ?.map { it.copy(typeId = model.typeId, articleLoadedType = articleLoaded) }
                                                            ?.let { articles.addAll(it) }

                                                    // With no response stream the cursor becomes null.
                                                    box = box.copy(cursor = nextArticles?.first, articles = articles)

                                                    val adRequest = Advertisement.createAdvertRequest(ctx,
                                                            false, false, false, box, listOf())

                                                    // Suspends until the ad loader calls back. On
                                                    // failure the box keeps its previous advert.
                                                    val ad = loadBoxAdvertorial(adRequest)
                                                    if (ad != null) {
                                                        box = box.copy(ad = AdvertorialModel(ad, articleLoaded, model.titleLong))
                                                    }

                                                    // All adapter changes happen on the main thread, and
                                                    // all three child adapters get the same updated copy
                                                    // so they agree.
                                                    withContext(Dispatchers.Main) {
                                                        boxTitleAdapter.box = box
                                                        verticalArticleAdapter.box = box
                                                        loadMoreAdapter.box = box

                                                        // With loadedCount 0 nothing is inserted, but the
                                                        // box copies above still take the new cursor.
                                                        verticalArticleAdapter.notifyItemRangeInserted(bxArticlesCount, loadedCount)

                                                        onBoxLoadedMore(model, nextArticles?.second ?: listOf())

                                                        // Called from the main thread; unlock still launches
                                                        // its own main-thread coroutine before onLoadFinish
                                                        // runs.
                                                        unlock(onLoadFinish)
                                                    }
                                                }
                                            }
                                }
                    }
        }
    }

    /**
     * Loads the advertorial for a box, null when it fails
     */
    private suspend fun loadBoxAdvertorial(adRequest: AdRequest): Ad? {
        return try {
            // Bridges the callback-based AdLoader to a suspend call. The isActive checks resume at
            // most once and ignore callbacks that arrive after cancellation.
            suspendCancellableCoroutine<Ad?> { continuation ->
                val advertCallback = object : IAdvertLoader<Ad> {
                    override fun success(response: Response<Ad>) {
                        if (continuation.isActive)
                            // The first ad in the response, or null when it carries none.
                            continuation.resume(response.data.firstOrNull())
                    }

                    override fun error(response: Error?) {
                        if (continuation.isActive)
                            continuation.resume(null)
                    }
                }
                AdLoader.loadRequest(adRequest, advertCallback)
            }
        } catch (e: Exception) {
            // Any exception thrown while loading gives null, which callers treat as having no
            // advert.
            e.printStackTrace()
            null
        }
    }

    /**
     * Set the vote to the likes map
     */
    override fun setVote(link: String, vote: Vote) {
        // Overwrites any vote for that link, including one that came from observeLikeVotes.
        likeVotes[link] = vote
    }

    /**
     * Null for unknown links because of the withDefault on discussions.
     */
    override fun getComment(link: String) = discussions.getValue(link)

    override fun getVote(link: String): Vote? = likeVotes.getValue(link)

    override fun setUp(context: Context) {
        // Needs to run before service-backed features work; the data only starts arriving through
        // onServiceConnected.
        ServiceUtils.DataManager.bind(context, this)
        isBound = true
    }

    fun refresh() {
        servicesAdapter.refresh()
    }

    override fun tearDown(context: Context) {
        if (isBound) {
            try {
                // Exceptions from unbinding, such as an unregistered connection, are swallowed so
                // tearDown never throws.
                context.unbindService(this)
            } catch (e: Exception) {
                // ignored
            }
            isBound = false
        }
    }

    override fun getContext() = callback.getContext()
    override fun isReadLater(link: String) = callback.isReadLater(link)

    override fun onBoxLoadedMore(model: Box, onLoaded: List<UserBoxArticle>) {

    }

    /**
     * Subscribes to the data manager models once the service is bound
     */
    override fun onServiceConnected(name: ComponentName?,
                                    service: IBinder?) {

        // Only a binder that is itself an IDataManager is used; any other binder is ignored and
        // the service field stays null.
        if (service is IDataManager) {

            val lifecycleScope = this.lifecycleOwner?.lifecycleScope

            lifecycleScope?.let { scope ->

                val modelSubscribe = service.modelSubscribe

                // Each flow is collected in its own coroutine because collect suspends and would
                // block the flows after it. The e-mail data comes from the fragment
                // (withEmailDataWrapper): the service has no e-mail stream.
                scope.launch {
                    serviceConnectedBoxes(modelSubscribe, this@AdapterManagerImpl)
                }
                scope.launch {
                    collectCalendars(modelSubscribe)
                }
                scope.launch {
                    collectWeatherDays(modelSubscribe)
                }
                scope.launch {
                    serviceConnectedFeed(modelSubscribe, this@AdapterManagerImpl)
                }
                scope.launch {
                    serviceConnectedLikeVotes(modelSubscribe, this@AdapterManagerImpl)
                }
                scope.launch {
                    serviceConnectedDiscussions(modelSubscribe, this@AdapterManagerImpl)
                }
                scope.launch {
                    serviceConnectedFirmy(modelSubscribe, this@AdapterManagerImpl)
                }
            }

            // Assigned after the collectors are launched but before they run, and assigned even
            // when there is no lifecycle scope to collect in.
            this.dataManagerService = service
        }
    }

    override fun openPodcasts() {
        callback.openPodcasts()
    }

    override fun openReadLater() {
        callback.openReadLater()
    }

    override fun openSynchro() {
        callback.openSynchro()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    fun likeMutation(link: String,
                     layoutPosition: Int,
                     contentRecyclerView: RecyclerView) {

        lifecycleOwner
                ?.lifecycleScope
                ?.let { lifecycleScope ->
                    lifecycleScope.launch(Dispatchers.IO) {

                        // The request toggles the current state: a link the user has upvoted sends
                        // false, and an unknown or not-upvoted link sends true.
                        val vote = getVote(link)

                        val wasUpvoted = vote?.isUserLikeUpvote ?: false

                        val req = RequestFactory.likeApiMutationRequest(link, !wasUpvoted)

                        val res = dataManagerService?.http?.post(req)?.execute()

                        var likeVote: Vote? = null

                        res
                                ?.takeIf { it.responseException == null }
                                ?.takeIf { SUCCESS_RESPONSE_ABSTRACT == it.responseAbstract }
                                ?.run {
                                    // The stored vote changes only when the request succeeded and
                                    // the parser returned a vote.
                                    likeVote = responseStream?.use {
                                        Parser.parseLikeMutationVote(it)
                                    }?.data?.vote
                                }

                        withContext(Dispatchers.Main) {
                            likeVote?.let { setVote(link, it) }
                            // The row is rebound on the main thread whether or not the vote
                            // changed, so it shows the new vote or the previous one.
                            contentRecyclerView.adapter?.notifyItemChanged(layoutPosition)
                        }
                    }
                }
    }

    fun getServicesExpandedType() = servicesAdapter.expandedItem

    override fun onFeedType(checkedID: Int, location: String, reload: Boolean) {

        // Stored before forwarding, so feedOptions matches the new type while the callback handles
        // it.
        this.feedOptions = NativeHpUtils.checkedIdToFeedOptions(checkedID)

        callback.onFeedType(checkedID, location, reload)
    }

    override fun refreshReloadBoxesButton(expanded: Boolean) {
        callback.refreshReloadBoxesButton(expanded)
    }

    override fun refreshViewport() {

        // Works only when the current view is a RecyclerView with a LinearLayoutManager; otherwise
        // it does nothing.
        val rv = view as? RecyclerView ?: return

        val manager = rv.layoutManager as? LinearLayoutManager ?: return

        (manager.findFirstVisibleItemPosition()..manager.findLastVisibleItemPosition())
                .forEach { position ->

                    rv.layoutManager
                            ?.findViewByPosition(position)
                            ?.let { Recycler2Utils.getTag(it) }
                            // skip ads
                            ?.takeIf { it !is Ad }
                            ?.run { rv.adapter?.notifyItemChanged(position) }
                }
    }

    /**
     * Simulates a scroll so the advert visibility listener checks the visible items
     */
    fun postFakescroll() {
        (view as? RecyclerView)?.let { rv ->
            rv.post { advertVisibilityScrollListener.onScrolled(rv, 0, 1) }
        }
    }

    override fun refreshVisibleAd() {

        val rv = view as? RecyclerView ?: return
        val layoutManager = rv.layoutManager as? LinearLayoutManager
                ?: return

        // With no visible items both positions are -1, so both loops check only position -1 and
        // find no holder.
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        (firstVisible..lastVisible)
                .map { rv.findViewHolderForAdapterPosition(it) }
                .filterIsInstance<VH.Advert>()
                .forEach {

                    val position = it.layoutPosition
                    val viewRect = Rect()

                    it.itemView.getGlobalVisibleRect(viewRect)

                    val height = RectF(viewRect).height()

                    // Compares the on-screen part of the advert with its full height. A 400 px
                    // advert with 320 px visible gives 0.8 and is notified with payload 3 through
                    // the top-level adapter.
                    if (height / it.itemView.height > 0.75f) {
                        this.adapter.notifyItemChanged(position, 3)
                    }
                }

        (firstVisible..lastVisible)
                .map { rv.findViewHolderForLayoutPosition(it) }
                .filterIsInstance<AdvertisementViewHolder>()
                .forEach {
                    val height = it.itemView.height
                    // Holders that are not laid out yet (height 0) are skipped, which also avoids
                    // dividing by zero.
                    if (height != 0) {

                        val top = it.itemView.top
                        val bottom = it.itemView.bottom
                        val parentTop = rv.top
                        val parentBottom = rv.bottom
                        val newTop = max(top, parentTop)
                        val newBottom = min(bottom, parentBottom)
                        val visible = (newBottom - newTop).toFloat()
                        // The visible fraction is the overlap of the item's top and bottom with
                        // the RecyclerView's. For a 200 px item with top -60 and bottom 140 inside
                        // 0..1000, that is 140 / 200 = 0.7, below the threshold.
                        val newHeight = visible / height
                        if (it.videoPlayerViewHolder != null) {
                            it.videoPlayerViewHolder?.advertPlayerManager?.apply {
                                // Video adverts are muted on every pass, whatever their
                                // visibility.
                                getPlayback().setMute(true)
                                if (newHeight >= 0.75f) {
                                    // The ids are taken before the entry is removed, so the
                                    // payload still lists this advert; the holder's own adapter
                                    // then rebinds its item 0.
                                    val ids = boxAds.toIds()
                                    boxAds.remove(it.layoutPosition)
                                    val nativeViewHolder = it.advertFrame?.nativeViewHolder
                                    if (nativeViewHolder !is VastAdvertViewHolder) {
                                        it.advertFrame?.nativeViewHolder = null
                                    }
                                    it.bindingAdapter?.notifyItemChanged(0, ids)
                                }
                            }
                            return@forEach
                        }
                        // Feed adverts are checked before box adverts, both keyed by
                        // layoutPosition. On this non-video path the visible fraction is not
                        // consulted.
                        if (feedAds.indexOfKey(it.layoutPosition) >= 0) {
                            val adContent = feedAds.toIds()
                            feedAds.remove(it.layoutPosition)
                            feedAdapter.notifyItemChanged(it.bindingAdapterPosition, adContent)
                        } else if (boxAds.indexOfKey(it.layoutPosition) >= 0) {
                            val ids = boxAds.toIds()
                            boxAds.remove(it.layoutPosition)
                            it.bindingAdapter?.notifyItemChanged(0, ids)
                        }
                    }
                }
    }

    override fun isUserLogIn() = callback.isUserLogIn()

    override fun onBoxItemClicked(item: Any?,
                                  allArticles: List<UserBoxArticle>,
                                  hook: PanelPreviewListener?,
                                  boxType: String,
                                  link: String,
                                  position: Int) {
        callback.onBoxItemClicked(item, allArticles, hook, boxType, link, position)
    }

    /**
     * Check if the header contains a location besides the fixed items
     */
    override fun hasMunicipalityItem(): Boolean {
        // An empty header gives false. Ids [0, 1] give false, and [0, 42] give true.
        return headerAdapter.data
                .map { it.id }
                .takeIf { it.isNotEmpty() }
                ?.any { it !in ALL_PAID_VIDEO_IDS }
                ?: false
    }

    override fun getLastKnownLocation(): Location? {
        return callback.getLastKnownLocation()
    }

    override fun onMediaPlay(holder: VH.Feed, position: Int, data: List<FeedResponse.Item>) {
        callback.onMediaPlay(holder, position, data)
    }

    override fun fireFirmySluzbaAkce(
            firmy: UserResponse.Firmy,
            offer: UserResponse.MarketOffer,
            index: Int) = callback.fireFirmySluzbaAkce(firmy, offer, index)

    override fun fireFirmySluzbaDoruceni(
            firmy: UserResponse.Firmy,
            offer: UserResponse.MarketOffer,
            index: Int) = callback.fireFirmySluzbaDoruceni(firmy, offer, index)

    override fun fireFirmyVizitkaAkce(firmy: UserResponse.Firmy, @Analytics.FirmyTypeId typeId: Int) {
        callback.fireFirmyVizitkaAkce(firmy, typeId)
    }

    override fun fireFirmyVizitkaDoruceni(firmy: UserResponse.Firmy) = callback.fireFirmyVizitkaDoruceni(firmy)

    /**
     * Returns the position key of the ad, unlike getBoxAdIndex, which returns the array index.
     */
    override fun getFeedAdIndex(ad: Ad) = feedAds.keyAt(feedAds.indexOfValue(ad))

    override fun withFeedSelection(which: Int) {
        headerAdapter.setCheckedId(which)
    }

    override fun getFeedSection(): String = callback.getFeedSection()

    override fun getFeedSectionsCount(): Int = callback.getFeedSectionsCount()

    override fun onFeedItemClicked(item: FeedResponse.Item, itemView: View) {
        callback.onFeedItemClicked(item, itemView)
    }

    override fun onOpenWeatherDetail(link: String) {
        callback.onOpenWeatherDetail(link)
    }

    override fun onOpenHoliday(link: String) {
        callback.onOpenHoliday(link)
    }

    override fun onOpenNameDay(link: String) {
        callback.onOpenNameDay(link)
    }

    override fun onAvatarClick() {
        callback.onAvatarClick()
    }

    override fun onCalendarClick(touchPoint: String) {
        callback.onCalendarClick(touchPoint)
    }

    override fun onOpenEmailInbox() {
        callback.onOpenEmailInbox()
    }

    override fun onOpenEmailMessage(id: Long, index: Int) {
        callback.onOpenEmailMessage(id, index)
    }

    override fun onOpenEmailCompose() {
        callback.onOpenEmailCompose()
    }

    override fun openAppMapy() {
        callback.openAppMapy()
    }

    override fun onLessOfContent(item: FeedResponse.Item, itemView: View) {
        callback.onLessOfContent(item, itemView)
    }

    override fun onLike(view: View, position: Int) {
        callback.onLike(view, position)
    }

    override fun onEmailClick(index: Int) {
        callback.onEmailClick(index)
    }

    override fun onTryLastFeedRequestAgain() {
        callback.onTryLastFeedRequestAgain()
    }

    override fun withContentType(contentType: Int?) {
        // Sets the status row's state through the payload path; a null contentType leaves the
        // current state unchanged.
        contentTypeAdapter.notifyItemChanged(
                0,
                contentType)
    }

    override fun withEmailDataWrapper(emailDataWrapper: EmailDataWrapper) {
        // E-mail data arrives here, from outside, rather than through the service collectors.
        servicesAdapter.with(emailDataWrapper)
    }

    override fun isMoving(): Boolean = callback.isMoving()

    override fun isScaling(): Boolean = callback.isScaling()

    override fun onWeatherClick(index: Int) {
        callback.onWeatherClick(index)
    }

    override fun onChevronClick(expandedItemType: Int) {
        callback.onChevronClick(expandedItemType)
    }

    override fun onLongClick(model: HolderItemViewTagModel, callback: (Int, Boolean) -> Unit) {
        this.callback.onLongClick(model, callback)
    }

    override fun openNewTab(url: String) {
        callback.openNewTab(url)
    }

    override fun onDecorateWebView(webView: WebView) {
        callback.onDecorateWebView(webView)
    }

    override fun updateUserLocations() {
        callback.updateUserLocations()
    }

    override fun updateBox(box: Box) {
        boxFeedIds.indexOf(box.feedId)
                .takeIf { it != -1 }
                ?.let { boxIdx ->

                    val oldAdapter = boxesConcatAdapter
                            .adapters
                            .filterIsInstance<ConcatAdapter>()
                            .getOrNull(boxIdx)
                            ?: return

                    // Rebuilds the box list from the title adapters so boxConcatAdapterFactory can
                    // count the leading ad-hoc boxes and place adverts the same way observeBoxes
                    // did. Children that are not boxes give null and are dropped.
                    val boxes = boxesConcatAdapter
                            .adapters
                            .map { it as? ConcatAdapter }
                            .map { it?.adapters?.firstOrNull() as? Box2.TitleAdapter }
                            .mapNotNull { it?.box }

                    // The old adapter is removed before the new one is inserted, so the box keeps
                    // its position.
                    boxConcatAdapterFactory(boxIdx, box, boxes)?.let {
                        // This index is among all children (shimmer and promo included), which can
                        // differ from boxIdx among the ConcatAdapters only, so the new adapter is
                        // placed where the old one was.
                        val adapterIdx = boxesConcatAdapter.adapters.indexOf(oldAdapter)
                        boxesConcatAdapter.removeAdapter(oldAdapter)
                        boxesConcatAdapter.addAdapter(adapterIdx, it)
                    }
                }
    }

    fun setHeaderAdapterData(paidContent: Boolean, data: List<UserLocationsResponse.UserLocation>?) {
        headerAdapter.setData(context, paidContent, data)
    }

    fun withView(view: View) {
        // refreshViewport, postFakescroll and refreshVisibleAd use whichever view was set last.
        this.view = view
    }

    override fun onTrendingTopicsClose() {
        callback.onTrendingTopicsClose()
    }

    fun setLocation(location: String?) {
        this.location = location
    }

    override fun onFirmyBoxCloseClick(item: UserResponse.Firmy) = callback.onFirmyBoxCloseClick(item)

    override fun onBoxPromoItemClicked() {
        callback.onBoxPromoItemClicked()
    }

    override fun onChangeLocation() {
        callback.onChangeLocation()
    }

    override fun onOpenLink(link: String, source: String?, hook: PanelPreviewListener?) {
        callback.onOpenLink(link, source, hook)
    }

    override fun onShowLoginScreen(touchPoint: String, targetUrl: String?) {
        callback.onShowLoginScreen(touchPoint, targetUrl)
    }

    override fun onOpenLinkGoTo(url: String, hook: PanelPreviewListener?) {
        callback.onOpenLinkGoTo(url, hook)
    }

    /**
     * Single status row under the feed. Its state contentType changes only through payload binds:
     * -1 hides the row, 1 shows the loading shimmer, 3 no cache, 4 bad cache and 5 no items. Any
     * other value leaves every layout hidden.
     */
    class ContentTypeAdapter(val adapterCallback: AdapterCallback, private var contentType: Int)
        : RecyclerView.Adapter<ContentTypeViewHolder>(), AdapterCallback by adapterCallback, View.OnClickListener {

        private var location: String? = null

        fun setLocation(location: String?) {
            this.location = location
        }

        /**
         * The layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
         */
        override fun getItemViewType(position: Int) = R.layout.view_holder_content_type

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ContentTypeViewHolder(
                        LayoutInflater
                                .from(parent.context)
                                .inflate(viewType, parent, false))

        /**
         * -1 removes the row entirely; every other state keeps one item.
         */
        override fun getItemCount() = when (contentType) {
            -1 -> 0
            else -> 1
        }

        override fun onBindViewHolder(holder: ContentTypeViewHolder, position: Int) {
            // Every layout is hidden first so only the one matching the state is visible. The
            // button fields keep whatever earlier show calls found, and showOnline resets only
            // loadAgain.
            holder.goneAll()
            when (contentType) {

                1 -> holder.showOnline(holder)

                // refresh failed -> show no cache lyt
                3 -> holder.showNoCache(holder)

                // refresh failed -> show bad cache ly
                4 -> holder.showBadCache(holder)

                5 -> holder.showNoItems(holder, location)
            }

            // handle the click
            holder.loadAgain?.setOnClickListener(this)
            holder.buttonNoItems?.setOnClickListener(this)
            holder.buttonNoInternet?.setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            // Both the no-cache and bad-cache layouts use this retry id, so one check covers them.
            if (v?.id == R.id.layout_cache_again) {
                adapterCallback.onTryLastFeedRequestAgain()
            }

            if (v?.id == R.id.button_no_items) {
                cz.obrirel.sbrowser.analytics.Analytics.logEvent(AnalyticsEvent.NATIVEHP_ADDLOCATION_BUTTON_CLICK)
                // When the sheet is dismissed, the user's locations are reloaded through the
                // callback.
                val sheet = LocationsByNameBottomSheet().apply {
                    setOnDismissListener(object : OnDismissListener {
                        override fun onDismiss() {
                            adapterCallback.updateUserLocations()
                        }
                    })
                }
                // getContext comes from the delegated AdapterCallback; with no activity or
                // fragment manager the sheet is not shown.
                getContext()?.getActivity()?.supportFragmentManager?.let {
                    sheet.show(it, "LocationsByNameBottomSheet")
                }
            }


        }

        override fun onBindViewHolder(holder: ContentTypeViewHolder, position: Int, payloads: List<Any>) {
            // Only the first payload counts. An Int replaces the state, while anything else or no
            // payload keeps it; then the default implementation does a full bind.
            when (val data = payloads.firstOrNull() ?: contentType) {
                is Int -> {
                    if (contentType != data)
                        contentType = data
                }
            }

            super.onBindViewHolder(holder, position, payloads)
        }

    }

    class ContentTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup throws at creation time if the inflated layout lacks one of the four state
         * views.
         */
        val online = itemView.findViewById<ShimmerFrameLayout>(R.id.online) ?: throw IllegalArgumentException()
        val noCache = itemView.findViewById<View>(R.id.no_cache) ?: throw IllegalArgumentException()
        val badCache = itemView.findViewById<View>(R.id.bad_cache) ?: throw IllegalArgumentException()
        val munipolisNoItems = itemView.findViewById<View>(R.id.munipolis_no_items) ?: throw IllegalArgumentException()

        /**
         * Found only by the show methods, so they stay null until the matching state has been
         * shown once.
         */
        var buttonNoInternet: Button? = null
        var loadAgain: Button? = null
        var buttonNoItems: LinearLayout? = null

        fun showOnline(holder: ContentTypeViewHolder) {
            this.loadAgain = null
            this.online.visibility = View.VISIBLE
            // for online, set bottom margin to 16dp
            (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Reads the spacing from the dp16 dimension and reassigns the params so the new
                // margin takes effect.
                it.bottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp16)
                holder.itemView.layoutParams = it
            }
        }

        fun goneAll() {
            // Hides all four state layouts; called at the start of every full bind.
            this.online.visibility = View.GONE
            this.noCache.visibility = View.GONE
            this.badCache.visibility = View.GONE
            this.munipolisNoItems.visibility = View.GONE
        }

        fun showNoCache(holder: ContentTypeViewHolder) {
            this.noCache.visibility = View.VISIBLE
            // Points loadAgain at the no-cache layout's retry button, which onBindViewHolder wires
            // to onClick.
            this.loadAgain = this.noCache.findViewById(R.id.layout_cache_again)
            // for error, set bottom margin to 124dp
            (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.bottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp124)
                holder.itemView.layoutParams = it
            }
        }

        fun showNoItems(holder: ContentTypeViewHolder, location: String?) {
            this.munipolisNoItems.visibility = View.VISIBLE
            this.buttonNoItems = this.munipolisNoItems.findViewById(R.id.button_no_items)
            // The title is formatted from a string resource with the location label passed in by
            // observeFeedArticles.
            val title = holder.itemView.resources.getString(R.string.munipolis_title_no_items, location)
            this.munipolisNoItems.findViewById<TextView>(R.id.title).text = title
            // for error, set bottom margin to 124dp
            (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.bottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp124)
                holder.itemView.layoutParams = it
            }
        }

        fun showBadCache(holder: ContentTypeViewHolder) {
            this.badCache.visibility = View.VISIBLE
            // Points loadAgain at the bad-cache layout's retry button; it has the same id as the
            // no-cache one, so onClick treats them alike.
            this.loadAgain = this.badCache.findViewById(R.id.layout_cache_again)
            // for error, set bottom margin to 124dp
            (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.bottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp124)
                holder.itemView.layoutParams = it
            }
        }


    }

}
