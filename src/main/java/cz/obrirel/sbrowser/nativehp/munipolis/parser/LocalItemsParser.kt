/*
 * Turns JSON response text into a LocalItemsResponse tree. The public parse builds a JSONObject
 * and passes it to a private overload, which walks down data, posts and items. From each item it
 * goes on into geo, meta, post image, source with site, tags (each with its own meta and local
 * metadata) and type. A nested object or array is parsed only when optJSONObject or optJSONArray
 * finds it under its key; otherwise that field is null. Any exception raised anywhere in this walk
 * is caught at the top, logged and turned into a null result, so callers get either a whole tree
 * or nothing.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.parser

import android.util.Log
import cz.obrirel.sbrowser.extentions.optString1
import cz.obrirel.sbrowser.nativehp.model.PaidContent
import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Data
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Discussion
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Geo
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Item
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.LocalMetaData
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Meta
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.MetaX
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.PostImage
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Posts
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Site
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Source
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Tag
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse.Type
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless singleton, so the parse functions can be called from anywhere without setup.
 */
object LocalItemsParser {

    /**
     * Entry point; the try covers the JSONObject constructor and every nested parse call.
     */
    fun parse(input: String): LocalItemsResponse? {
        return try {
            parse(JSONObject(input))
        } catch (e: Exception) {
            // Logs the stack trace under the tag "LocalItemsParser" before returning null.
            Log.e("LocalItemsParser", "LocalItemsParser: ", e)
            null
        }
    }

    /**
     * The root holds only the "errors" string and the "data" object; if "data" is missing or not
     * an object, data is null.
     */
    private fun parse(input: JSONObject) = LocalItemsResponse(
        errors = input.optString1("errors"),
        data = input.optJSONObject("data")?.let { Data -> parseData(Data) },
    )

    /**
     * Only the "posts" object is read from data; any other keys are ignored.
     */
    private fun parseData(input: JSONObject) = Data(
        posts = input.optJSONObject("posts")?.let { pPost -> parsePosts(pPost) },
    )

    private fun parseDiscussion(input: JSONObject) = Discussion(
        canonical = input.optString1("canonical"),
        permaLink = input.optString1("permaLink"),
        url = input.optString1("url"),
    )

    /**
     * optDouble returns NaN when a key is absent or not numeric, so a geo object without
     * coordinates yields NaN rather than 0.0.
     */
    private fun parseGeo(input: JSONObject) = Geo(
        latitude = input.optDouble("latitude"),
        longitude = input.optDouble("longitude"),
    )

    /**
     * The JSON keys "vert_ab" and "vert_id" map to vertAb and vertId. restrictionResultStatus is
     * read with an explicit null fallback and handed to PaidContent.parse.
     */
    private fun parseItem(input: JSONObject) = Item(
        alg = input.optString1("alg"),
        comment = input.optString1("comment"),
        createTime = input.optString1("createTime"),
        description = input.optString1("description"),
        designation = input.optString1("designation"),
        geo = input.optJSONObject("geo")?.let { Geo -> parseGeo(Geo) },
        id = input.optString1("id"),
        link = input.optString1("link"),
        linkAMP = input.optString1("linkAMP"),
        linkAdmin100 = input.optString1("linkAdmin100"),
        linkObscured = input.optString1("linkObscured"),
        meta = input.optJSONObject("meta")?.let { pMeta -> parseMeta(pMeta) },
        postImage = input.optJSONObject("postImage")?.let { PostImage -> parsePostImage(PostImage) },
        promotion = input.optString1("promotion"),
        publishTime = input.optString1("publishTime"),
        source = input.optJSONObject("source")?.let { pSource -> parseSource(pSource) },
        sponsoredUrl = input.optString1("sponsoredUrl"),
        tags = input.optJSONArray("tags")?.let { pArray -> parseTags(pArray) },
        title = input.optString1("title"),
        type = input.optJSONObject("type")?.let { Type -> parseType(Type) },
        vertAb = input.optString1("vert_ab"),
        vertId = input.optString1("vert_id"),
        restrictionResultStatus = PaidContent.parse(input.optString1("restrictionResultStatus", null))
    )

