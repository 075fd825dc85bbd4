/*
 * Builds and sends analytics hits for the native homepage feed and its boxes, and logs Firebase
 * screen views. The dop methods turn lists of feed items or box articles into ActionEvents with
 * JSON array and object parameters. Most Analytics.Hit overrides only ask FACTORY for an event and
 * pass it on. Every event ends in the private hit, which routes it by type to SznStats or to the
 * app-level logCustomActionEvent. A ViewPortManager passed in by the caller supplies viewport
 * times and clicked or viewed state, and several dop methods write back to it after building their
 * event, so later calls leave those entities out. The object also keeps the last screen and topic
 * and a cached FirebaseAnalytics instance, which logScreenView fills and logPreviousScreenView
 * reads.
 */
package cz.obrirel.sbrowser.nativehp.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.ModelUtils
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.stats.ActionError
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.ActionImpress
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznEvent
import cz.obrirel.stats.SznStats
import org.json.JSONArray
import org.json.JSONObject

/**
 * As a Kotlin object this is a single instance, so the previous screen, previous topic and cached
 * Firebase instance are shared by every caller in the process.
 */
object AnalyticsUtils: Analytics.Hit<Unit> {
    /**
     * Stays null until the first logScreenView call, which creates it from that call's context;
     * every later call reuses it.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics?=null

    /**
     * Builds the event objects for the Analytics.Hit overrides below; those overrides only pick
     * forceSend and hand the result to hit.
     */
    private val FACTORY = Analytics.FactoryHit()

    const val SCREEN_NAME_FEED = "NativeHPfeed"

    const val SCREEN_NAME_BOX = "NativeHPbox"

    const val SCREEN_NAME_SHEET = "SheetHP"
    const val SCREEN_NAME_PANEL = "panel"

    // Firebase screen views
    const val SCREEN_NAME_SHEET_EMAIL = "sheetEmail"
    const val SCREEN_NAME_EMAIL = "email"
    const val SCREEN_NAME_EMAIL_MENU = "emailMenu"
    const val SCREEN_NAME_EMAIL_FOLDER = "folder"
    const val SCREEN_NAME_NEW_EMAIL = "newEmail"
    const val SCREEN_NAME_DETAIL_EMAIL = "detailEmail"
    const val SCREEN_NAME_BROWSER = "browser"
    const val SCREEN_NAME_SOLITARE = "solitaire"
    const val SCREEN_NAME_SUDOKU = "sudoku"
    const val SCREEN_NAME_HANDOFF = "handoff"
    const val SCREEN_NAME_CONTINUE_LISTEN = "continueListen"
    const val SCREEN_NAME_SPEEDDIAL = "speeddial"
    const val SCREEN_NAME_FAVOURITES = "favourites"
    const val SCREEN_NAME_HISTORY = "history"
    const val SCREEN_NAME_SEARCH = "search"
    const val SCREEN_NAME_READLATER = "readLater"

    const val SCREEN_NAME_PODCAST = "podcast"
    const val SCREEN_NAME_PODCAST_MOST_LISTENED = "mostListened"
    const val SCREEN_NAME_PODCAST_EDITOR_CHOICE = "editorChoice"
    const val SCREEN_NAME_PODCAST_CATEGORY = "podcastCategory"
    const val SCREEN_NAME_PODCAST_PLAYER = "podcastPlayer"
    const val SCREEN_NAME_PODCAST_PLAYLIST = "podcastPlaylist"
    const val SCREEN_NAME_PODCAST_SHOW = "podcastShow"
    const val SCREEN_NAME_PODCAST_EPISODE = "podcastEpisode"
    const val SCREEN_NAME_PODCAST_SEARCH = "podcastSearch"
    const val SCREEN_NAME_PODCAST_HP = "podcastHP"
    const val SCREEN_NAME_PODCAST_SHEET = "sheetPodcast"

    // Topics
    const val TOPIC_NATIVEHP = "nativeHP"
    const val TOPIC_NATIVE_EMAIL = "nativeEmail"
    const val TOPIC_KEYCHAIN ="games"
    const val TOPIC_GAMES ="games"
    const val TOPIC_PODCAST = "podcast"
    const val TOPIC_BROWSER = "browser"
    const val TOPIC_SETTINGS = "settings"

    private const val TAG = "AnalyticsUtils"

    /**
     * Holds the last screen name passed to logScreenView other than "settings";
     * logPreviousScreenView reads it.
     */
    @JvmStatic
    var previousScreen: String = ""
    /**
     * Always written together with previousScreen, so the two describe the same logged screen.
     */
    @JvmStatic
    var previousTopic: String = ""

    @JvmStatic
    private fun exOrLog(message: String) {
    }

