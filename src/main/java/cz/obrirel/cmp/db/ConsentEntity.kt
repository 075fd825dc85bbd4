/*
 * Models one consent row and can rebuild it from ContentValues keyed by the column constants.
 */
package cz.obrirel.cmp.db

import android.content.ContentValues

internal data class ConsentEntity(
    val id: String,
    val type: String,
    val lock: Boolean,
    val raw: String,
    val rawItems: String?
) {
    /**
     * Prints every field in full, including raw and rawItems.
     */
    override fun toString(): String {
        return "id - $id, type - $type, lock - $lock, raw - $raw, rawItem - $rawItems"
    }

    companion object {
        const val TABLE_NAME = "consent"

        const val COLUMN_ID: String = "_ID"

        const val COLUMN_TYPE = "_TYPE"

        const val COLUMN_LOCK = "_LOCK"

        const val COLUMN_RAW = "_RAW"

        const val COLUMN_RAW_ITEMS = "_RAW_ITEMS"

        /**
         * Returns null when _ID, _TYPE or _RAW is missing or null; a missing _LOCK defaults to
         * true and a missing _RAW_ITEMS stays null. For example, values holding only _ID, _TYPE
         * and _RAW give an entity with lock true and rawItems null.
         */
        fun fromContentValues(values: ContentValues): ConsentEntity? {
            val id: String? = if (values.containsKey(COLUMN_ID)) values.getAsString(COLUMN_ID) else null
            val type: String? = if (values.containsKey(COLUMN_TYPE)) values.getAsString(COLUMN_TYPE) else null
            val lock: Boolean? = if (values.containsKey(COLUMN_LOCK)) values.getAsBoolean(COLUMN_LOCK) else true
            val raw: String? = if (values.containsKey(COLUMN_RAW)) values.getAsString(COLUMN_RAW) else null
            val rawItems: String? = if (values.containsKey(COLUMN_RAW_ITEMS)) values.getAsString(COLUMN_RAW_ITEMS) else null
            return if (raw != null && id != null && type != null) ConsentEntity(id, type, lock!!, raw, rawItems) else null
        }
    }
}
