/*
 * Supplies the delete statement used by the tree DAO's remove, matching rows on the entity's id
 * alone.
 */
package cz.obrirel.sbrowser.synchro.handoff

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Deletes a [HandoffSyncTree] row from `handoff_sync_meta` by its id.
 */
class HandoffSyncTreeDeleteAdapter : EntityDeleteOrUpdateAdapter<HandoffSyncTree>() {
    public override fun createQuery(): String = "DELETE FROM `handoff_sync_meta` WHERE `id` = ?"

    public override fun bind(statement: SQLiteStatement, entity: HandoffSyncTree) {
        // Binds the single placeholder, so the entity's other fields never affect which row is
        // deleted.
        statement.bindLong(1, entity.id)
    }
}
