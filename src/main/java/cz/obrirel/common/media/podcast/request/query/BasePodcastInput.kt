package cz.obrirel.common.media.podcast.request.query

import org.json.JSONObject
import kotlin.reflect.full.memberProperties

/**
 * Base interface for building query inputs (filtering and ordering) by reflection.
 * The inputs all have its properties annotated with [BasePodcastArgument].
 * The idea is to get the corresponding [JSONObject] by [toJSONObject]
 * and then wrap it by some key (depending on the use case) in another [JSONObject] as an argument of the request.
 * Properties without [BasePodcastArgument] or with a null value are skipped.
 *
 * Example usage:
 * [
 *      EpisodeFilterByInput(contains = "Podcast", idChannel = 49762).toJSONObject()
 * ].
 *
 * [
 *   {
 *       "contains": "Podcast",
 *       "id_channel": 49762
 *   }
 * ].
 */
interface BasePodcastInput {

    /**
     * Wire names used as argument keys and as default order values; changing a value changes what
     * the request sends.
     */
    companion object {
        const val AUTHOR = "author"
        const val CONTAINS = "contains"
        const val POPULATED = "populated"
        const val ID_WEB_CATEGORY = "id_web_category"
        const val INCLUDE_RESTRICTED = "includeRestricted"
        const val ID_EPISODE = "id_episode"
        const val DIRECTION = "direction"
        const val FIELD = "field"

        const val NAME = "name"

        const val ID_CHANNEL = "id_channel"
        const val TITLE = "title"

        const val PUBLICATION_DATE = "publication_date"

        const val ASC = "asc"
        const val DESC = "desc"
        const val RANK = "rank"
    }

    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()

        // Needs kotlin-reflect. this::class is the runtime class, so the implementing input's
        // constructor properties are found.
        this::class.memberProperties
            .forEach {
                // Found only because the annotation has RUNTIME retention and PROPERTY target;
                // unannotated properties get a null key.
                val key = it.annotations.firstOrNull { annotation ->
                    annotation is BasePodcastArgument
                }?.let { argument ->
                    (argument as BasePodcastArgument).key
                }

                // Every getter runs, annotated or not, before the key is checked.
                val value = it.getter.call(this)

                // Key and value must both be non-null, so a null property is left out instead of
                // being sent as JSON null.
                key?.let {
                    value?.let {
                        jsonObject.put(key, value)
                    }
                }
            }

        return jsonObject
    }
}
