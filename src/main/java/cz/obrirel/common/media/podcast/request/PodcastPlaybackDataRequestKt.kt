@file:JvmName("PodcastPlaybackDataRequestKt")

package cz.obrirel.common.media.podcast.request

import org.json.JSONArray

/**
 * Converts the non-null elements of the array, skipping null results.
 * Returns null for an empty array.
 */
fun <I : Any, O : Any> JSONArray.map(convert: (I) -> O?): List<O>? {
    if (length() == 0) return null
    val output = mutableListOf<O>()
    (0 until length()).map {
        opt(it) as? I?
    }.forEach {
        convert(it ?: return@forEach)?.also { output.add(it) }
    }
    // A non-empty array whose elements all drop out gives an empty list, not null.
    return output
}