    /**
     * Every dop event in this object is created here, so each one has isTypedJsonOutput set before
     * any parameter is added.
     */
    @JvmStatic
    private fun eventFactory(action: String): ActionEvent = SznEvent.createEvent(action).apply {
        isTypedJsonOutput = true
    }

    /**
     * Maps a box typeId to the name used for the service and in parameter keys. Only "garaz" is
     * renamed, to "autoweb"; any other value, the empty fallback included, comes back unchanged.
     */
    private fun getRecommendingTitle(type: String): String {
        if (type == "garaz") {
            return "autoweb"
        } else {
            return type
        }
    }

    /**
     * Sends one dop-impress for a whole feed list as parallel arrays, so entry k of hpfeed_ids,
     * hpfeed_algs, vert_ids and vert_abs all describe the k-th item of the list. No manager state
     * is read or changed here.
     */
    @JvmStatic
    fun dopImpress(all:List<FeedResponse.Item>, totalCount: Int) {
        val allList = all.toMutableList()
        val ids = JSONArray()
        val algs = JSONArray()
        val vertIds = JSONArray()
        val vertAbs = JSONArray()
        allList.forEach {
            ids.put(it.id)
            // Each item's alg list becomes a nested array, so hpfeed_algs is an array of arrays
            // aligned with hpfeed_ids.
            algs.put(JSONArray().apply { it.alg.forEach { alg-> put(alg) } })
            vertIds.put(it.vertId)
            vertAbs.put(it.vertAb)
        }

        // The ab variant, zone and request id come from the first item only and are null for an
        // empty list. hpfeed_offset is the list size modulo 20, so 45 items give 5, while offset
        // carries the caller's totalCount unchanged.
        hit(eventFactory("dop-impress")
            .addParam("service", "hpfeed")
            .addParam("hpfeed_ab", allList.firstOrNull()?.abVariant)
            .addParam("hpfeed_ids", ids)
            .addParam("hpfeed_algs", algs)
            .addParam("vert_abs", vertAbs)
            .addParam("vert_ids", vertIds)
            .addParam("dop_source_zone_name", allList.firstOrNull()?.dopZone)
            .addParam("hpfeed_req_id", allList.firstOrNull()?.requestId)
            .addParam("hpfeed_offset", allList.size % 20)
            .addParam("offset", totalCount), forceSend = true)
    }

    /**
     * Reports a click on the feed item at a zero-based position, together with every other item
     * the manager still lists as not clicked. A position outside the list returns without sending
     * anything.
     */
    @JvmStatic
    fun dopClick(position: Int, all: List<FeedResponse.Item>, manager: ViewPortManager<FeedResponse.Item>) {
        val allList = all.toMutableList()
        val clickedItem = allList.getOrNull(position) ?: return

        val remIds = JSONArray()
        val remAlgs = JSONArray()
        val remPos = JSONArray()
        val remVertAbs = JSONArray()
        val remVertIds = JSONArray()
        val remVp = JSONArray()

        val remIdPairs: MutableList<Pair<String, Int>> = ArrayList()

        // The rem arrays stay index-aligned, so entry k of each describes the same item. The
        // clicked item is skipped by id even if the manager still lists it.
        val nonClickedEntities = manager.getNonClickedEntities(all)
        nonClickedEntities.forEach {
            if (it.id != clickedItem.id) {
                remIds.put(it.id)
                remAlgs.put(JSONArray().apply { it.alg.forEach { alg-> put(alg) } })
                // indexOf on the copy gives the item's 1-based place in the whole list; an entity
                // not found in the list gets 0.
                remPos.put(allList.indexOf(it) + 1)
                remVertAbs.put(it.vertAb)
                remVertIds.put(it.vertId)
                remVp.put(manager.getViewPortMs(it))

                // The second value is the item's slot in the rem arrays, read as the length after
                // the put minus one, so it counts 0, 1, 2 and so on.
                remIdPairs.add(Pair(it.requestId, remPos.length() - 1))
            }
        }

        // groupBy keeps request ids in first-seen order. keys and values come from the same map in
        // the same order, so remReqIdsValues[idx] belongs to the idx-th key.
        val remReqIdsMap = remIdPairs.groupBy { it.first }
        val remReqIdsValues = remReqIdsMap.values.map { pairList -> pairList.map { it.second } }

        val remReqIds = JSONObject()
        var index = 0
        // One running counter hands each request id as many consecutive numbers as it has items,
        // in group order. For example, rem items with request ids A, B, A form the groups A=[0,2]
        // and B=[1], which produce {A:[0,1], B:[2]}.
        remReqIdsMap.keys.forEachIndexed { idx, s -> remReqIds.put(s, JSONArray().apply { repeat(remReqIdsValues[idx].size) { put(index++) } }) }

        // pos is 1-based, and forceSend is true for this and every other dop event in this object.
        hit(eventFactory("dop-click")
            .addParam("service", "hpfeed")
            .addParam("pos", position + 1)
            .addParam("dop_source_zone_name", clickedItem.dopZone)
            .addParam("id", clickedItem.id)
            .addParam("href", clickedItem.link)
            .addParam("ab", clickedItem.abVariant)
            .addParam("rem_ids", remIds)
            .addParam("alg", clickedItem.alg)
            .addParam("vert_ab", clickedItem.vertAb)
            .addParam("vert_id", clickedItem.vertId)
            .addParam("rem_vert_abs", remVertAbs)
            .addParam("rem_vert_ids", remVertIds)
            .addParam("rem_algs", remAlgs)
            .addParam("rem_pos", remPos)
            .addParam("rem_vp", remVp)
            .addParam("vp", manager.getViewPortMs(clickedItem))
            .addParam("req_id", clickedItem.requestId)
            .addParam("rem_req_ids", remReqIds)
            .addParam("single_col", 1), forceSend = true)
        // The item is marked only after the hit, so this event still saw the manager's earlier
        // state; later clicks leave this item out of their rem lists.
        manager.setEntityClicked(clickedItem)

    }

