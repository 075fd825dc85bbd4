/*
 * Collects action JSON strings under one shared header and serialises them into a single JSON
 * payload with an optional gsid and an "actions" array. Callers check canPutAction before
 * putAction to keep the byte total under the limit. getRequestIds lists the request ids in
 * insertion order, matching the order of actions in toJson.
 */
package cz.obrirel.stats.wastatsclient

import android.util.Log
import cz.obrirel.stats.gsid.SID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WABatch {
    val header: String
    private val actionsMap: MutableMap<Long, String> = LinkedHashMap()
    private var actionsSizeInBytes = 0
    private var gsid: SID? = null

    constructor(header: String) {
        this.header = header
    }

    fun canPutAction(actions: String): Boolean {
        // The check sums the UTF-8 byte sizes of the raw header, the stored actions and the
        // candidate, and passes only when the sum is strictly below 500000. For example, 1000 +
        // 498000 + 1000 = 500000, which is rejected.
        return (header.toByteArray().size + actionsSizeInBytes + actions.toByteArray().size) < BATCH_SIZE_LIMIT
    }

    fun getActionCount(): Int {
        return actionsMap.size
    }

    fun getRequestIds(): List<Long> {
        return actionsMap.keys.toList()
    }

    fun putAction(requestId: Long, actions: String) {
        actionsMap[requestId] = actions
        actionsSizeInBytes += actions.toByteArray().size
    }

    fun setGsid(gsid: SID) {
        this.gsid = gsid
    }

    fun toJson(): String? {
        try {
            val json = JSONObject(header)

            // With no gsid set, the value is null and org.json drops the gsid_cookie key.
            json.put("gsid_cookie", gsid?.sidValue)

            val actionList = JSONArray()

            for (action in actionsMap.values) {
                actionList.put(JSONObject(action))
            }

            json.put("actions", actionList)

            return json.toString()
        } catch (ex: JSONException) {
            Log.e("WABatch", ex.toString())
        }

        return null
    }

    companion object {
        private const val BATCH_SIZE_LIMIT = 500000
    }
}
