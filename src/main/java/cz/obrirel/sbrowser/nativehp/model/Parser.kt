/*
 * Turns JSON responses into the app's model objects: the user homepage with its boxes and company
 * block, feed and box article pages, discussion counts, likes, public profiles and weather. Most
 * response types have a chain of overloads that runs from InputStream or reader to String to
 * JSONObject. Whether malformed JSON gives null or an exception differs per chain and is settled
 * at the String overload. The JSONObject level calls small per-object parsers, and container
 * parsers then copy shared values such as requestId, typeId or abVariant from the enclosing object
 * onto each child. The object holds no mutable state, and the JSONArray helpers drop non-object
 * and empty entries before any item parser sees them.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import cz.obrirel.sbrowser.extentions.mapJSONObject
import cz.obrirel.sbrowser.extentions.optString1
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Parser {
    private const val TAG = "Parser"

    /**
     * Feed ids compared against a box's "feedId". Only the ones listed in CONTENT_BOX_IDS pass
     * boxParser; BOX_ID_FIRMY is used on its own by userEmbedded.
     */
    private const val BOX_ID_FIRMY = 182
    private const val BOX_ID_SPORT = 181
    private const val BOX_ID_NOVINKY = 26
    private const val BOX_ID_SUPER = 1051
    private const val BOX_ID_ZPRAVY = 163425
    private const val BOX_ID_GARAZ = 169177
    private const val BOX_ID_MEDIUM = 175910
    private const val BOX_ID_MEDIUM_ARENA = 185381
    private const val BOX_ID_STREAM = 172077
    private const val BOX_ID_PROZENY = 71510
    private const val BOX_ID_KUPI = 175904

    /**
     * Whitelist for boxParser: a box whose feedId is not here is dropped unless its typeId is ad
     * hoc or RSS.
     */
    private val CONTENT_BOX_IDS = intArrayOf(
            BOX_ID_ZPRAVY,
            BOX_ID_NOVINKY,
            BOX_ID_SUPER,
            BOX_ID_SPORT,
            BOX_ID_PROZENY,
            BOX_ID_GARAZ,
            BOX_ID_STREAM,
            BOX_ID_MEDIUM,
            BOX_ID_MEDIUM_ARENA,
            BOX_ID_KUPI
    )

    /**
     * typeId values that let a box through boxParser whatever its feedId, and that set the Box
     * adHoc flag to true.
     */
    private val AD_HOC_BOX_TYPES: Array<String> = arrayOf(
            "covid19",
            "volby"
    )

    /**
     * typeId of RSS boxes, which boxParser accepts whatever their feedId is.
     */
    private const val RSS = "rss"


    /**
     * Builds one box article. Author fields come from top-level strings first, else from the first
     * tag whose typeName is "authorMedium". For example, with no "authorName" and a tag
     * {typeName:"authorMedium",label:"X"}, authorName becomes "X". Any exception thrown here, such
     * as a non-numeric string "id", is caught by articlesParser, which drops the article.
     */
    @JvmStatic
    fun articleParser(input: JSONObject): UserBoxArticle {
        // The "as? String" cast makes a missing key, JSON null or a non-string value all count as
        // absent, so the tag fallback below is used.
        var authorName: String? = input.opt("authorName") as? String
        var authorPolites: String? = input.opt("authorPoliticalParty") as? String

        // Non-object tag entries give null from optJSONObject and are skipped by mapNotNull, so a
        // malformed tag does not stop the search.
        val tags = input.optJSONArray("tags")
        val medium = (0 until (tags?.length() ?: 0))
                .mapNotNull { tags?.optJSONObject(it) }
                .firstOrNull { it.optString("typeName") == "authorMedium" }
        // The fallbacks apply only when the top-level value is absent; a top-level value, even an
        // empty string, wins over the tag.
        if (authorName == null) {
            authorName = medium?.optString("label")
        }
        if (authorPolites == null) {
            authorPolites = medium?.optString1("politicalParty")
        }
        val description = input.optString1("description")
        val link = input.optString1("link")
        // The image is "seznam_image", else postImage.url, else a fixed fallback icon URL, so
        // imageLink is never null.
        val imageLink = input.optString1("seznam_image", null)
            ?: (input.optJSONObject("postImage")?.optString1("url", null)
            ?: "https://www.portal.example/media/img/portal-icons/favicon-192x192.png")
        val title = input.optString1("title")
        // Item id resolution in order: a numeric itemId other than -1, then "id" parsed from a
        // string, then "id" as an Int, then "guid" parsed from a string, where a parse failure
        // becomes null, and finally -1. For example, {"id":"42"} gives 42, and {"guid":"x"} with
        // no id gives -1.
        val itemId =  input.optInt("itemId", -1).takeIf { it != -1 }
                ?: (input.opt("id") as? String)?.toInt() ?: input.opt("id") as? Int
                ?: try {
                    (input.opt("guid") as? String)?.toInt()
                } catch (e: Exception) { null}
                ?: -1

        // A missing "alg" array becomes an empty list rather than null.
        val alg = input.optJSONArray("alg")?.toStringList() ?: listOf()
        val abVariant = input.optInt("ab_variant")
        val designation = input.opt("designation") as? String
        val live = input.optBoolean("live")

        // PaidContent.parse receives null when the key is absent, because of the explicit null
        // default.
        val restrictionResultStatus = PaidContent.parse(input.optString1("restrictionResultStatus", null))

        // The two empty strings are positional placeholders. Callers such as boxParser and
        // parserUserBoxNextArticles fill requestId, typeId and abVariant afterwards through
        // copy().
        return UserBoxArticle(
                description,
                link,
                imageLink,
                title,
                itemId,
                alg,
                abVariant,
                "",
                "",
                designation,
                live,
                authorName,
                authorPolites,
                paidContent = restrictionResultStatus,
        )
    }

    /**
     * Parses each object in the array on its own terms: one failing article is logged and skipped,
     * so the result can be shorter than the array. Empty objects and non-object entries are
     * already removed by toObjectList.
     */
    @JvmStatic
    fun articlesParser(input: JSONArray): List<UserBoxArticle> {
        return input
                .toObjectList()
                .mapNotNull { object_ ->
                    try {
                        articleParser(object_)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
    }

    /**
     * Reads the whole stream into memory. Malformed JSON throws JSONException out of the String
     * overload; nothing in this chain returns null for it.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun boxParser(input: InputStream): UserResponse.Box? {
        return boxParser(input.bufferedReader())
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun boxParser(input: BufferedReader): UserResponse.Box? {
        return boxParser(input.readText())
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun boxParser(input: String): UserResponse.Box? {
        return boxParser(JSONObject(input))
    }

    /**
     * Returns null for boxes that are neither ad hoc, nor RSS, nor whitelisted by feedId. For
     * example, feedId 182 with typeId "x" gives null. A kept box with no _links.settings.href
     * throws IllegalArgumentException. userEmbedded does not catch that, and userParser(String)
     * catches only JSONException, so the exception escapes the whole user parse.
     */
    @JvmStatic
    fun boxParser(input: JSONObject): UserResponse.Box? {
        // Keep this check first: it filters out boxes such as the company one before the
        // settings-link check below could throw for them.
        if (!(input.optString1("typeId") in AD_HOC_BOX_TYPES) &&
                !CONTENT_BOX_IDS.contains(input.optInt("feedId")) &&
                RSS != input.optString1("typeId")) {
            return null
        }

        // The layout is taken only when _embedded.settings.layout is a JSON string; any other type
        // gives null.
        val layout = input.optJSONObject("_embedded")
            ?.optJSONObject("settings")
            ?.opt("layout") as? String

        // saveJSONArray accepts "item" as either an array or a single object, so single-article
        // boxes still produce a one-element list.
        val embedded = input.optJSONObject("_embedded")
        // Each article takes the box's recommended_request_id and typeId; the settings layout read
        // above is the box's.
        val articles = (embedded?.let { articlesParser(it.saveJSONArray("item")) } ?: listOf())
                .map {
                    // copy() replaces the placeholder values set in articleParser with the
                    // box-level values, so every article in a box shares one request id and
                    // typeId.
                    it.copy(
                            requestId = input.optString1("recommended_request_id"),
                            typeId = input.optString1("typeId")
                    )
                }
        // Same membership test as the filter above, kept as the Box flag that tells ad hoc boxes
        // from feed-id and RSS boxes.
        val adHoc = input.optString1("typeId") in AD_HOC_BOX_TYPES
        val cursor = input.optString1("cursor")
        val faviconUrl = input.optString1("faviconUrl")
        val faviconRtUrl = input.optString1("faviconRtUrl")
        val feedId = input.optInt("feedId")
        val serverUrl = input.optString1("serverUrl")
        val seznamCategoryName = input.optString1("titleLong")
        val url = input.optString1("serverUrl")
        val type = input.optString1("typeId")
        // The settings href is required: a missing _links or settings object throws instead of
        // building a Box without a settings target.
        val settingsLink = input
                .optJSONObject("_links")?.optJSONObject("settings")?.optString1(
                        "href"
                ) ?: throw IllegalArgumentException()
        val articlesCount = articles.size

        return UserResponse.Box(
                adHoc,
                cursor,
                faviconUrl,
                faviconRtUrl,
                feedId,
                serverUrl,
                seznamCategoryName,
                articles,
                url,
                type,
                settingsLink,
                articlesCount,
                layout
        )
    }

    /**
     * Flattens every column's _embedded.feed into one list of box objects, in column order. A feed
     * may be an array or a single object. For example, column A with two feed objects and column B
     * with one feed object give three objects. A column without _embedded or feed adds nothing.
     */
    @JvmStatic
    fun columnsParser(columns: JSONArray): List<JSONObject> {
        return columns.toObjectList().fold(emptyList()) { acc, column ->
            val embedded = column.optJSONObject("_embedded")
            // A single feed object is wrapped in a new array so both shapes go through the same
            // toObjectList filtering.
            val feed = (embedded?.optJSONArray("feed")
                    ?: embedded?.optJSONObject("feed")?.let { JSONArray().put(it) })
                    ?.toObjectList() ?: listOf()
            acc + feed
        }
    }

    /**
     * discussionSummary is optional; when it is absent, or has no "data" array, the Data holds
     * null.
     */
    @JvmStatic
    fun discussionDataParser(input: JSONObject): DiscussionResponse.Data {
        return DiscussionResponse.Data(
                input.optJSONObject("discussionSummary")?.let { discussionSummaryParser(it) }
        )
    }

    /**
     * An unknown or missing status string becomes a null Status through discussionStatusParser
     * rather than failing the item.
     */
    @JvmStatic
    fun discussionItemParser(input: JSONObject): DiscussionResponse.Item {
        return DiscussionResponse.Item(
                input.optString1("canonicalString"),
                input.optInt("count"),
                input.optString1("status").let { discussionStatusParser(it) }
        )
    }

    @JvmStatic
    fun discussionItemsParser(input: JSONArray): List<DiscussionResponse.Item> {
        return input.toObjectList().map(::discussionItemParser)
    }

    /**
     * Reads the whole stream and hands it to the String overload, which turns any parse failure
     * into null.
     */
    @JvmStatic
    fun discussionParser(input: InputStream): DiscussionResponse? {
        return discussionParser(input.bufferedReader())
    }

    @JvmStatic
    fun discussionParser(input: BufferedReader): DiscussionResponse? {
        return discussionParser(input.readText())
    }

    /**
     * Catches every Exception, not only JSONException, so any failure in the nested parsers also
     * yields null.
     */
    @JvmStatic
    fun discussionParser(input: String): DiscussionResponse? {
        return try {
            discussionParser(JSONObject(input))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The errors field is read as a string and copied as is; data is optional.
     */
    @JvmStatic
    fun discussionParser(input: JSONObject): DiscussionResponse {
        return DiscussionResponse(
                input.optString1("errors"),
                input.optJSONObject("data")?.let { discussionDataParser(it) }
        )
    }

    /**
     * Matching is exact and case-sensitive: "Open" or "" map to null.
     */
    @JvmStatic
    fun discussionStatusParser(input: String): DiscussionResponse.Status? {
        return when (input) {
            "closed" -> DiscussionResponse.Status.CLOSED
            "paused" -> DiscussionResponse.Status.PAUSED
            "open" -> DiscussionResponse.Status.OPEN
            "deleted" -> DiscussionResponse.Status.DELETED
            else -> null
        }
    }

    /**
     * Returns null instead of an empty summary when the "data" array is missing.
     */
    @JvmStatic
    fun discussionSummaryParser(input: JSONObject): DiscussionResponse.Summary? {
        val data = input.optJSONArray("data") ?: return null
        return DiscussionResponse.Summary(discussionItemsParser(data))
    }

    /**
     * requestType is not in the JSON; it is passed through so every Posts records which request
     * produced it.
     */
    @JvmStatic
    fun feedDataParser(input: JSONObject, requestType: String?): FeedResponse.Data? {
        val posts = input.optJSONObject("posts") ?: return null
        return FeedResponse.Data(posts = feedPostsParser(posts, requestType))
    }

    /**
     * A null input gives null. Each field counts only when its JSON value is a string; other types
     * or JSON null become null.
     */
    @JvmStatic
    fun feedItemMetaDiscussionParser(input: JSONObject?): FeedResponse.Discussion? {
        if (input == null) {
            return null
        }
        val permaLink = try {
            input.opt("permaLink") as? String
        } catch (e: Exception) {
            Log.e(TAG, "feedItemMetaDiscussionParser: ", e)
            null
        }
        val canonical = try {
            input.opt("canonical") as? String
        } catch (e: JSONException) {
            Log.e(TAG, "feedItemMetaDiscussionParser", e)
            null
        }
        val url = try {
            input.opt("url") as? String
        } catch (e: JSONException) {
            Log.e(TAG, "feedItemMetaDiscussionParser: ", e)
            null
        }
        return FeedResponse.Discussion(
                permaLink,
                canonical,
                url
        )
    }

    /**
     * Each field is null unless its JSON value is a string.
     */
    @JvmStatic
    fun feedItemMetaForeignParser(input: JSONObject): FeedResponse.Foreign {
        return FeedResponse.Foreign(
                input.opt("description") as? String,
                input.opt("language") as? String,
                input.opt("title") as? String
        )
    }

    /**
     * A discussion object is required: a missing one, or one for which
     * feedItemMetaDiscussionParser returns null, throws IllegalStateException. That aborts
     * feedItemsParser and, through feedParser(String), the whole feed.
     */
    @JvmStatic
    fun feedItemMetaParser(input: JSONObject): FeedResponse.Meta {
        // The only non-nullable part of Meta; foreign and videoportal below are optional.
        val discussion = input.optJSONObject("discussion")?.let {
            feedItemMetaDiscussionParser(it)
        } ?: throw IllegalStateException()

        return FeedResponse.Meta(
                discussion = discussion,
                foreign = input.optJSONObject("foreign")?.let { feedItemMetaForeignParser(it) },
                videoPortal = input.optJSONObject("videoportal")?.let {
                    // The service name is null when service or name is absent, and an empty dotId
                    // is stored as null so callers can test one value.
                    FeedResponse.VideoPortal(it.optJSONObject("service")?.optString1("name", null),
                            it.optBoolean("advertEnabled"),
                            it.optString1("dotId").ifEmpty { null })
                }
        )
    }

    /**
     * Needs "source" with "site" and "meta" with "discussion"; without them it throws, and
     * feedItemsParser does not catch per item. Tags are sorted by TAG_COMPARATOR. Restrictions
     * come from a nested "restriction" object when there is one, otherwise from the same keys on
     * the item itself. The -1, the empty string and false are placeholders; feedPostsParser
     * overwrites abVariant and requestId through copy().
     */
    @JvmStatic
    fun feedItemParser(input: JSONObject): FeedResponse.Item {
        return FeedResponse.Item(
                input.optString1("publishTime"),
                input.optString1("id"),
                input.optString1("title"),
                input.optString1("ccid"),
                input.optString1("description"),
                input.optJSONObject("postImage")?.let { feedItemPostImageParser(it) },
                input.optJSONObject("source")?.let { feedItemSourceParser(it) }
                        ?: throw IllegalArgumentException(),
                input.optString1("link"),
                input.optJSONObject("meta")?.let { feedItemMetaParser(it) }
                        ?: throw IllegalArgumentException(),
                input.optJSONObject("video")?.let { feedItemVideoParser(it) },
                -1,
                alg = input.optJSONArray("alg")?.toStringList() ?: emptyList(),
                "",
                tags = input.optJSONArray("tags")?.let { feedItemTagsParser(it) }?.sortedWith(
                        TAG_COMPARATOR
                ),
                vertId = input.optString1("vert_id"),
                vertAb = input.optString1("vert_ab"),
                type = input.optJSONObject("type")?.let {
                    // The type id defaults to -1 when missing, and the name is null unless it is a
                    // JSON string.
                    FeedResponse.Type(
                            it.optInt("id", -1),
                            it.opt("name") as? String
                    )
                },
                false,
                restrictions = feedItemRestrictionParser(input.optJSONObject("restriction") ?: input),
        )
    }

    /**
     * Holds only the image URL; other image fields are ignored.
     */
    @JvmStatic
    fun feedItemPostImageParser(input: JSONObject): FeedResponse.PostImage {
        return FeedResponse.PostImage(
                input.optString1("url")
        )
    }

    /**
     * Both lists are null, not empty, when their arrays are missing; the status is passed to
     * PaidContent.parse as null when absent.
     */
    @JvmStatic
    fun feedItemRestrictionParser(input: JSONObject) = FeedResponse.Restrictions(
            input.optJSONArray("restrictionTypes")?.toStringList(),
            PaidContent.parse(input.optString1("restrictionResultStatus", null)),
            input.optString1("restrictionResultReason"),
            input.optJSONArray("contentProductIds")?.toStringList()
    )

    /**
     * Boolean fields default to false when missing, following org.json optBoolean.
     */
    @JvmStatic
    fun feedItemSiteParser(input: JSONObject): FeedResponse.Site {
        return FeedResponse.Site(
                input.optBoolean("allowComments"),
                input.optString1("title"),
                input.optString1("iconURL"),
                input.optString1("iconOriginURL"),
                input.optString1("homepageURL"),
                input.optBoolean("isSeznam"),
        )
    }

    /**
     * A missing "site" throws IllegalArgumentException, which fails the enclosing feed item.
     */
    @JvmStatic
    fun feedItemSourceParser(input: JSONObject): FeedResponse.Source {
        return FeedResponse.Source(
                input.optJSONObject("site")?.let { feedItemSiteParser(it) }
                        ?: throw IllegalArgumentException(),
                input.optString1("id")
        )
    }

    /**
     * The url and show values come from the nested "meta" object and are both null when meta is
     * absent; a missing type is -1.
     */
    @JvmStatic
    private fun feedItemTagParser(input: JSONObject): FeedResponse.Tag {
        return FeedResponse.Tag(
                input.optString1("label"),
                input.optInt("type", -1),
                input.optString1("typeName"),
                input.optString1("iconURL"),
                input.optJSONObject("meta")?.optString1("url"),
                input.optString1("slug"),
                input.optJSONObject("meta")?.optString1("show")
        )
    }

    /**
     * Non-object and empty entries are dropped by toObjectList before mapping.
     */
    @JvmStatic
    private fun feedItemTagsParser(input: JSONArray): List<FeedResponse.Tag> {
        return input
                .toObjectList()
                .map(::feedItemTagParser)
    }

    /**
     * Returns null only when optString1 gives null for "spl"; a missing length becomes 0 and a
     * missing mmid becomes null.
     */
    @JvmStatic
    fun feedItemVideoParser(input: JSONObject): FeedResponse.PostVideo? {
        return input.optString1("spl", "")?.let { spl ->
            val length = input.optInt("length", 0)
            val mmid = input.optString1("mmid", null)
            val restrictedPreview = input.optBoolean("restrictedPreview")
            FeedResponse.PostVideo(spl, length, mmid, restrictedPreview)
        }
    }

    /**
     * Not fault-tolerant per item: one malformed item throws and the caller loses the whole list.
     */
    @JvmStatic
    fun feedItemsParser(input: JSONArray): List<FeedResponse.Item> {
        return input.toObjectList().map(::feedItemParser)
    }

    /**
     * The single place where feed errors are absorbed: malformed JSON or any exception from the
     * item parsers is logged and gives null.
     */
    @JvmStatic
    fun feedParser(input: String, requestType: String?): FeedResponse? {
        return try {
            feedParser(JSONObject(input), requestType)
        } catch (e: Exception) {
            Log.e("Parser", "feedParser: ", e)
            null
        }
    }

    /**
     * Does not catch; exceptions from missing required item fields reach the caller.
     */
    @JvmStatic
    fun feedParser(input: JSONObject, requestType: String?): FeedResponse {
        return FeedResponse(
                input.optString1("errors"),
                input.optJSONObject("data")?.let { feedDataParser(it, requestType) }
        )
    }

    /**
     * Posts-level "abVariant" (default -1) and "requestId" are copied onto every item, replacing
     * the placeholders from feedItemParser. A missing "items" array gives an empty list.
     */
    @JvmStatic
    fun feedPostsParser(input: JSONObject, requestType: String?): FeedResponse.Posts {
        return FeedResponse.Posts(
                cursor = input.optString1("cursor"),
                feedRequestType = requestType,
                items = input
                        .optJSONArray("items")
                        ?.let { feedItemsParser(it) }
                        ?.map { feedItem ->
                            feedItem.copy(
                                    abVariant = input.optInt("abVariant", -1),
                                    requestId = input.optString1("requestId"),
                            )
                        }
                        ?: listOf()
        )
    }

    /**
     * Property form of toObjectList() with the same filtering; each read builds a new list.
     */
    @JvmStatic
    val JSONArray.toObjectList: List<JSONObject>
        get() = toObjectList()

    /**
     * Returns null when "votes" is not an array.
     */
    @JvmStatic
    fun likesDataParser(input: JSONObject): LikesQueryResponse.Data? {
        val votes = input.optJSONArray("votes") ?: return null
        return LikesQueryResponse.Data(votes = likesVotesParser(votes))
    }

    /**
     * Reads the stream into memory; the String overload maps JSONException to null.
     */
    @JvmStatic
    fun likesParser(input: InputStream): LikesQueryResponse? {
        return likesParser(input.bufferedReader())
    }

    @JvmStatic
    fun likesParser(input: BufferedReader): LikesQueryResponse? {
        return likesParser(input.readText())
    }

    /**
     * Only JSONException is caught; other exceptions from the nested parsers propagate.
     */
    @JvmStatic
    fun likesParser(input: String): LikesQueryResponse? {
        return try {
            likesParser(JSONObject(input))
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * errors and data are independent: a response can carry both, or neither.
     */
    @JvmStatic
    fun likesParser(input: JSONObject): LikesQueryResponse {
        return LikesQueryResponse(
                input.optString1("errors"),
                input.optJSONObject("data")?.let { likesDataParser(it) }
        )
    }

    /**
     * upvoteCount defaults to 0 when missing or not numeric.
     */
    @JvmStatic
    fun likesVoteParser(input: JSONObject): Vote {
        return Vote(
                input.optString1("currentUserVote"),
                input.optInt("upvoteCount"),
        )
    }

    /**
     * Entries that are not objects, or are empty objects, are skipped, so the vote list can be
     * shorter than the array.
     */
    @JvmStatic
    fun likesVotesParser(input: JSONArray): List<Vote> {
        return input.toObjectList().map(::likesVoteParser)
    }

    /**
     * Builds the company block from the raw box object that userEmbedded picks by feedId. Links,
     * company, market offers and district all sit under _embedded.item, and each is optional. The
     * favicon prefers faviconRtUrl and falls back to faviconUrl when the first is empty.
     */
    @JvmStatic
    fun parseFirmy(input: JSONObject): UserResponse.Firmy {
        // A missing _embedded or item leaves articles empty and company, marketOffers and district
        // null, rather than throwing.
        val item = input.optJSONObject("_embedded")?.optJSONObject("item")
        return UserResponse.Firmy(
                typeId = input.optString1("typeId"),
                titleLong = input.optString1("titleLong"),
                articles = item?.optJSONArray("links")?.mapJSONObject { i ->
                    UserResponse.FirmyItem(
                            i.optString1("name"),
                            i.optString1("url")
                    )
                } ?: listOf(),
                company = item?.let { it.optJSONObject("company")?.let { parseFirmyCompany(it) } },
                url = input.optString1("url"),
                faviconUrl = input.optString1("faviconRtUrl").ifEmpty { input.optString1("faviconUrl") },
                title = input.optString1("title"),
                settings = input.optJSONObject("_links")?.optJSONObject("settings")?.optString1("href"),
                marketOffers = item?.optJSONArray("marketOffers")?.let { parseMarketOffers(it) },
                district = item?.optJSONObject("district")?.let { parseFirmyDistrict(it) }
        )
    }

    /**
     * Copies the address string fields one to one; the JSON key "house_num" becomes houseNumber.
     */
    @JvmStatic
    fun parseFirmyAddress(address: JSONObject): UserResponse.FirmyAddress {
        return UserResponse.FirmyAddress(
                city = address.optString1("city"),
                houseNumber = address.optString1("house_num"),
                quarter = address.optString1("quarter"),
                street = address.optString1("street"),
                ward = address.optString1("ward"),
                zip = address.optString1("zip")
        )
    }

    /**
     * An empty "offer" object ({}) is stored as a null offer so callers need no empty-object
     * check. detailUrl falls back to "" when it is not a string, while url stays nullable.
     */
    @JvmStatic
    fun parseFirmyCompany(item: JSONObject): UserResponse.FirmyCompany {
        return UserResponse.FirmyCompany(
                id = item.optInt("id"),
                name = item.optString1("name"),
                address = item.optJSONObject("address")?.let { parseFirmyAddress(it) },
                categoryName = item.optString1("category_name"),
                desc = item.optString1("desc"),
                offer = item.optJSONObject("offer")?.let { if (it.length() == 0) null else parseFirmyOffer(it) },
                phoneCountryCode = item.optString1("phone_country_code"),
                phoneNumber = item.optString1("phone_number"),
                photo = item.optString1("photo"),
                subjectId = item.optInt("subject_id"),
                detailUrl = item.opt("detail_url") as? String ?: "",
                url = item.opt("url") as? String,
                categoryWeights = item.optJSONArray("category_weights")?.mapJSONObject { i ->
                    UserResponse.CategoryWeights(
                            i.optInt("category_id"),
                            i.optDouble("weight")
                    )
                }
        )
    }

    /**
     * All four fields are read as strings through optString1.
     */
    @JvmStatic
    fun parseFirmyDistrict(input: JSONObject): UserResponse.FirmyDistrict {
        return UserResponse.FirmyDistrict(
                localityId = input.optString1("locality_id"),
                name = input.optString1("name"),
                nuts = input.optString1("nuts"),
                url = input.optString1("url")
        )
    }

    /**
     * Missing date or price objects become objects with both bounds null, so FirmyOffer always
     * holds non-null date and price.
     */
    @JvmStatic
    fun parseFirmyOffer(offer: JSONObject): UserResponse.FirmyOffer {
        return UserResponse.FirmyOffer(
                city = offer.optString1("city"),
                date = offer.optJSONObject("date")?.let { parseFirmyOfferDate(it) } ?: UserResponse.FirmyOfferDate(null, null),
                id = offer.optInt("id"),
                name = offer.optString1("name"),
                offerUrl = offer.optString1("offer_url"),
                photo = offer.optString1("photo"),
                price = offer.optJSONObject("price")?.let { parseFirmyOfferPrice(it) } ?: UserResponse.FirmyOfferPrice(null, null),
                sale = offer.optString1("sale", null),
                text = offer.optString1("text"),
                title = offer.optString1("title"),
                type = offer.optString1("type"),
                url = offer.optString1("url")
        )
    }

    /**
     * Both bounds are null when missing, because of the explicit null defaults.
     */
    @JvmStatic
    private fun parseFirmyOfferDate(date: JSONObject): UserResponse.FirmyOfferDate {
        return UserResponse.FirmyOfferDate(
                from = date.optString1("from", null),
                to = date.optString1("to", null)
        )
    }

    @JvmStatic
    private fun parseFirmyOfferPrice(price: JSONObject): UserResponse.FirmyOfferPrice {
        return UserResponse.FirmyOfferPrice(
                from = price.optString1("from", null),
                to = price.optString1("to", null)
        )
    }

    /**
     * Wraps the stream in a buffer, then reads it as text. Malformed JSON throws JSONException
     * from the String overload; none of these overloads catch it.
     */
    @JvmStatic
    fun parseLikeMutationVote(input: InputStream): LikesMutationResponse {
        return parseLikeMutationVote(input.buffered())
    }

    @JvmStatic
    fun parseLikeMutationVote(input: BufferedInputStream): LikesMutationResponse {
        return parseLikeMutationVote(input.bufferedReader())
    }

    @JvmStatic
    fun parseLikeMutationVote(input: BufferedReader): LikesMutationResponse {
        return parseLikeMutationVote(input.readText())
    }

    @JvmStatic
    fun parseLikeMutationVote(input: String): LikesMutationResponse {
        return parseLikeMutationVote(JSONObject(input))
    }

    /**
     * errors is always read; data is built only when data.vote is present, otherwise it stays
     * null.
     */
    @JvmStatic
    fun parseLikeMutationVote(input: JSONObject): LikesMutationResponse {
        val errors = input.optString1("errors")

        // Reuses likesVoteParser, so a mutation result and a query result produce the same Vote
        // shape.
        val data = input.optJSONObject("data")?.optJSONObject("vote")?.let { likesVoteParser(it) }?.let { vote ->
            LikesMutationResponse.Data(vote)
        }

        return LikesMutationResponse(errors, data)
    }

    /**
     * Ids use optLong and default to 0. stars is null only when the key is absent; a key that is
     * present but not numeric gives NaN through optDouble.
     */
    @JvmStatic
    fun parseMarketOffer(input: JSONObject): UserResponse.MarketOffer {
        return UserResponse.MarketOffer(
                offerId = input.optLong("offerId"),
                image = input.optString1("image"),
                title = input.optString1("title"),
                url = input.optString1("url"),
                price = input.optInt("price"),
                showPriceFrom = input.optBoolean("showPriceFrom"),
                isPaid = input.optBoolean("isPaid"),
                premiseId = input.optLong("premiseId"),
                subjectId = input.optLong("subjectId"),
                localityString = input.optString1("localityString", null),
                stars = if (input.has("stars")) input.optDouble("stars") else null,
                premiseTitle = input.optString1("premiseTitle", null)
        )
    }

    /**
     * Delegates each element to parseMarketOffer through the mapJSONObject extension.
     */
    @JvmStatic
    fun parseMarketOffers(input: JSONArray): List<UserResponse.MarketOffer> {
        return input.mapJSONObject { parseMarketOffer(it) }
    }

    /**
     * A null stream gives null without reading anything.
     */
    @JvmStatic
    fun parserUserBoxNextArticles(input: InputStream?): Pair<String, List<UserBoxArticle>?>? {
        return input?.buffered()?.let { parserUserBoxNextArticles(it) }
    }

    @JvmStatic
    fun parserUserBoxNextArticles(input: BufferedInputStream): Pair<String, List<UserBoxArticle>?>? {
        return parserUserBoxNextArticles(input.bufferedReader())
    }

    @JvmStatic
    fun parserUserBoxNextArticles(input: BufferedReader): Pair<String, List<UserBoxArticle>?>? {
        return parserUserBoxNextArticles(input.readText())
    }

    /**
     * JSONException becomes null; other exceptions propagate.
     */
    @JvmStatic
    fun parserUserBoxNextArticles(input: String): Pair<String, List<UserBoxArticle>?>? {
        return try {
            parserUserBoxNextArticles(JSONObject(input))
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Returns null when data.posts is missing. Otherwise it returns the cursor with the items,
     * where the items are null when "items" is absent and empty when the array is empty.
     * Posts-level requestId and abVariant are copied onto every article.
     */
    @JvmStatic
    fun parserUserBoxNextArticles(input: JSONObject): Pair<String, List<UserBoxArticle>?>? {
        // Missing data or posts returns null from the whole method, not a pair with an empty list.
        val posts = input.optJSONObject("data")?.optJSONObject("posts") ?: return null
        val cursor = posts.optString1("cursor")
        val items = posts.optJSONArray("items")?.let { articlesParser(it) }?.map {
            val requestId = posts.optString1("requestId")
            // Only a value stored as an Int counts. For example, "abVariant":"3" or a missing key
            // gives Int.MIN_VALUE, unlike feedPostsParser, which uses optInt with -1.
            val abVariant = posts.opt("abVariant") as? Int ?: Int.MIN_VALUE
            it.copy(
                    abVariant = abVariant,
                    requestId = requestId
            )
        }
        return cursor to items
    }

    /**
     * Maps the snake_case JSON keys to the three product fields.
     */
    @JvmStatic
    fun productParser(input: JSONObject): UserResponse.PurchasedProduct {
        return UserResponse.PurchasedProduct(
                productId = input.optString1("product_id"),
                provider = input.optString1("provider"),
                name = input.optString1("name")
        )
    }

    /**
     * Skips an extra buffering layer when the caller already passed a BufferedInputStream.
     */
    @JvmStatic
    fun publicProfileParser(input: InputStream): PublicProfileResponse? {
        return publicProfileParser(if (input is BufferedInputStream) input else BufferedInputStream(input))
    }

    @JvmStatic
    fun publicProfileParser(input: BufferedInputStream): PublicProfileResponse? {
        return publicProfileParser(input.bufferedReader())
    }

    @JvmStatic
    fun publicProfileParser(input: BufferedReader): PublicProfileResponse? {
        return publicProfileParser(input.readText())
    }

    /**
     * Malformed JSON gives null; a well-formed object always gives a non-null response, even one
     * without "data".
     */
    @JvmStatic
    fun publicProfileParser(input: String): PublicProfileResponse? {
        return try {
            JSONObject(input)
        } catch (e: JSONException) {
            null
        }?.let { publicProfileParser(it) }
    }

    /**
     * The nesting data.user.id is unwrapped one level at a time; any missing level leaves the rest
     * null.
     */
    @JvmStatic
    fun publicProfileParser(input: JSONObject): PublicProfileResponse {
        return PublicProfileResponse(input.optJSONObject("data")?.let { publicProfileParserInner1(it) })
    }

    @JvmStatic
    fun publicProfileParserInner1(input: JSONObject): PublicProfileResponse.Data {
        return PublicProfileResponse.Data(
                input.optJSONObject("user")?.let { publicProfileParserInner2(it) })
    }

    @JvmStatic
    fun publicProfileParserInner2(input: JSONObject): PublicProfileResponse.Data.User {
        return PublicProfileResponse.Data.User(input.optString1("id"))
    }

    /**
     * Priority order for tag types, used only by TAG_COMPARATOR.
     */
    private val TAG_PRIORITY = ModelUtils.INTERESTED_TAGS

    // Tags whose type is in TAG_PRIORITY come first, in that order; all others after them
    private val TAG_COMPARATOR = Comparator<FeedResponse.Tag> { x, y ->
        val i1 = TAG_PRIORITY.indexOf(x.type).takeIf { it != -1 } ?: Integer.MAX_VALUE
        // Types not in TAG_PRIORITY get Integer.MAX_VALUE and sort last. Kotlin's sortedWith is
        // stable, so those keep their original order. For example, if the list held types 5 then
        // 3, tags of types [7,3,5] sort to [5,3,7].
        val i2 = TAG_PRIORITY.indexOf(y.type).takeIf { it != -1 } ?: Integer.MAX_VALUE
        i1.compareTo(i2)
    }

    /**
     * Keeps only entries that are non-empty JSON objects. For example, [{}, {"a":1}, 5, null]
     * gives one object. Every parser that maps arrays relies on this, so item parsers never see
     * nulls or {}.
     */
    @JvmStatic
    fun JSONArray.toObjectList(): List<JSONObject> {
        return (0 until length())
                .map(this::optJSONObject)
                .map { it?.takeIf { it.length() != 0 } }
                .filterNotNull()
    }


    /**
     * Converts each element with optString, so non-string elements become their string form rather
     * than being dropped, and the size always matches the array.
     */
    @JvmStatic
    private fun JSONArray.toStringList(): List<String> = (0 until length()).map(this::optString)

    /**
     * Malformed JSON throws JSONException instead of returning null.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun upvoteMutationParser(input: String): Vote? {
        return upvoteMutationParser(JSONObject(input))
    }

    /**
     * Returns null unless data.vote is an object; it parses the same vote shape as the likes
     * query.
     */
    @JvmStatic
    fun upvoteMutationParser(input: JSONObject): Vote? {
        return input.optJSONObject("data")?.optJSONObject("vote")?.let(::likesVoteParser)
    }

    /**
     * Reads name, pictureUrl and url through optString1 with no defaults of its own.
     */
    @JvmStatic
    fun userDog(input: JSONObject): UserResponse.Dog {
        return UserResponse.Dog(
                name = input.optString1("name"),
                pictureUrl = input.optString1("pictureUrl"),
                url = input.optString1("url")
        )
    }

    /**
     * Builds the embedded part of the user response. Every column feed object goes through
     * boxParser, which drops unrecognised boxes. The company box is found separately by feedId
     * among the same flattened objects. A missing dog becomes an empty Dog so the field is never
     * null.
     */
    @JvmStatic
    fun userEmbedded(input: JSONObject): UserResponse.Embedded {
        // Null when "column" is missing; both boxes and firmy then fall back, to an empty list and
        // null.
        val column = input.optJSONArray("column")?.let { columnsParser(it) }
        val columns = column?.mapNotNull { boxParser(it) } ?: listOf()
        val dog = input.optJSONObject("dog")?.let { userDog(it)  }
            ?: UserResponse.Dog("", "", "")
        // Only the first object with the company feed id is used. Any exception while parsing it
        // is printed and reported to Crashlytics, and firmy becomes null, so a bad company block
        // does not fail the user response.
        val firmy = try { column?.firstOrNull { it.optInt("feedId") == BOX_ID_FIRMY }
                ?.let { parseFirmy(it) } } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }

        return UserResponse.Embedded(
                boxes = columns,
                dog = dog,
                firmy = firmy
        )
    }

    /**
     * A null input gives null. Malformed JSON is logged and gives null, but exceptions other than
     * JSONException, such as one from boxParser, still propagate.
     */
    @JvmStatic
    fun userParser(input: String?): UserResponse? {
        if (input == null) return null
        return try {
            userParser(JSONObject(input))
        } catch (e: JSONException) {
            Log.e(TAG, "userParser: ", e)
            null
        }
    }

    /**
     * Returns null when "calendar" or "_embedded" is missing; the ?: return null inside the
     * argument list leaves the function before UserResponse is built. Purchased products are
     * optional and default to an empty list.
     */
    @JvmStatic
    fun userParser(input: JSONObject): UserResponse? {
        return UserResponse(
                input.optJSONObject("calendar")?.let {
                    UserResponse.Calendar(
                            holiday = it.optString1("holiday"),
                            name = it.optString1("name"),
                            timestamp = it.optLong("timestamp"),
                    )
                } ?: return null,
                input.optJSONObject("_embedded")?.let { userEmbedded(it) } ?: return null,
                input.optJSONArray("purchased_products")
                        ?.toObjectList()
                        ?.map { productParser(it) }
                        ?: emptyList()
        )
    }

    /**
     * Keeps the array order. Entries that are not objects, or are empty, are skipped.
     */
    @JvmStatic
    fun weatherDailyParser(input: JSONArray): List<WeatherResponse.Day> {
        return input.toObjectList().map { weatherDayParser(it) }
    }

    /**
     * A missing tempMax gives NaN and a missing icon gives 0, following org.json optDouble and
     * optInt.
     */
    @JvmStatic
    fun weatherDayParser(input: JSONObject): WeatherResponse.Day {
        return WeatherResponse.Day(
                localDate = input.optString1("localDate"),
                maxTemperature = input.optDouble("tempMax"),
                icon = input.optInt("icon"),
        )
    }

    /**
     * @param input input stream with valid UTF-8 JSON weather data
     */
    @JvmStatic
    fun weatherParser(input: InputStream): WeatherResponse? {
        return BufferedReader(InputStreamReader(input.buffered(), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
                .use { it.readText() }.let { weatherParser(it) }
    }

    /**
     * A null string gives null, but malformed JSON throws JSONException because nothing here
     * catches it.
     */
    @JvmStatic
    fun weatherParser(input: String?): WeatherResponse? {
        return input?.let { JSONObject(input) }?.let { weatherParser(it) }
    }

    /**
     * "daily" is required and its absence throws IllegalArgumentException. The list is made
     * mutable before it is stored.
     */
    @JvmStatic
    fun weatherParser(input: JSONObject): WeatherResponse {
        return WeatherResponse(
                cacheKey = input.optString1("cache_key"),
                daily = input.optJSONArray("daily")
                        ?.let { weatherDailyParser(it).toMutableList() }
                        ?: throw IllegalArgumentException(),
        )
    }

    /**
     * Reads a key that may hold an array or a single object. The object is wrapped in a
     * one-element array. When both are absent the array holds a single null slot, which
     * toObjectList then removes, so it adds no entries.
     */
    fun JSONObject.saveJSONArray(name: String): JSONArray {
        return optJSONArray(name) ?: JSONArray().put(optJSONObject(name))
    }
}