    /**
     * Sends the same payload as the feed dopClick under the name dop-video1stpart, but with ids as
     * Ints. Every id involved must parse as an Int, or toInt throws before anything is sent. An
     * out-of-range position returns silently.
     */
    @JvmStatic
    fun dopVideo1stpart(position: Int, all: List<FeedResponse.Item>, manager: ViewPortManager<FeedResponse.Item>) {
        val allList = all.toMutableList()
        val clickedItem = allList.getOrNull(position) ?: return

        val remIds = JSONArray()
        val remAlgs = JSONArray()
        val remPos = JSONArray()
        val remVertAbs = JSONArray()
        val remVertIds = JSONArray()
        val remVp = JSONArray()

        val remIdPairs: MutableList<Pair<String, Int>> = ArrayList()

        val nonClickedEntities = manager.getNonClickedEntities(all)
        // index counts every entity the manager returns, the clicked one included, so after the
        // clicked item is skipped it no longer matches the slot in the rem arrays.
        nonClickedEntities.forEachIndexed { index: Int, it: FeedResponse.Item ->
            if (it.id != clickedItem.id) {
                remIds.put(it.id.toInt())
                remAlgs.put(JSONArray().apply { it.alg.forEach { alg-> put(alg) } })
                remPos.put(allList.indexOf(it) + 1)
                remVertAbs.put(it.vertAb)
                remVertIds.put(it.vertId)
                remVp.put(manager.getViewPortMs(it))

                remIdPairs.add(Pair(it.requestId, index))
            }
        }

        val remReqIdsMap = remIdPairs.groupBy { it.first }
        val remReqIdsValues = remReqIdsMap.values.map { pairList -> pairList.map { it.second } }

        val remReqIds = JSONObject()
        // Unlike dopClick, the stored indexes are written as they are. A non-clicked list of
        // [X(A), clicked, Y(B), Z(A)] yields {A:[0,3], B:[2]}.
        remReqIdsMap.keys.forEachIndexed { idx, s -> remReqIds.put(s, JSONArray().apply { remReqIdsValues[idx].forEach { put(it) } }) }


        hit(eventFactory("dop-video1stpart")
            .addParam("service", "hpfeed")
            .addParam("pos", position + 1)
            .addParam("dop_source_zone_name", clickedItem.dopZone)
            .addParam("id", clickedItem.id.toInt())
            .addParam("href", clickedItem.link)
            .addParam("ab", clickedItem.abVariant)
            .addParam("rem_ids", remIds)
            .addParam("alg", clickedItem.alg)
            .addParam("vert_ab", clickedItem.vertAb)
            .addParam("vert_id", clickedItem.vertId)
            .addParam("rem_vert_abs", remVertAbs)
            .addParam("rem_vert_ids", remVertIds)
            .addParam("rem_algs", remAlgs)
            .addParam("rem_pos", remPos)
            .addParam("rem_vp", remVp)
            .addParam("vp", manager.getViewPortMs(clickedItem))
            .addParam("req_id", clickedItem.requestId)
            .addParam("rem_req_ids", remReqIds)
            .addParam("single_col", 1), forceSend = true)
        // As in dopClick, the clicked item is marked after sending, so later events exclude it.
        manager.setEntityClicked(clickedItem)

    }

