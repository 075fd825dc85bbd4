/*
 * Opens the SQLite database whose name and version come from NDbSetup and runs one lookup against
 * it, with schema creation and upgrade left as no-ops.
 */
package cz.obrirel.emailclient.debug

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import cz.obrirel.emailclient.core.jni.db.NDbSetup

class DebugDbHelper(context: Context, dbSetup: NDbSetup) : SQLiteOpenHelper(
    context,
    dbSetup.dbName,
    null,
    dbSetup.dbVersion
) {

    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Opens the database for reading, queries the id column of debug_table for the row whose id is
     * 1, and closes the cursor without reading it; any Exception thrown along the way is caught
     * and dropped.
     */
    fun runDebugQuery() {
        try {
            val db = readableDatabase
            val c = db.query(
                "debug_table",
                arrayOf("id"),
                "id = ?",
                arrayOf("1"),
                null,
                null,
                "id DESC",
            )
            c.close()
        } catch (e: Exception) {
        }
    }
}
