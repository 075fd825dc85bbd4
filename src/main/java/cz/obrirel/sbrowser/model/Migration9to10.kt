/*
 * Upgrades from version 9 to 10. A null where clause deletes every row of both panel state tables,
 * and the tables themselves stay.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase as SQLiteDatabase2

class Migration9to10 : Migration(9, 10) {
    override fun migrate(db: SQLiteDatabase2) {
        db.delete("panel_state", null, null)

        db.delete("closed_panel_state", null, null)
    }
}