    /**
     * Sends like-button-pressed for the item at a position and returns silently if the position is
     * out of range. vote true is sent as "UP" and false as "NONE", and voteLink goes out as the
     * entity. No manager is involved.
     */
    @JvmStatic
    fun dopLike(position: Int, all: List<FeedResponse.Item>, voteLink: String, vote: Boolean) {
        val clickedItem = all.getOrNull(position) ?: return

        hit(eventFactory("like-button-pressed")
            .addParam("dop_req_id", clickedItem.requestId)
            .addParam("dop_vert_ab", clickedItem.vertAb)
            .addParam("dop_vert_id", clickedItem.vertId)
            .addParam("dop_ab_variant", clickedItem.abVariant)
            .addParam("dop_source_zone_name", clickedItem.dopZone)
            .addParam("entity", voteLink)
            .addParam("location", "https://www.obrirel.cz/")
            .addParam("vote", if (vote) "UP" else "NONE"), forceSend = true)

    }

    /**
     * Sends one dop-vis-impress for the items that are in the viewport, have not been viewed yet
     * and have spent more than 1000 ms there. Each reported item is marked viewed, so repeated
     * calls report it only once.
     */
    @JvmStatic
    fun dopVisImpress(items:List<FeedResponse.Item>, manager: ViewPortManager<FeedResponse.Item>) {
        items  // all entities
        .filter { manager.isInViewPort(it) }  // filter only in viewport
        .filter { !manager.wasEntityViewed(it) }  // filter not viewed yet
        .filter { manager.getViewPortMs(it) > 1000 }  // filter entities that spent in viewport more than 1 second (1000ms)
        .apply {

            // This return sits inside an inline apply lambda, so it exits dopVisImpress itself and
            // no event with empty arrays is sent.
            if (this.isEmpty()) return      // if no entity is visible break

            // put info for dop analytics params
            val ids = JSONArray()
            val algs = JSONArray()
            val vertIds = JSONArray()
            val vertAbs = JSONArray()
            val vp = JSONArray()
            val positions = JSONArray()
            val remIdPairs: MutableList<Pair<String, Int>> = ArrayList()
            forEach {
                // Positions are 1-based indexes in the full items list, not in the filtered one.
                // For example, items 2 and 4 of five, if they alone qualify, give pos [2,4].
                positions.put(items.indexOf(it) + 1)
                ids.put(it.id)
                algs.put(JSONArray().apply { it.alg.forEach { alg-> put(alg) } })
                vertIds.put(it.vertId)
                // An empty vertAb is sent as null rather than as an empty string.
                vertAbs.put(if (it.vertAb != "") it.vertAb else null)
                vp.put(manager.getViewPortMs(it))
                // size is read before the add, so the second value is this entry's slot in ids: 0,
                // 1, 2 and so on.
                remIdPairs.add(Pair(it.requestId, remIdPairs.size))
                // The item is marked inside the loop, before the hit is sent, so it is not
                // reported again by later calls.
                manager.setEntityViewed(it)
            }

            val remIdsMap = remIdPairs.groupBy { it.first }
            val remReqIds = JSONObject()
            // A request id that is the literal string "null" gets no entry. keys and
            // values.toList() follow the same map order, so request ids A, A, B give {A:[0,1],
            // B:[2]}.
            remIdsMap.keys.forEachIndexed { idx, s ->
                if (s != "null") {
                    remReqIds.put(s, JSONArray().apply {
                        remIdsMap.values.toList()[idx].forEach {
                            put(it.second)
                        }
                    })
                }

            }

            // ab and zone come from the first element of the unfiltered items, not from the
            // reported ones. req_ids is sent as null when no request id produced an entry.
            hit(eventFactory("dop-vis-impress")
                .addParam("service", "hpfeed")
                .addParam("ab", items.firstOrNull()?.abVariant)
                .addParam("ids", ids)
                .addParam("algs", algs)
                .addParam("vert_abs", vertAbs)
                .addParam("vert_ids", vertIds)
                .addParam("vp", vp)
                .addParam("dop_source_zone_name", items.firstOrNull()?.dopZone)
                .addParam("req_ids", if (remReqIds.length() != 0) remReqIds else null)
                .addParam("single_col", 1)
                .addParam("pos", positions), forceSend = true)
        }
    }

