/*
 * Posts a GraphQL query for up to LIMIT recommended posts, turns the response into ContentArticle
 * models and stores them in place of the alarm's previous model instances. getRequest derives the
 * recommendType variable from the alarm's Type through RecommendTypeEnum. parseData reads
 * data.posts.items, and saveData replaces the stored list. All of these read the inherited alarm
 * with !!, and its id tags every parsed article.
 */
package cz.obrirel.sbrowser.loader

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.loader.core.BaseWidgetLoader
import cz.obrirel.sbrowser.loader.core.interactors.BaseWidgetRequest
import cz.obrirel.sbrowser.loader.core.model.toArticle
import cz.obrirel.sbrowser.loader.core.model.toPost
import cz.obrirel.sbrowser.model.widgets.AbstractModel
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.model.widgets.ContentArticle
import cz.obrirel.sbrowser.model.widgets.Type
import cz.obrirel.sbrowser.user.UserProvider

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

class ContentArticleLoader(alarm: Alarm) : BaseWidgetLoader<List<ContentArticle>>(alarm, BaseWidgetRequest()) {

    /**
     * A response without data, posts or items yields an empty list rather than an error.
     */
    override fun parseData(json: String): List<ContentArticle> {
        val result = mutableListOf<ContentArticle>()
        val articleList = JSONObject(json).optJSONObject("data")?.optJSONObject("posts")

        val articles = articleList?.optJSONArray("items") ?: JSONArray()

        val length = articles.length()
        for (i in 0 until length) {
            val json = articles.optJSONObject(i)
            // The item's index becomes its position, so the first post gets 0 and the sixth gets
            // 5.
            result.add(json.toPost().toArticle(i, alarm!!.id))
        }

        return result
    }

    override fun saveData(result: List<ContentArticle>, param: Any?) {
        return upsert(result)
    }

    /**
     * Old instances are deleted before the new ones are saved, so only the new list remains. A
     * null or empty old list skips the deletion.
     */
    private fun saveModelInstances(list: List<AbstractModel>) {
        alarm!!.modelInstances?.takeIf { it.isNotEmpty() }?.let { oldInstances ->
            oldInstances.forEach { it.delete() }
        }
        list.forEach { it.save() }
    }

    /**
     * A null list returns before anything is deleted, which keeps the stored articles.
     */
    private fun upsert(list: List<ContentArticle>?) {
        if (list == null) return

        val duplicatesRemoved: MutableList<ContentArticle> = mutableListOf()

        list.forEach {
            duplicatesRemoved.add(it)
        }

        saveModelInstances(duplicatesRemoved)
    }

    override fun getRequest(param: Any?): Request {
        val json = JSONObject()

        // Types that parse does not map, such as weather, give null here, and the !! below then
        // throws.
        val recommendTypeEnum = RecommendTypeEnum.parse(alarm!!.type)

        // The variables object is serialised with toString, so it is sent as a JSON string inside
        // the body rather than as a nested object.
        json.put(
                "query",
                "query GetOtherPosts(\$limit: Int, \$recommendType: RecommendTypeEnum) {\n" +
                        "    posts(recommendType:\$recommendType, limit:\$limit) {\n" +
                        "        items {\n" +
                        "            id\n" +
                        "            title\n" +
                        "            link\n" +
                        "            postImage {\n" +
                        "                url\n" +
                        "            }\n" +
                        "        }\n" +
                        "    }\n" +
                        "}"
        ).put(
                "variables",
                JSONObject()
                        .put("recommendType", recommendTypeEnum!!.type)
                        .put("limit", LIMIT).toString()
        )
                .toString()
                .toRequestBody(null)
                .let {
                    // With no signed-in user the rusId header is sent empty. The body carries no
                    // media type, so Content-Type is set as a header.
                    val currentUser = UserProvider.getUserProvider(Application.appContext).currentUser

                    return Request.Builder()

                            .addHeader("App-Version", "10.4.1")
                            .addHeader("Content-Type", "application/json")
                            .addHeader("rusId", currentUser?.userId?.toString() ?: "")
                            .post(it)
                            .url(URL)
                            .build()
                }
    }



    /**
     * Each type string is the value sent as recommendType.
     */
    enum class RecommendTypeEnum(val type: String) {
        ZPRAVY("zpravy"),
        NOVINKY("novinky"),
        SUPER("super"),
        PROZENY("prozeny"),
        GARAZ("garaz"),
        SPORT("sport"),
        VIDEOPORTAL("videoportal"),
        ;

        companion object {
            @JvmStatic
            fun parse(type: Type) = when (type) {
                Type.SEZNAM_ZPRAVY -> ZPRAVY
                Type.NOVINKY -> NOVINKY
                Type.SUPER -> SUPER
                // Stream alarms request videoportal, and no Type maps to GARAZ.
                Type.STREAM -> VIDEOPORTAL
                Type.SPORT -> SPORT
                Type.PROZENY -> PROZENY
                else -> null
            }

            /**
             * Novinky is checked first, so a URL containing both strings returns "novinky", and
             * one matching neither returns null.
             */
            @JvmStatic
            fun getSource(url: String) : String?{
                return if(url.contains(NOVINKY.type)){
                    NOVINKY.type
                }else{
                    if(url.contains(ZPRAVY.type)) ZPRAVY.type else null
                }
            }
        }

    }

}
