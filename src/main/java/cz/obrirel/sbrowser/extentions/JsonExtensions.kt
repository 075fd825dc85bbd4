/*
 * JSON helpers that map an array's objects through Parser and read string values with fallbacks
 * for absent, null or non-string entries.
 */
package cz.obrirel.sbrowser.extentions

import cz.obrirel.sbrowser.nativehp.model.Parser

import org.json.JSONArray
import org.json.JSONObject

fun <O> JSONArray.mapJSONObject(transform: (JSONObject) -> O): List<O> {
    return with(Parser) { toObjectList() }.map {
        transform(it)
    }
}

/**
 * Null, missing or non-string values all give an empty string.
 */
fun JSONObject.optString1(key: String): String {
    if (isNull(key)) {
        return ""
    }

    return opt(key) as? String ?: ""
}

fun JSONObject.optString1(key: String, fallback: String?): String? {
    if (!isNull(key)) {
        (opt(key) as? String)?.let {
            return it
        }
    }

    return fallback
}