    /**
     * Sends a removal event, named by action, for the item at a zero-based position and returns
     * silently if the position is out of range. It works on a copy, so the caller's list keeps the
     * item.
     */
    @JvmStatic
    fun dopRemove(action: String, position: Int, all: List<FeedResponse.Item>, reason: String?, manager: ViewPortManager<FeedResponse.Item>) {
        val allList = all.toMutableList()
        if (position < 0 || position >= allList.size) return

        val remIds = JSONArray()
        val remVp = JSONArray()
        val remAlgs = JSONArray()
        val remVertIds = JSONArray()
        val remVertAbs = JSONArray()
        val remPos = JSONArray()
        val ids = JSONArray()

        val remIdPairs: MutableList<Pair<String, Int>> = ArrayList()

        allList.forEachIndexed { i, item->
            if (i != position) {
                remIds.put(item.id)
                remVp.put(manager.getViewPortMs(item))
                remIdPairs.add(Pair(item.requestId, i))
                remAlgs.put(JSONArray().apply { item.alg.forEach { put(it) } })
                remVertIds.put(item.vertId)
                remVertAbs.put(item.vertAb)
                remPos.put(i + 1)
                ids.put(item.id)
            }
        }

        val remReqIdsMap = remIdPairs.groupBy { it.first }
        val remReqIdsValues = remReqIdsMap.values.map { pairList -> pairList.map { it.second } }
        val remReqIds = JSONObject()
        remReqIdsMap.keys.forEachIndexed { idx, s ->
            remReqIds.put(s, JSONArray().apply {
                remReqIdsValues[idx].forEach {
                    put(it)
                }
            })
        }


        // removeAt changes only the local copy; the removed item is the one all of the parameters
        // below describe.
        val item = allList.removeAt(position)
        val alg = JSONArray().apply { item.alg.forEach { alg -> put(alg) } }
        // Only the first tag is looked at. A null or empty tag list leaves tag null, which selects
        // the channel branch below.
        val tag = item.tags?.firstOrNull()
        // tag types 2 and 11 are reported by tag id, everything else by channel id
        val isTagOrChannel = tag != null && (tag.type == ModelUtils.TAG_SHOW || tag.type == ModelUtils.TAG_PLAYLIST)
        // The zone name, origin and singleCol 0 are fixed here. The key is spelled singleCol here,
        // not single_col as in the other dop events.
        hit(eventFactory(action)
            .addParam("service", "hpfeed")
            .addParam("pos", position + 1)
            .addParam("id", item.id)
            .addParam("href", item.link)
            .addParam("dop_source_zone_name", "hpfeed.sznhpnative.box")
            .addParam("ab", item.abVariant)
            .addParam("alg", alg)
            .addParam("vert_ab", item.vertAb)
            .addParam("vert_id", item.vertId)
            .addParam("origin", "editor")
            .addParam("vp", manager.getViewPortMs(item))
            .addParam("singleCol", 0)
            .addParam("req_id", item.requestId)
            .apply {
                // reason, tag_id and channel_id are added only when reason is non-null; with a
                // null reason neither id is sent.
                reason?.let { reason ->
                    addParam("reason", reason)
                    if (isTagOrChannel) {
                        // tag_id carries the first tag's type value, and channel_id carries the
                        // item's source id.
                        addParam("tag_id", tag?.type)
                    } else {
                        addParam("channel_id", item.source.id)
                    }
                }
            }, forceSend = true)
    }

    /**
     * The box version of dopClick finds the clicked article by equality rather than by position,
     * so an article missing from all gets pos 0 and is still sent. Non-clicked articles are sorted
     * by their index in all, so the rem arrays follow list order.
     */
    @JvmStatic
    fun dopClick(item:UserBoxArticle, all: List<UserBoxArticle>, manager: ViewPortManager<UserBoxArticle>) {
        val itemList = all.toMutableList()
        val itemIndex = itemList.indexOf(item)

        val remIds = JSONArray()
        val remAlgs = JSONArray()
        val remPos = JSONArray()

        val remIdPairs: MutableList<Pair<String, Int>> = ArrayList()

        manager.getNonClickedEntities(all).sortedBy {
            all.indexOf(it)
        }.forEachIndexed { index: Int, it: UserBoxArticle ->

            if (it != item) {
                remIds.put(it.itemId)
                remAlgs.put(JSONArray().apply { it.alg.forEach { alg-> put(alg) } })
                remPos.put(itemList.indexOf(it) + 1)
                // index counts positions in the sorted list with the clicked article included;
                // below, only the size of each group is used.
                remIdPairs.add(Pair(it.requestId, index))
            }
        }

        val remReqIdsMap = remIdPairs.groupBy { it.first }
        val remReqIdsValues = remReqIdsMap.values.map { pairList -> pairList.map { it.second } }
        val remReqIds = JSONObject()
        var i = 0

        // Uses the same running-counter scheme as the feed dopClick: request ids A, B, A give
        // {A:[0,1], B:[2]}.
        remReqIdsMap.keys.forEachIndexed { idx, s -> remReqIds.put(s, JSONArray().apply { repeat(remReqIdsValues[idx].size) { put(i++) } }) }


        // The service and zone name come from the first article's typeId. An empty list gives an
        // empty title, so the zone is just ".sznhpnative.box".
        val recommendingTitle = getRecommendingTitle(itemList.firstOrNull()?.typeId ?: "")
        hit(
            eventFactory("dop-click")
                .addParam("service", recommendingTitle)
                .addParam(
                    "dop_source_zone_name",
                    "$recommendingTitle.sznhpnative.box"
                )
                .addParam("pos", itemIndex + 1)
                .addParam("ab", item.abVariant)
                .addParam("rem_ids", remIds)
                .addParam("alg", item.alg)
                .addParam("rem_algs", remAlgs)
                .addParam("rem_pos", remPos)
                .addParam("req_id", item.requestId)
                .addParam("rem_req_ids", remReqIds)
                .addParam("id", item.itemId), forceSend = true
        )
        // The clicked article is marked after sending, so later box clicks leave it out.
        manager.setEntityClicked(item)
    }

