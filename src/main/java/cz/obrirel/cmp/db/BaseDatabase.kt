/*
 * Builds a Room database for any subclass, naming both the database file and a companion
 * SharedPreferences file after the subclass's simple class name. getInstance first records the
 * initial version in those preferences when the stored value is missing or 1. It then builds the
 * database on the application context with the given migrations and a destructive fallback. The
 * functions are inline with reified T, so T must be a concrete class known at the call site.
 */
package cz.obrirel.cmp.db

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

internal abstract class BaseDatabase : RoomDatabase() {
    companion object {
        const val ROOM_VERSION_KEY = "roomVersion"

        /**
         * The simple class name becomes the database file name, e.g. "ConsentDatabase" for T =
         * ConsentDatabase.
         */
        inline fun <reified T : BaseDatabase> getDbName() : String {
            return T::class.java.simpleName
        }

        /**
         * The preference file name is the class name plus a suffix, e.g.
         * "ConsentDatabase_SHARED_PREF".
         */
        inline fun <reified T:BaseDatabase> getSpName() : String {
            return T::class.java.simpleName + "_SHARED_PREF"
        }

        inline fun <reified T:BaseDatabase> getInstance(
            ctx: Context,
            initDbVersion: Int,
            @SuppressLint("VarargNonNull")vararg migrations: Migration
        ): T{
            // The application context is used for both the preferences and the builder, so the
            // database is not tied to the lifetime of whatever context the caller passed.
            val appCtx: Context = ctx.applicationContext
            val spName: String = getSpName<T>()
            val dbName: String = getDbName<T>()
            val sp: SharedPreferences = appCtx.getSharedPreferences(spName, Context.MODE_PRIVATE)
            // no room version stored yet: record the initial db version
            if (sp.getInt(ROOM_VERSION_KEY, 1) == 1) {
                val editor: Editor = sp.edit()
                editor.putInt(ROOM_VERSION_KEY, initDbVersion)
                editor.apply()
            }
            val builder: RoomDatabase.Builder<T> = Room.databaseBuilder(appCtx, T::class.java, dbName)
            builder.addMigrations(*migrations)
            // main-thread queries stay refused (Room's default)
            // A version change with no matching migration drops and recreates the tables instead
            // of failing.
            builder.fallbackToDestructiveMigration()
            return builder.build()
        }
    }
}
