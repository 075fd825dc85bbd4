/*
 * Builds a Room database whose file name and version-tracking preferences file both come from the
 * package of the concrete database class. getInstance reads the last recorded schema version from
 * those preferences. If it is older than the requested version, it stores the new number and
 * enables destructive fallback before building, so tables can be recreated instead of migrated.
 */
package cz.obrirel.common.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

abstract class CnsDatabase : RoomDatabase() {
    companion object {
        const val ROOM_VERSION_KEY = "roomVersion"

        /**
         * A class in package a.b gives "a.b_db". A class with no package makes the name start with
         * "null", because string templates print null that way.
         */
        inline fun <reified T : CnsDatabase> getDbName(): String {
            val className = T::class.java.`package`?.name
            return "${className}_db"
        }

        inline fun <reified T : CnsDatabase> getSpName(): String {
            val className = T::class.java.`package`?.name
            return "${className}_sp"
        }

        inline fun <reified T : CnsDatabase> getInstance(
            ctx: Context,
            latestDbVersion: Int,
            vararg migrations: Migration
        ): T {
            val context = ctx.applicationContext

            return Room.databaseBuilder(
                context,
                T::class.java,
                getDbName<T>()
            )
                .addMigrations(*migrations)
                .apply {
                    val sp = context.getSharedPreferences(getSpName<T>(), Context.MODE_PRIVATE)
                    // The default is 0 on first launch, so any positive latest version turns on
                    // destructive fallback once.
                    val prevVersion = sp.getInt(ROOM_VERSION_KEY, 0)

                    // Recreate the database when the stored version is older than the latest one
                    if (prevVersion < latestDbVersion) {
                        // commit writes synchronously, so the new version is already saved when
                        // build runs.
                        sp.edit().putInt(ROOM_VERSION_KEY, latestDbVersion).commit()

                        // This takes effect only where Room finds no migration path; the
                        // migrations added above still take precedence.
                        fallbackToDestructiveMigration()
                    }
                }
                .build()
        }
    }
}