    /**
     * Sends dop-impress for one box, with every key prefixed by the recommending name. For
     * example, typeId "garaz" gives autoweb_ab, autoweb_ids, autoweb_algs and so on. ab, zone and
     * request id come from the first article and are null for an empty list.
     */
    @JvmStatic
    fun dopImpressBox(all:List<UserBoxArticle>) {
        val allList = all.toMutableList()
        val recommendingKey = getRecommendingTitle(allList.firstOrNull()?.typeId ?: "")
        val ids = JSONArray()
        val algs = JSONArray()
        allList.forEach {
            ids.put(it.itemId)
            algs.put(JSONArray().apply { it.alg.forEach { alg-> put(alg) } })
        }

        hit(eventFactory("dop-impress")
            .addParam("service", "hp")
            .addParam(recommendingKey + "_ab", allList.firstOrNull()?.abVariant)
            .addParam(recommendingKey + "_ids", ids)
            .addParam(recommendingKey + "_algs", algs)
            .addParam(recommendingKey + "_source_zone_name", allList.firstOrNull()?.getRecommendingZone())
            .addParam(recommendingKey + "_req_id", allList.firstOrNull()?.requestId), forceSend = true)
    }

    /**
     * Box visibility hits are sent with forceSend true, like the dop events above.
     */
    override fun hitDopVisBoxImpress(boxes: Collection<UserResponse.Box>) {
        hit(FACTORY.hitDopVisBoxImpress(boxes), forceSend = true)
    }

    /**
     * A box that loaded more articles is reported with forceSend true, using the newly loaded
     * articles passed in onLoaded.
     */
    override fun hitDopVisBoxImpressLoadedMoreArticles(box : UserResponse.Box, onLoaded: List<UserBoxArticle>) {
        hit(FACTORY.hitDopVisBoxImpressLoadedMoreArticles(box, onLoaded), forceSend = true)
    }

    /**
     * Continue-watching hits are also forced; every argument is passed to FACTORY unchanged.
     */
    override fun hitDopContinueWatching(podcastMode: Boolean, live: Boolean, vpid: String, mmid: String?,
                               ccid: String?, restrictions: FeedResponse.Restrictions?,
                               restrictedPreview : Boolean?, isSBR : Boolean) {
        hit(FACTORY.hitDopContinueWatching(podcastMode, live, vpid, mmid, ccid, restrictions,
            restrictedPreview, isSBR), forceSend = true)
    }

    /**
     * This generic variant, like the other variants without Box or Feed in their name, sends no
     * hit and only gives exOrLog a message naming the variants to use instead.
     */
    override fun hitLike(method : String, source : String, set : Boolean, host : String, articleIndex : Int, url : String, title : String) {
        exOrLog("Instead use hitLikeBox, or hitLikeFeed method")
    }

    override fun hitLikeBox(method : String, source : String, set : Boolean, host : String, articleIndex : Int, url : String, title : String, index : Int, settings : String, count : Int) {
        // This override and the other non-dop hits below use the default forceSend false, so only
        // ActionEvents built by the dop and box paths are forced.
        hit(FACTORY.hitLikeBox(method, source, set, host, articleIndex, url, title, index, settings, count))
    }

    override fun hitLikeFeed(method : String, source : String, set : Boolean, host : String, articleIndex : Int, url : String, title : String, feedSection : String) {
        hit(FACTORY.hitLikeFeed(method, source, set, host, articleIndex, url, title, feedSection))
    }

    override fun hitReadLater(method : String, source : String, set : Boolean, host : String, articleIndex : Int, url : String, title : String) {
        exOrLog("Instead use hitReadLaterBox, or hitReadLaterFeed method")
    }

    override fun hitReadLaterBox(method : String, source : String, set : Boolean, host : String, articleIndex : Int, url : String, title : String, index : Int, settings : String, count : Int) {
        hit(FACTORY.hitReadLaterBox(method, source, set, host, articleIndex, url, title, index, settings, count))
    }

    override fun hitReadLaterFeed(method : String, source : String, set : Boolean, host : String, articleIndex : Int, title : String, url : String, feedSection : String) {
        hit(FACTORY.hitReadLaterFeed(method, source, set, host, articleIndex, title, url, feedSection))
    }

