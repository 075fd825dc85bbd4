/*
 * Upgrades the Room database from version 3 to 4. It creates the password and favorite tables,
 * adds columns to the panel and history tables, drops domain_color and empties the image cache
 * directory. The two BaseDatabase data steps run only after the tables and columns added before
 * them exist. Their exceptions are logged to Analytics and the upgrade goes on.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.persistance.ImagePersistance
import androidx.room.migration.Migration
import unnamed.Preconditions
import androidx.sqlite.db.SupportSQLiteDatabase as SQLiteDatabase2

class Migration3to4 : Migration(3, 4) {
    override fun migrate(db: SQLiteDatabase2) {
        // Vytvoreni tabulek pro pasword management
        Preconditions.execSQLChecked(db, "db",
                "CREATE TABLE IF NOT EXISTS form_pass (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT, username TEXT, password TEXT, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, username) ON CONFLICT REPLACE);",
                "CREATE TABLE IF NOT EXISTS form_pass_blacklist (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain) ON CONFLICT REPLACE);",
                "CREATE TABLE IF NOT EXISTS form_http_pass (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT, realm TEXT, username TEXT, password TEXT, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, realm, username) ON CONFLICT REPLACE);")
        // Every password table uses UNIQUE ... ON CONFLICT REPLACE, so saving the same key again
        // deletes the old row and inserts the new one with a new id. Because domain and realm are
        // nullable and SQLite treats NULLs as distinct, rows with a NULL key part never replace
        // each other.
        db.execSQL("CREATE TABLE IF NOT EXISTS form_http_pass_blacklist (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT, realm TEXT, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, realm) ON CONFLICT REPLACE);")

        // Vytvoreni tabulky oblibenych polozek
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL,normalizedTitle TEXT,url TEXT, " +
                "normalizedUrl TEXT, domain TEXT, color INTEGER NOT NULL, parentId INTEGER NOT NULL, predId INTEGER NOT NULL, creationDate INTEGER NOT NULL, " +
                "modifiedDate INTEGER NOT NULL);")

        // Migrace dat z oblibenych
        try {
            BaseDatabase.migrateOldFavorites(db)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }

        // A NOT NULL column added by ALTER TABLE needs a non-null default, so every existing
        // history row gets color -1, while title and normalizedUrl start as NULL.
        Preconditions.execSQLBatch(db,
                "ALTER TABLE panels ADD COLUMN title TEXT;",
                "ALTER TABLE closed_panels ADD COLUMN title TEXT;",
                "ALTER TABLE history ADD COLUMN color INTEGER NOT NULL DEFAULT -1;",
                "ALTER TABLE history ADD COLUMN normalizedUrl TEXT;")

        db.execSQL("DROP TABLE IF EXISTS domain_color")


        // Migrace dat z historie
        try {
            BaseDatabase.updateOldHistory(db)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }

        // Smazat obsah cache directory
        val files = ImagePersistance.getCacheDirFiles(Application.getAppContext())
        // The result of each delete() is not checked, so a file that cannot be removed does not
        // stop the migration.
        for (file in files) file.delete()

        // Informace o barve tabu
        db.execSQL("ALTER TABLE closed_panels ADD COLUMN color INTEGER NOT NULL DEFAULT -1;")
    }

}
