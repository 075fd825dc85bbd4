/*
 * Deletes the tfa_account row matched only by the entity's id; TfaAccountDAO_Impl uses this
 * adapter for remove.
 */
package cz.obrirel.sbrowser.model.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import cz.obrirel.sbrowser.model.TfaAccount

class TfaAccountDeleteAdapter : EntityDeleteOrUpdateAdapter<TfaAccount>() {
  override fun createQuery(): String = "DELETE FROM `tfa_account` WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: TfaAccount) {
    statement.bindLong(1, entity.id)
  }
}