    override fun hitArticle(host : String, articleIndex : Int, method : String, source : String, title : String, url : String) {
        exOrLog("Instead use hitArticleBox, or hitArticleFeed method")
    }

    override fun hitArticleBox(host : String, articleIndex : Int, method : String, source : String,
                      title : String, index : Int, settings : String, count : Int, url : String,
                      articleLoad : String,
                      nativeAdvert : Boolean) {
        hit(FACTORY.hitArticleBox(host, articleIndex, method, source, title, index, settings, count, url, articleLoad, nativeAdvert))
    }

    override fun hitArticleFeed(host : String, articleIndex : Int, method : String, source : String,
                      title : String, feedSection : String, url : String) {
        hit(FACTORY.hitArticleFeed(host, articleIndex, method, source, title, feedSection, url))
    }

    override fun hitComments(host : String, method : String, source : String, articleIndex : Int, title : String, url : String) {
        exOrLog("Instead use hitCommentsBox, or hitCommentsFeed method")
    }

    override fun hitCommentsBox(host : String, method : String, source : String, articleIndex : Int, title : String, url : String, index : Int, settings : String, count : Int) {
        hit(FACTORY.hitCommentsBox(host, method, source, articleIndex, title, url, index, settings, count))
    }

    override fun hitCommentsFeed(host : String, method : String, source : String, articleIndex : Int, title : String, url : String, feedSection : String) {
        hit(FACTORY.hitCommentsFeed(host, method, source, articleIndex, title, url, feedSection))
    }

    override fun hitTitle(host : String, index : Int, method : String, source : String, title : String) {
        exOrLog("Instead use hitTitleBox, or hitTitleFeed method")
    }

    override fun hitTitleBox(host : String, index : Int, method : String, source : String, title : String, settings : String, count : Int) {
        hit(FACTORY.hitTitleBox(host, index, method, source, title, settings, count))
    }

    override fun hitTitleFeed(host : String, index : Int, method : String, source : String, title : String, feedSection : String) {
        hit(FACTORY.hitTitleFeed(host, index, method, source, title, feedSection))
    }

    override fun hitAuthor(author : String, host : String?, method : String, source : String, articleIndex : Int) {
        exOrLog("Instead use hitAuthorBox, or hitAuthorFeed method")
    }

    override fun hitAuthorBox(author : String, name : String, index : Int, method : String, source : String, articleIndex : Int, settings : String, count : Int) {
        hit(FACTORY.hitAuthorBox(author, name, index, method, source, articleIndex, settings, count))
    }

    override fun hitAuthorFeed(author : String, host : String, method : String, source : String, articleIndex : Int, feedSection : String, url :String) {
        hit(FACTORY.hitAuthorFeed(author, host, method, source, articleIndex, feedSection, url))
    }

    override fun hitHPClick(which : String) {
        hit(FACTORY.hitHPClick(which))
    }

    override fun hitMoreArticles(host : String, title : String, index : Int, method : String, source : String, settings : String, count : Int, loadCount : Int, articleLoad : String) {
        // index is made 1-based before it reaches the factory, so the first box, index 0, is sent
        // as 1.
        hit(FACTORY.hitMoreArticles(host, title, index + 1, method, source, settings, count, loadCount, articleLoad))
    }

    override fun hitSwipeReload() {
        hit(FACTORY.hitSwipeReload())
    }

    override fun hitFeedSection(feedSection : String) {
        hit(FACTORY.hitFeedSection(feedSection))
    }

    override fun hitAddressBarInputClick(source : String) {
        hit(FACTORY.hitAddressBarInputClick(source))
    }

    override fun hitServices(service : String, method : String, index : Int) {
        hit(FACTORY.hitServices(service, method, index))
    }

    override fun hitServicesArrowClick(expandedItemType : Int) {
        hit(FACTORY.hitServicesArrowClick(expandedItemType))
    }

    override fun hitServicesWeather(index : Int, open : Boolean) {
        hit(FACTORY.hitServicesWeather(index, open))
    }

    //--- Hits of Weather in detail
    override fun hitOpenWeatherMore() {
        hit(FACTORY.hitOpenWeatherMore())
    }

    //--- Hits of Email

    override fun hitServicesEMail(index : Int, open : Boolean) {
        hit(FACTORY.hitServicesEMail(index, open))
    }

    override fun hitOpenEMailInbox() {
        hit(FACTORY.hitOpenEMailInbox())
    }

    override fun hitOpenEMailCompose() {
        hit(FACTORY.hitOpenEMailCompose())
    }

    override fun hitOpenEMailMessage(index : Int) {
        // The message index is also made 1-based, so 0 is sent as 1.
        hit(FACTORY.hitOpenEMailMessage(index+1))
    }

