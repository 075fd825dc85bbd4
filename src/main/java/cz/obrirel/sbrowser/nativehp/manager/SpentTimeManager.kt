/*
 * Measures how long feed items, home-page boxes, ads and promo banners stay visible in a
 * RecyclerView and reports each span through AnalyticsUtils. Every scroll runs exec, which turns
 * the visible view holders into SpentTimeModel entries keyed by a string, starts a timer in
 * keySpentTimes for each new key and fires a per-item hit for each key that has left the screen.
 * keyModels holds the latest model per key with its click, show and preview-card counters, which
 * previewCardOpen and previewCardClose adjust. fireSpentTimeHit sends a period summary and clears
 * both maps, and fireSpentTimeHitWhenAdSwap closes out an ad that was replaced in place and starts
 * timing the new one.
 */
package cz.obrirel.sbrowser.nativehp.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.ads.model.Ad
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.model.AdvertorialModel
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterManagerImpl

import java.lang.ref.WeakReference

/**
 * isOpenEditMenu is polled on each per-item hit; while it returns true, fireHit leaves the item's
 * start time in place, so its time keeps counting.
 */
class SpentTimeManager(
    adapterManager: AdapterManagerImpl,
    context: Context,
    val isOpenEditMenu: () -> Boolean
) : BaseSpentTimeManager(context) {
    /**
     * Held weakly so this manager does not keep the adapter manager alive; box hits are dropped
     * once the reference is cleared.
     */
    private val adapterManager: WeakReference<AdapterManagerImpl> = WeakReference(adapterManager)
    private val spentTimeModelToPair: (SpentTimeModel) -> Pair<String, SpentTimeModel> = { i -> Pair(i.key, i) }
    /**
     * Latest model per tracked key, carrying counters (clicks, times shown, time under the preview
     * card) that persist between hits until fireSpentTimeHit clears the map.
     */
    private val keyModels: MutableMap<String, SpentTimeModel?> = mutableMapOf()
    /**
     * Start of the current summary period, set by the first exec and moved to the summary time by
     * fireSpentTimeHit; while null, fireSpentTimeHit sends nothing.
     */
    private var spentTimeTimestamp: Long?=null
    /**
     * Sent with every feed-item hit; changed from outside through setFeedSection.
     */
    private var feedSection = "all"

    /**
     * Opens of advertorial content, counted per boxName in previewCardOpen and reported as
     * advert_box_count; no code here clears it.
     */
    private val advertorialClickCounts = mutableMapOf<String, Int>()

    /**
     * An item counts as visible when 50 to 100 percent of it is on screen;
     * getMapKeySpentTimeModels also applies this to merged box heights.
     */
    override fun isVisibleFractionInRange(fraction: Float): Boolean {
        return fraction in 0.5F..1.0F
    }
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        exec(recyclerView)
    }

    fun setFeedSection(feedSection: String) {
        this.feedSection = feedSection
    }

    private fun exec(recyclerView: RecyclerView) {
        val now = System.currentTimeMillis()

        val newWatchedSpentTimeModelsMap = getMapKeySpentTimeModels(recyclerView)
        newWatchedSpentTimeModelsMap.keys.asSequence().forEach {
            // putIfAbsent keeps the first time a key was seen, so its timer runs across scrolls
            // while the item stays on screen.
            keySpentTimes.putIfAbsent(it, now)
        }
        // The stored model is kept if present, so the counters accumulated on it are not replaced
        // by the freshly built one.
        newWatchedSpentTimeModelsMap.asSequence().associate { it.key to it.value }.forEach { (key, value) ->
            keyModels.putIfAbsent(key, value)
        }
        // Items that are no longer visible get their hit fired
        (keySpentTimes.keys subtract newWatchedSpentTimeModelsMap.keys.toSet())
            .map { getModelByKey(it) }.forEach {
                // subtract builds a new set first, so fireHit removing keys from keySpentTimes
                // does not disturb this iteration.
                fireHit(it)
            }


        // Only the first exec sets the period start; fireSpentTimeHit moves it afterwards.
        if (spentTimeTimestamp ==null) {
            spentTimeTimestamp= now
        }
    }

    private fun fireHit(i: SpentTimeModel?) {
        // Returning before the remove keeps the start time, so the item is reported on a later
        // scroll with the time spent under the menu included.
        if (isOpenEditMenu()) return
        val diffTimestamp = keySpentTimes.remove(i?.key)
        if (i == null) return
        when (i.isBox) {
            true -> fireHitBox(i, timestamp = diffTimestamp)
            false -> fireHitFeed(i, timestamp = diffTimestamp)
        }
    }

    /**
     * Reports a non-box item: elapsed ms since its start time minus time spent under the preview
     * card, e.g. started at 1000, now 6000, with 1500 under the card, gives 3500. A missing stored
     * model, a missing start time, an ad without bidIds or an unknown model type sends nothing.
     */
    private fun fireHitFeed(i: SpentTimeModel, timestamp: Long?) {
        val m = keyModels[i.key] ?: return
        val spentTimeMs = howLongSpentMs(timestamp)
        if (spentTimeMs == -1L) return
        val model = m.model
        val pagesType: String
        val label: String
        when {
            i.isAd && model is Ad -> {
                label = model.bidIds?.toString() ?: return
                pagesType = "advert"
            }
            !i.isAd && model is FeedResponse.Item -> {
                // TextUtils.isEmpty treats a null spl as empty, so items without video are
                // reported as article.
                pagesType = if (TextUtils.isEmpty(model.video?.spl)) "article" else "video"
                // With a medium tag that has a label, the label is joined with the source site
                // title; otherwise feedTitle is used.
                label = when (val medium = model.tagMediumAuthor) {
                    null -> model.feedTitle
                    else -> medium.label?.let { it + " na " + model.source.site.title } ?: model.feedTitle
                }
            }
            model is LocalItemsResponse.BoxPromo -> {
                pagesType = "munipolis-banner"
                // Falls back to an empty label when context.get() returns null.
                label = context.get()?.getString(model.randomText) ?: ""
            }
            else -> return
        }
        AnalyticsUtils.spentTimeCellFeed_2(
            pagesType,
            i.adapterIndex,
            label,
            spentTimeMs.minus(i.spentUnderPreviewCard),
            (m.showedCount + 1),
            m.clickCount,
            feedSection
        )
        // The preview time is zeroed so it is not subtracted again on the next hit, and
        // showedCount grows by one per hit.
        keyModels[i.key] = m.copy(
            spentUnderPreviewCard = 0,
            showedCount = i.showedCount + 1
        )
    }

    /**
     * Reports a box or an ad inside a box. newAd, passed only by fireSpentTimeHitWhenAdSwap,
     * replaces the ad used to find the slot index; only slots 0 and 1 are reported, as AD-1 and
     * AD-2.
     */
    private fun fireHitBox(i: SpentTimeModel, timestamp: Long?,newAd: Ad?=null) {
        val m = keyModels[i.key] ?: return
        val adapterManager = adapterManager.get()?:return
        val spentTimeMs = howLongSpentMs(timestamp)
        if (spentTimeMs == -1L) return
        if (i.isAd) {
            val model = i.model as? Ad?:return
            val adKey: String = when(adapterManager.getBoxAdIndex(newAd?:model)) {
                0 -> "AD-1"
                1 -> "AD-2"
                else -> return
            }

            val boxIndex = adapterManager.getBoxIndexByKey(adKey) ?:return
            val label = model.bidIds?.toString()?:""

            AnalyticsUtils.spentTimeCellBox_2(
                pages = "advert",
                box_order = boxIndex,
                pages_type = label,
                seconds_shown = spentTimeMs.minus(m.spentUnderPreviewCard ),
                cell_count = 1,
                opened = m.clickCount,
                box_count = 0,
                loaded_content_count = 0,
                loaded_advertorial_content_count = 0,
                advert_box_count = 0
            )
        } else {
            // For merged boxes the model is the box key, as set in getMapKeySpentTimeModels, so
            // its string serves as the type id here.
            val box = adapterManager.getBoxByTypeId(i.model.toString()) as? UserResponse.Box? ?:return
            val position = adapterManager.getBoxIndexByKey(i.key)?:return
            val label = box.titleLong
            // cellCount is the number of articles whose loaded type is not default; the row count
            // below rounds it up by threes, e.g. 7 gives 7 / 3 = 2 plus 1 for the remainder, so 3.
            val cellCount = box.articles.run {
                count { article -> article.articleLoadedType != "default" }
            }
            // Number of loaded rows, three articles per row
            val boxLoadedContent = cellCount.let { it / 3 + if (it % 3 != 0) 1 else 0 }

            AnalyticsUtils.spentTimeCellBox_2(
                pages = if (box.isAdHoc) "adhoc" else "default",
                box_order = position,
                pages_type = label,
                seconds_shown = spentTimeMs.minus(m.spentUnderPreviewCard ),
                cell_count = box.apiArticlesCount,
                opened = m.clickCount,
                box_count = cellCount,
                loaded_content_count = boxLoadedContent,
                loaded_advertorial_content_count = if (box.ad==null) 0 else 1,
                advert_box_count = advertorialClickCounts.getOrDefault(box.ad?.boxName,0)
            )
        }

        // Unlike fireHitFeed, the new showedCount is based on m, the stored model.
        keyModels[i.key] = m.copy(
            spentUnderPreviewCard = 0,
            showedCount = m.showedCount + 1)
    }

    /**
     * Builds a model from the view-model tag of a visible holder; returns null for an unknown tag
     * type, an ad with no bidIds, or when no adapter position can be found.
     */
    override fun getVisibleSpentTimeModel(visibleViewHolder: RecyclerView.ViewHolder): SpentTimeModel? {
        val view = visibleViewHolder.itemView

        val any = visibleViewHolder.itemView.getTag(R.id.view_holder_item_view_model)

        val visibleHeight = getVisibleHeight(view)
        val realHeight = getRealHeight(view)
        val visibleFraction = getVisibleFraction(view)

        val key: String?
        val model: Any?
        val isBox: Boolean?
        val isAd: Boolean?

        when (any) {
            is UserBoxArticle -> {
                // Every article of a box uses the box typeId as key, so getMapKeySpentTimeModels
                // can merge them into one entry.
                key = any.typeId
                model = any.typeId
                isAd = false
                isBox = true

            }
            is FeedResponse.Item -> {
                key = any.id
                model = any
                isAd = false
                isBox = false
            }
            is LocalItemsResponse.BoxPromo -> {
                key = ""
                model = any
                isAd = false
                isBox = false
            }
            is Ad -> {
                key = any.bidIds?.toString()
                model = any
                // A box tag on the view marks an ad shown inside a box; without it the ad is
                // treated as a feed ad.
                isBox = view.getTag(R.id.view_holder_item_view_box_ad) as? Boolean ?: false
                isAd= true
            }
            is UserResponse.Box -> {
                key = any.typeId
                model = any.feedId
                isAd = false
                isBox = true
                // Records the expected box height, -1 when unknown, for the merge in
                // getMapKeySpentTimeModels.
                boxExpectedHeights.put(any.typeId, getBoxExpectedHeight(any)?:-1)
            }
            else -> {
                key = null
                model = null
                isAd= null
                isBox = null
            }

        }
        val adapterIndex=try{
            // bindingAdapterPosition may throw IllegalStateException; the position tag on the item
            // view is then used, and if it is missing the holder is skipped.
            visibleViewHolder.bindingAdapterPosition
        }catch (e: IllegalStateException){
            // Fall back to the position stored on the item view
            val tag = visibleViewHolder.itemView.getTag(R.id.view_holder_item_view_adapter_position)
            tag as? Int?:return null
        }catch (e: Exception){ Log.e(TAG,"getVisibleSpentTimeModel: ",e); return null }
        if (key != null && model != null && isBox != null && isAd!=null) {
            val item = SpentTimeModel(
                key = key,
                model = model,
                visibleHeightPx = visibleHeight,
                realHeightPx = realHeight,
                visibleFraction = visibleFraction,
                isBox = isBox,
                isAd = isAd,
                adapterIndex = adapterIndex
            )
            return item
        }

        return null
    }
    /**
     * Keys the visible models for exec and previewCardClose. Non-ad box entries are grouped by
     * key, their visible heights summed, and kept when the sum over the expected box height is in
     * range or the key is already timed, e.g. 400 + 300 px of a 1200 px box gives 0.58 and is
     * kept.
     */
    private fun getMapKeySpentTimeModels(recyclerView: RecyclerView): MutableMap<String, SpentTimeModel> {
        // getValue on boxExpectedHeights below needs each box key already recorded by the
        // UserResponse.Box branch of getVisibleSpentTimeModel; otherwise it throws.
        val models = getVisibleSpentTimeModels(getVisibleViewHolders(getVisibleRange(recyclerView), recyclerView))
        val map: MutableMap<String, SpentTimeModel>  = mutableMapOf()

        // Articles of one box are merged and measured against the expected box height
        val watchedAdBoxes = models.asSequence().filterNotNull()
            .filter { it.isBox && !it.isAd }.asIterable()
            .groupingBy { it.key }
            .fold(SpentTimeModel()) { model, adBox ->
                model.copy(
                    key = adBox.key,
                    model = adBox.key,
                    visibleHeightPx = adBox.visibleHeightPx + model.visibleHeightPx,
                    realHeightPx = boxExpectedHeights.getValue(adBox.key),
                    visibleFraction = -1F,
                    isBox = true,
                    isAd = false
                )
            }.filter { (key, adBox) ->
                isVisibleFractionInRange(adBox.visibleHeightPx.toFloat() / boxExpectedHeights.getValue(key))
                        || key in keySpentTimes.keys
            }


        // Ads inside boxes that pass isVisible.
        val watchedAds = models.asSequence().filterNotNull()
            .filter { it.isBox && it.isAd }.asIterable()
            .asSequence()
            .filter {  isVisible(it) }.asIterable()
            .map {
            spentTimeModelToPair(it)
        }
        // Non-box, non-ad entries that pass isVisible: feed items and promo banners.
        val watchedBoxes = models.asSequence().filterNotNull()
            .filter { !it.isBox && !it.isAd }.asIterable()
            .asSequence()
            .filter {  isVisible(it) }.asIterable()
            .map {
            spentTimeModelToPair(it)
        }
        // Ads outside boxes that pass isVisible.
        val watchedArticles = models.asSequence().filterNotNull()
            .filter { !it.isBox && it.isAd }
            .asSequence()
            .filter {  isVisible(it) }.asIterable()
            .map {
            spentTimeModelToPair(it)
        }


        // Later putAll calls overwrite earlier ones when keys collide.
        map.putAll(watchedAdBoxes.asSequence().map { it.key to it.value })
        map.putAll(watchedAds)
        map.putAll(watchedBoxes)
        map.putAll(watchedArticles)

        return map
    }

    /**
     * Sends the period summary only after exec has started a period; seconds_shown carries the
     * milliseconds since the period start. Clearing both maps afterwards drops the start times of
     * items still on screen, so they are timed again from the next scroll without their own hit.
     */
    fun fireSpentTimeHit() {
        val now = System.currentTimeMillis()

        spentTimeTimestamp?.let { timestamp ->

            val models = keyModels.values.filterNotNull().toSet()

            // Counts are over distinct stored models: box gets non-ad boxes, post non-box non-ads,
            // sponsoredBox ads in boxes and sponsoredPost ads outside boxes.
            val watchedAdBoxes = models.count { it.isBox && !it.isAd }

            val watchedAds = models.count { !it.isBox && !it.isAd }

            val watchedBoxes = models.count { it.isBox && it.isAd }

            val watchedArticles = models.count { !it.isBox && it.isAd }

            val boxesClicks = models.filter { it.isBox && !it.isAd }.sumOf { it.clickCount }

            val feedsClicks = models.filter { !it.isBox && !it.isAd }.sumOf { it.clickCount }

            AnalyticsUtils.spentTime_2(
                box = watchedAdBoxes,
                post = watchedAds,
                sponsoredBox = watchedBoxes,
                sponsoredPost = watchedArticles,
                openedBox = boxesClicks,
                openedPost = feedsClicks,
                seconds_shown = (now - timestamp)
            )

            spentTimeTimestamp = now

            keySpentTimes.clear()
            keyModels.clear()

        }
    }

    /**
     * Closes out an ad replaced in place: its start time is removed and its hit fired at once. The
     * new ad, if it has bidIds, takes the old entry's flags and index with zeroed counters, and
     * its timer starts now. Unlike fireHit, isOpenEditMenu is not checked.
     */
    fun fireSpentTimeHitWhenAdSwap(oldAd: Ad?, newAd: Ad?) {

        val key = oldAd?.bidIds?.toString()?:return
        val i = keyModels[key] ?:return
        val timestamp = keySpentTimes.remove(key)


        when (i.isBox) {
            true -> fireHitBox(i, timestamp,newAd)
            false -> fireHitFeed(i, timestamp)
        }

        val newKey = newAd?.bidIds?.toString()?:return

        val adFeed = i.copy(clickCount = 0,
            spentUnderPreviewCard = 0,
            showedCount = 0,
            model = newAd,
            key = newKey)

        keyModels[newKey] = adFeed
        keySpentTimes[newKey] = System.currentTimeMillis()

    }
    private var previewCardOpenTimeStamp: Long?=null
    /**
     * Counts an open of a tracked item and notes when the preview card opened; advertorial opens
     * only bump advertorialClickCounts, and untracked items change nothing.
     */
    fun previewCardOpen(article: Any){
        val key = when(article) {
            is UserBoxArticle -> article.typeId
            is FeedResponse.Item -> article.id
            is Ad -> article.bidIds?.toString()
            is AdvertorialModel -> { advertorialClickCounts[article.boxName] = advertorialClickCounts.getOrDefault(article.boxName, 0)+1; null  }
            else -> null

        }?:return
        val model = keyModels[key]
        if (model != null) {
            keyModels[key] = model.copy(clickCount= model.clickCount + 1) }
        else return
        previewCardOpenTimeStamp = System.currentTimeMillis()
    }
    /**
     * Adds the time the preview card was open to each currently visible key, e.g. opened at 2000
     * and closed at 5000 adds 3000 ms, which the next hit subtracts. Does nothing without a
     * recorded open.
     */
    fun previewCardClose(recyclerView: RecyclerView) {

        val timestamp = previewCardOpenTimeStamp?:return

        val currentTime = System.currentTimeMillis()
        val diff = currentTime - timestamp

        val ids = getMapKeySpentTimeModels(recyclerView).asSequence().map { it.key }
        ids.forEach {
            val item = keyModels[it]
            keyModels[it] = item?.copy(spentUnderPreviewCard = item.spentUnderPreviewCard+ diff)
        }

        previewCardOpenTimeStamp = null

    }

    /**
     * getValue throws for a missing key; every key this class puts into keySpentTimes also gets a
     * keyModels entry.
     */
    private fun getModelByKey(it:String): SpentTimeModel? = this.keyModels.getValue(it)

    companion object {
        private const val TAG = "SpentTimeManager"

        // -1 marks a missing start time; both hit methods then send nothing.
        private fun howLongSpentMs(timestamp: Long?):Long {
            if (timestamp==null) return -1
            val now = System.currentTimeMillis()
            return (now-timestamp)
        }
    }
}
