package unnamed

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Runs several statements of a migration in order. execSQLChecked first checks that the database
 * parameter, named by the second argument, is there.
 */
object Preconditions {
    @JvmStatic
    fun execSQLChecked(db: SupportSQLiteDatabase?, name: String, vararg sql: String) {
        checkNotNull(db) { "Parameter specified as non-null is null: $name" }
        execSQLBatch(db, *sql)
    }

    @JvmStatic
    fun execSQLBatch(db: SupportSQLiteDatabase, vararg sql: String) {
        for (statement in sql) {
            db.execSQL(statement)
        }
    }
}
