/*
 * Upgrades the Room database from version 6 to 7 by rebuilding favorite with a text key and sync
 * columns, then calling BaseDatabase.migrateOldFavoritesToSynchro with its errors logged to
 * Analytics. It then adds the favorite_backup and favorite_changelog tables and drops
 * synchro_pwd_lru, which the 5 to 6 step created.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.analytics.Analytics
import androidx.room.migration.Migration
import unnamed.Preconditions
import androidx.sqlite.db.SupportSQLiteDatabase as SQLiteDatabase2

class Migration6to7 : Migration(6, 7) {
    /**
     * The rename keeps the old rows under favorite_old, which this migration never drops, and
     * frees the name favorite for the new layout. In that layout, UNIQUE(key) ON CONFLICT REPLACE
     * leaves one row per key.
     */
    override fun migrate(db: SQLiteDatabase2) {
        // Synchronizacni tabulka pro oblibene polozky
        Preconditions.execSQLChecked(db, "db",
                "ALTER TABLE favorite RENAME TO favorite_old;",
                "DROP TABLE IF EXISTS favorite",
                "create table if not exists favorite(clientTime integer not null,color integer not null,domain text,key text not null,normalizedTitle text,normalizedUrl text,parentKey text,predKey text,special text,syncState integer not null,title text not null,url text,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement, UNIQUE(key) ON CONFLICT REPLACE);")

        // Migrate old favorites data to the new favorites table
        try {
            BaseDatabase.migrateOldFavoritesToSynchro(db)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }

        // Favorites table syncu
        db.execSQL("create table if not exists favorite_backup(data text,key text not null,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement, UNIQUE(key) ON CONFLICT REPLACE );")
        db.execSQL("create table if not exists favorite_changelog(key text not null,orderNum integer,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement, UNIQUE(key) ON CONFLICT REPLACE );")

        // Drop table synchro_pwd_lru
        db.execSQL("DROP TABLE IF EXISTS synchro_pwd_lru")
    }
}
