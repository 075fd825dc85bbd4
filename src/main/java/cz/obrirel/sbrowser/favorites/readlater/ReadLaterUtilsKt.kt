/*
 * Strips query and fragment values from a URL string so readlater URLs can be compared; null input
 * returns null.
 */
@file:JvmName("ReadLaterUtilsKt")

package cz.obrirel.sbrowser.favorites.readlater

import cz.obrirel.sbrowser.nativehp.glide.GlideUtils

/**
 * Clean URL - remove fragments and query
 */
fun cleanUrl(url: String?): String? {
    if (url == null) {
        return null
    }

    // Both plain and encoded setters are called, so neither part keeps its original value.
    return with(GlideUtils) { url.toUri() }
        .buildUpon()
        .fragment("")
        .encodedFragment("")
        .query("")
        .encodedQuery("")
        .toString()
}
