/*
 * Holds one synced autofill value as a row in autofill_sync_data, paired through getTreeTableName
 * with AutofillTree rows in autofill_sync_meta. Its key is built from a flavor plus a digest of
 * the value, and equality looks only at the value. parse and toSyncJson convert to and from JSON,
 * and a null value is sent as an empty object.
 */
package cz.obrirel.sbrowser.synchro.autofill

import androidx.room.Entity

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.extentions.optString1
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.synchro.core.BaseSyncData

import java.util.Locale

import org.json.JSONObject

import com.google.gson.annotations.Expose as SyncField
import com.google.gson.JsonObject as SyncJson

@Entity(tableName = "autofill_sync_data")
class AutofillData() : BaseSyncData<AutofillData, AutofillTree>() {
    @SyncField
    var value: String? = null

    /**
     * The key is the flavor alone when value is null; otherwise it is the flavor, then "@", then
     * the lowercased Utils.strToMD5 of value, so one value under two flavors gets two keys.
     */
    constructor(flavor: String, value: kotlin.String?) : this() {
        this.value = value
        var flavorKey = flavor
        if (value != null) {
            flavorKey = flavor + "@" + Utils.strToMD5(value).lowercase(Locale.getDefault())
        }
        key = flavorKey
    }

    override fun newEmptyInstance(): AutofillData = AutofillData()

    override fun getTreeTableName(): String {
        return "autofill_sync_meta"
    }

    override val tableName: String get() = TABLE_NAME

    /**
     * Compares value only, so two entries with different flavors or keys but the same value are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutofillData) return false

        return value == other.value
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AutofillData(key=$key, value=$value, rusId=$rusId)"
    }

    override fun toSyncJson(): SyncJson {
        // A missing value is sent as an empty JSON object
        if (value == null)
            return SyncJson().apply {
                add("value", SyncJson())
            }

        return super.toSyncJson()
    }

    companion object {
        const val TABLE_NAME: kotlin.String = "autofill_sync_data"

        /**
         * Returns null when jsonData is null, when optString1 gives null for flavor, or when
         * parsing throws, in which case the exception is logged. A JSON null or an absent "value"
         * yields a null value.
         */
        fun parse(jsonData: kotlin.String?): AutofillData? {
            try {
                val data = jsonData?.let { newJson -> JSONObject(newJson) }
                val flavor: kotlin.String? = data?.optString1("flavor")
                val value: kotlin.String? =
                    if (data == null || data.isNull("value")) null else data.optString1("value")
                if (flavor != null) {
                    return AutofillData(flavor, value)
                }
            } catch (e: Exception) {
                Analytics.logNonFatalException(e)
            }
            return null
        }
    }
}
