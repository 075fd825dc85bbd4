/*
 * Holds the manual schema upgrades for the AccountInfo table, from version 1 to 2 and from 2 to 3.
 * A version-1 database passes through both steps in order, ending at version 3.
 */
package cz.obrirel.auth.accountstorage.sqlitestorage

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal object AccountDatabaseMigrations {
    /**
     * Upgrade, that adds parameters: expirationTime, lastDefaultTime and userInfoData
     */
    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite needs a default when adding a NOT NULL column, and existing rows receive 0 or
            // an empty string here.
            database.execSQL("ALTER TABLE AccountInfo ADD COLUMN expirationTime INTEGER DEFAULT 0 NOT NULL")
            database.execSQL("ALTER TABLE AccountInfo ADD COLUMN lastDefaultTime INTEGER DEFAULT 0 NOT NULL")
            database.execSQL("ALTER TABLE AccountInfo ADD COLUMN userInfoData TEXT DEFAULT '' NOT NULL")
        }
    }

    /**
     * Upgrade, that adds masterToken parameter
     */
    val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing accounts get an empty masterToken.
            database.execSQL("ALTER TABLE AccountInfo ADD COLUMN masterToken TEXT DEFAULT '' NOT NULL")
        }
    }
}
