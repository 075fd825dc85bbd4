/*
 * Moves the schema from 21 to 22 by adding five nullable text columns to now_weather, one
 * statement each.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration21To22 : Migration(21, 22) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing weather rows get NULL in all five columns, since none has a default.
        db.execSQL("ALTER TABLE now_weather ADD COLUMN data text;")
        db.execSQL("ALTER TABLE now_weather ADD COLUMN dataNext text;")
        db.execSQL("ALTER TABLE now_weather ADD COLUMN dataAfterNext text;")
        db.execSQL("ALTER TABLE now_weather ADD COLUMN dataHourly text;")
        db.execSQL("ALTER TABLE now_weather ADD COLUMN dataActual text;")
    }
}
