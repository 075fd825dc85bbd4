/*
 * Upgrades the Room database from version 5 to 6 by creating the pwd, pwd_blacklist and
 * synchro_pwd_lru tables and then calling four BaseDatabase routines, one per old password table.
 * Each routine sits in its own try block, so one that throws is logged to Analytics and the rest
 * still run. The old form_pass tables are not dropped here.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.analytics.Analytics
import androidx.room.migration.Migration
import unnamed.Preconditions
import androidx.sqlite.db.SupportSQLiteDatabase as SQLiteDatabase2

class Migration5to6 : Migration(5, 6) {
    /**
     * Unlike in the old tables, realm is NOT NULL with a default here. Since SQLite treats NULLs
     * as distinct under UNIQUE, only NOT NULL keys let a second save for the same domain, realm
     * and username replace the first. synchro_pwd_lru is unique on domain alone, so it holds at
     * most one row per domain.
     */
    override fun migrate(db: SQLiteDatabase2) {
        // Vytvoreni tabulky credentials
        Preconditions.execSQLChecked(db, "db",
                "CREATE TABLE IF NOT EXISTS pwd (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT NOT NULL, realm TEXT NOT NULL DEFAULT '', username TEXT NOT NULL, password TEXT NOT NULL, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, realm, username) ON CONFLICT REPLACE);",
                "CREATE TABLE IF NOT EXISTS pwd_blacklist (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT NOT NULL, realm TEXT NOT NULL DEFAULT '', creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, realm) ON CONFLICT REPLACE);",
                "CREATE TABLE IF NOT EXISTS synchro_pwd_lru (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT NOT NULL, realm TEXT NOT NULL DEFAULT '', usernameMd5 TEXT NOT NULL, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain) ON CONFLICT REPLACE);")

        // Migrace dat z chranenych stranek
        try {
            BaseDatabase.migrateOldFormPass(db)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }

        try {
            BaseDatabase.migrateOldFormHttpPass(db)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }

        try {
            BaseDatabase.migrateOldFormPassBlacklist(db)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }

        try {
            BaseDatabase.migrateOldFormHttpPassBlacklist(db)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }
    }
}