    override fun hitAdhocBoxLink(host : String, index : Int, url : String, method : String) {
        hit(FACTORY.hitAdhocBoxLink(host, index, url, method))
    }

    override fun hitScrollToTop(source : String) {
        hit(FACTORY.hitScrollToTop(source))
    }

    override fun firmyShowDismissDialog() {
        hit(FACTORY.firmyShowDismissDialog())
    }

    override fun firmyShowDismissDialogCancel() {
        hit(FACTORY.firmyShowDismissDialogCancel())
    }

    override fun firmyShowDismissDialogDelete() {
        hit(FACTORY.firmyShowDismissDialogDelete())
    }

    override fun firmyVizitkaAkce(firmy : UserResponse.Firmy, typeId : Int, placeId : Int) {
        hit(FACTORY.firmyVizitkaAkce(firmy, typeId, placeId))
    }

    override fun firmyVizitkaDoruceni(firmy : UserResponse.Firmy, placeId : Int) {
        hit(FACTORY.firmyVizitkaDoruceni(firmy, placeId))
    }

    override fun firmySluzbaAkce(firmy : UserResponse.Firmy, offer : UserResponse.MarketOffer, index : Int, typeId : Int) {
        hit(FACTORY.firmySluzbaAkce(firmy, offer, index, typeId))
    }

    override fun firmySluzbaDoruceni(firmy : UserResponse.Firmy, offer : UserResponse.MarketOffer, index : Int) {
        hit(FACTORY.firmySluzbaDoruceni(firmy, offer, index))
    }

    override fun spentTime(boxCount : Int, feedCount : Int, boxAdCount : Int, feedAdCount : Int, boxClicksCount : Int, feedClicksCount : Int, time : Long) {
        // All counters and the time value reach the factory unchanged; any aggregation happens in
        // the caller.
        hit(FACTORY.spentTime(boxCount, feedCount, boxAdCount, feedAdCount, boxClicksCount, feedClicksCount, time))
    }

    override fun spentTimeCell(source : String, type : String, index : Int, title : String, time : Long) {
        exOrLog("Instead use spentTimeCellBox, or spentTimeCellFeed")
    }

    override fun spentTimeCellBox(type : String, index : Int, title : String, time : Long,
                         articlesCount : Int, articlesClick : Int, articlesLoaded : Int, articlesLoadsCount : Int,
                         nativeAdvertShow : Int, nativeAdvertClick : Int) {
        // The box variant of the per-cell time carries article and native advert counters; the
        // feed variant below carries shown and clicked counts plus the feed section.
        hit(FACTORY.spentTimeCellBox(type, index, title, time, articlesCount, articlesClick,
            articlesLoaded, articlesLoadsCount, nativeAdvertShow, nativeAdvertClick))
    }

    override fun spentTimeCellFeed(type : String, index : Int, title : String, time : Long, articleShowed : Int, articleClick : Int, feedSection : String) {
        hit(FACTORY.spentTimeCellFeed(type, index, title, time, articleShowed, articleClick, feedSection))
    }

    /**
     * Hits a Firebase view event, with screen name and topic
     * @param context the context in which the event occured
     * @param screenName The screen name of the event
     * @param topic The topic of the event, check TOPIC\_ constants in [AnalyticsUtils]
     */
    @JvmStatic
    fun logScreenView(context: Context, screenName: String, topic: String) {

        if(screenName != "settings")// the settings screen is not remembered as the previous screen
        {
            previousScreen = screenName
            previousTopic = topic
        }

        // The bundle carries the screen_name and topic values that logPreviousScreenView can send
        // again later.
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("topic", topic)
        // The context matters only on the first call; later calls ignore it because the cached
        // instance is reused.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        }

        // The event is logged as Firebase's standard SCREEN_VIEW event with the two custom params.
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    /**
     * Re-logs the stored pair through logScreenView. Because a settings screen is never stored,
     * leaving settings sends the screen shown before it again. Until a non-settings screen has
     * been logged, it sends the fields' initial values.
     */
    @JvmStatic
    fun logPreviousScreenView(context: Context) {
        logScreenView(context, previousScreen, previousTopic)
    }

    /**
     * Routes an event by its runtime type, and the first matching branch wins. Impressions go to
     * SznStats.logImpress, errors to SznStats.logError, and action events to the app-level
     * logCustomActionEvent. forceSend is used only on that last path, and an event matching none
     * of the branches is dropped.
     */
    @JvmStatic
    private fun hit(event: SznBaseEvent, forceSend: Boolean = false) {
        when (event) {
            is ActionImpress -> SznStats.logImpress(event.view)
            is ActionError -> SznStats.logError(event.label, event.stackTrace)
            is ActionEvent -> cz.obrirel.sbrowser.analytics.Analytics.logCustomActionEvent(event, forceSend)
        }
    }
}
