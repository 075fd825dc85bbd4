/*
 * Converts a map of named boolean flags to a JSON object string and back, so the flags can be
 * stored as text. For valid input the two functions reverse each other.
 */
package cz.obrirel.emailclient.utils.flag

import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.kommons.kexts.logE
import org.json.JSONException
import org.json.JSONObject

object FlagUtils {
    @Throws(JSONException::class)
    fun flagsToJson(flags: Map<String, Boolean>): String {
        val flagsJson = JSONObject()
        for (flag in flags.entries) {
            flagsJson.put(flag.key, flag.value)
        }
        return flagsJson.toString()
    }

    /**
     * Blank input gives an empty map. When parsing fails, the error is logged and any flags read
     * before the failure are still returned.
     */
    fun jsonToFlags(jsonStr: String): Map<String, Boolean> {
        val flags = HashMap<String, Boolean>()

        try {
            if (jsonStr.isNotBlank()) {
                val flagsJson = JSONObject(jsonStr)
                val iterator = flagsJson.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // getBoolean also accepts the strings "true" and "false"; other values throw.
                    val value = flagsJson.getBoolean(key)
                    flags[key] = value
                }
            }
        } catch (e: Exception) {
            logE(e.toString())
            ErrorLogger.logException(e)
        }

        return flags
    }
}