    /**
     * Maps each JSONObject returned by Parser.toObjectList through parseItem, keeping that order.
     * An empty array gives an empty list, while a missing "items" key gives null in parsePosts.
     */
    private fun parseItems(input: JSONArray) = Parser.toObjectList(input).map { Item -> parseItem(Item) }.toList()

    /**
     * Nested under a tag's meta (MetaX), not under an item's meta.
     */
    private fun parseLocalMetaData(input: JSONObject) = LocalMetaData(
        cityType = input.optString1("cityType"),
        country = input.optString1("country"),
        district = input.optString1("district"),
        munipolisCityPageURL = input.optString1("munipolisCityPageURL"),
        region = input.optString1("region"),
    )

    /**
     * Item meta and its discussion use the same ?.let guard as the other nested objects.
     */
    private fun parseMeta(input: JSONObject) = Meta(
        contentSummary = input.optString1("contentSummary"),
        discussion = input.optJSONObject("discussion")?.let { pDiscussion -> parseDiscussion(pDiscussion) },
        foreign = input.optString1("foreign"),
        gallery = input.optString1("gallery"),
        isRep = input.optBoolean("isRep"),
        podcast = input.optString1("podcast"),
        video = input.optString1("video"),
        videoportal = input.optString1("videoportal"),
    )

    /**
     * Tag-level meta. It shares the JSON key "meta" with item meta but maps to a different type
     * with different fields.
     */
    private fun parseMetaX(input: JSONObject) = MetaX(
        localMetaData = input.optJSONObject("localMetaData")?.let { LocalMetaData ->
            parseLocalMetaData(
                LocalMetaData
            )
        },
        lpWidget = input.optString1("lpWidget"),
        show = input.optString1("show"),
        url = input.optString1("url"),
        vpId = input.optString1("vpId"),
    )

    /**
     * optInt returns 0 when "height" is absent or not numeric.
     */
    private fun parsePostImage(input: JSONObject) = PostImage(
        author = input.optString1("author"),
        height = input.optInt("height"),
        url = input.optString1("url"),
    )

    /**
     * Holds the cursor and request id returned with the page of items.
     */
    private fun parsePosts(input: JSONObject) = Posts(
        abVariant = input.optString1("abVariant"),
        cursor = input.optString1("cursor"),
        items = input.optJSONArray("items")?.let { pArray -> parseItems(pArray) },
        requestId = input.optString1("requestId"),
    )

    /**
     * optBoolean returns false for a missing key, so an absent flag reads the same as an explicit
     * false.
     */
    private fun parseSite(input: JSONObject) = Site(
        allowComments = input.optBoolean("allowComments"),
        hostname = input.optString1("hostname"),
        iconURL = input.optString1("iconURL"),
        isSeznam = input.optBoolean("isSeznam"),
        onHTTPS = input.optBoolean("onHTTPS"),
        title = input.optString1("title"),
    )

    /**
     * A missing "site" object leaves site null while id and linkAdmin100 are still read.
     */
    private fun parseSource(input: JSONObject) = Source(
        id = input.optString1("id"),
        linkAdmin100 = input.optString1("linkAdmin100"),
        site = input.optJSONObject("site")?.let { pSite -> parseSite(pSite) },
    )

    /**
     * Each tag may carry its own meta, parsed by parseMetaX and not by parseMeta.
     */
    private fun parseTag(input: JSONObject) = Tag(
        description = input.optString1("description"),
        header = input.optString1("header"),
        iconURL = input.optString1("iconURL"),
        id = input.optString1("id"),
        imageURL = input.optString1("imageURL"),
        label = input.optString1("label"),
        meta = input.optJSONObject("meta")?.let { pMeta -> parseMetaX(pMeta) },
        postRelation = input.optString1("postRelation"),
        slug = input.optString1("slug"),
        subLabel = input.optString1("subLabel"),
        typeName = input.optString1("typeName"),
    )

    /**
     * Same pattern as parseItems: converts the array through Parser.toObjectList, then maps each
     * element through parseTag.
     */
    private fun parseTags(input: JSONArray) = Parser.toObjectList(input).map { pTag -> parseTag(pTag) }.toList()

    /**
     * Reads only the "name" key.
     */
    private fun parseType(input: JSONObject) = Type(
        name = input.optString1("name")
    )
}
