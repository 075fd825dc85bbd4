/*
 * Stores the sync metadata row for an autofill entry in autofill_sync_meta, the tree side of
 * AutofillData. It extends the base sync JSON by adding an empty value object whenever the paired
 * data or its value is null.
 */
package cz.obrirel.sbrowser.synchro.autofill

import androidx.room.Entity

import cz.obrirel.sbrowser.synchro.core.BaseSyncTree

import com.google.gson.JsonObject as SyncJson

@Entity(tableName = "autofill_sync_meta")
class AutofillTree : BaseSyncTree<AutofillTree, AutofillData>() {

    override val tableName: String get() = "autofill_sync_meta"

    override fun newEmptyInstance(): AutofillTree = AutofillTree()

    override fun toString(): String {
        return "AutofillTree(key=$key, rusId=$rusId, state=$state)"
    }

    override fun toSyncJson(data: AutofillData?): SyncJson {
        return super.toSyncJson(data)?.apply {
            // A missing value is sent as an empty JSON object
            if (data?.value == null)
                add("value", SyncJson())
        }!!
    }

}
