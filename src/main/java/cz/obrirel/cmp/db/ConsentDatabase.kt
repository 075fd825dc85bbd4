/*
 * Declares the consent Room database with its two DAOs and hands out a single instance that is
 * built on first use. getInstance passes ADD_VIEWS_TABLE_DB_VERSION as the initial version to
 * BaseDatabase. It also supplies one migration, from INIT_DB_VERSION to
 * ADD_VIEWS_TABLE_DB_VERSION, that adds the consentViews table. Any other version change falls
 * back to destructive recreation set up in BaseDatabase.
 */
package cz.obrirel.cmp.db

import android.content.Context
import cz.obrirel.cmp.db.ConsentDlgViewsEntity.Companion.COLUMN_CLOSE_TIMESTAMP
import cz.obrirel.cmp.db.ConsentDlgViewsEntity.Companion.COLUMN_HASH
import cz.obrirel.cmp.db.ConsentDlgViewsEntity.Companion.COLUMN_ID
import cz.obrirel.cmp.db.ConsentDlgViewsEntity.Companion.COLUMN_OPEN_TIMESTAMP
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal abstract class ConsentDatabase : BaseDatabase() {
    abstract fun consentDao(): ConsentDao

    abstract fun consentDlgViewsDao(): ContentDlgViewsDao

    companion object {

        const val INIT_DB_VERSION = 1000000
        const val ADD_VIEWS_TABLE_DB_VERSION = 2000000


        private fun getMigrationTo2000000(context: Context): Migration {
            // This migration only covers the jump from 1000000 to 2000000; other start versions
            // find no path and fall back to recreation.
            return object : Migration(INIT_DB_VERSION, ADD_VIEWS_TABLE_DB_VERSION) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // table of consent dialog views
                    database.execSQL("CREATE TABLE IF NOT EXISTS consentViews (" +
                            "$COLUMN_ID TEXT NOT NULL," +
                            "$COLUMN_OPEN_TIMESTAMP LONG," +
                            "$COLUMN_HASH INTEGER," +
                            "$COLUMN_CLOSE_TIMESTAMP LONG, " +
                            "PRIMARY KEY($COLUMN_HASH))")

                }
            }
        }

        /**
         * Holds the database once it is built; getInstance fills it on the first call and returns
         * it from then on.
         */
        var INSTANCE: ConsentDatabase? = null

        /**
         * A non-null INSTANCE is returned as is, so later calls reuse the first database whatever
         * ctx they pass.
         */
        fun getInstance(ctx: Context): ConsentDatabase {
            if (INSTANCE == null) {
                INSTANCE = BaseDatabase.getInstance<ConsentDatabase>(
                    ctx,
                    ADD_VIEWS_TABLE_DB_VERSION,
                    getMigrationTo2000000(ctx))
            }
            return INSTANCE!!
        }
    }
}
