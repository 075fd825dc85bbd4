/*
 * Room database base type that exposes the DAO for stored WARequest rows.
 */
package cz.obrirel.stats.wastatsclient.db

import androidx.room.RoomDatabase

abstract class WADatabase: RoomDatabase() {
    abstract fun getRequestDao(): WARequestDao
}
