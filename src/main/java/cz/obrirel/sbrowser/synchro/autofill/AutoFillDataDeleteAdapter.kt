/*
 * Deletes autofill_sync_data rows by binding only the entity's id as the single placeholder; all
 * other fields are ignored.
 */
package cz.obrirel.sbrowser.synchro.autofill

import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

public class AutoFillDataDeleteAdapter : EntityDeletionOrUpdateAdapter<AutofillData>() {
  public override fun createQuery(): String = "DELETE FROM `autofill_sync_data` WHERE `id` = ?"

  public override fun bind(statement: SQLiteStatement, entity: AutofillData) {
    statement.bindLong(1, entity.id)
  }
}
