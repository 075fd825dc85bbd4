/*
 * Holds a page id and index read from JSON and writes them back out with the same keys.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

open class PageRef(jsonObject: JSONObject) {
    /**
     * optString with a null fallback leaves the field null when the key is missing.
     */
    var pageId: String? = jsonObject.optString(PAGE_ID, null)
    var pageIndex: String? = jsonObject.optString(PAGE_INDEX, null)

    fun toJSONObject(): JSONObject {
        val res = JSONObject()
        try {
            // With org.json, putting a null value removes the key, so null fields are left out of
            // the output.
            res.put(PAGE_ID, this.pageId)
            res.put(PAGE_INDEX, this.pageIndex)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return res
    }

    companion object {
        const val PAGE_ID = "pageId"
        const val PAGE_INDEX = "pageIndex"
    }
}
