/*
 * Reads a string field where JSON null, like a missing key, gives defaultValue instead of
 * optString's "null" text.
 */
package cz.obrirel.auth.profile

import org.json.JSONObject

internal fun JSONObject.optNullableString(key: String, defaultValue: String): String =
    if (isNull(key)) defaultValue else optString(key, defaultValue)
