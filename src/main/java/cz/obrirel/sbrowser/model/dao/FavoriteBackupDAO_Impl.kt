/*
 * Maps `FavoriteBackup` entities to and from the `favorite_backup` table through Room. Writes go
 * through three adapters that each pair one SQL statement with a `bind` step, which copies entity
 * fields into numbered placeholders. Reads take a caller-built `SupportSQLiteQuery`, prepare it on
 * a connection, bind its arguments, step through the rows and map each row with the statement
 * converter. Dates pass through the lazily fetched `Converters` instance in both directions.
 * Writes run inside a transaction; the raw reads request a read-only connection with no
 * transaction.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery

import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.FavoriteBackup

import kotlin.reflect.KClass

public class FavoriteBackupDAO_Impl(
    private val __db: RoomDatabase,
) : FavoriteBackupDAO() {
    /**
     * Fetched on first use rather than at construction, so the database's type-converter registry
     * is read only when a date is first converted.
     */
    private val __converters: Lazy<Converters> = lazy { converters(__db) }

    private val __insertAdapterOfFavoriteBackup: EntityInsertAdapter<FavoriteBackup> = object : EntityInsertAdapter<FavoriteBackup>() {
        // `nullif(?, 0)` turns an id of 0 into NULL so SQLite assigns a fresh rowid: id 0 inserts
        // a new row, while id 5 replaces any existing row 5 because of OR REPLACE.
        public override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_backup` (`key`,`rusId`,`data`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,nullif(?, 0),?,?)"

        public override fun bind(statement: SQLiteStatement, entity: FavoriteBackup) {
            statement.bindText(1, entity.key)
            val _tmpRusId: Int? = entity.rusId
            // A null `rusId` is stored as SQL NULL rather than 0, so the row's null state survives
            // a read back.
            if (_tmpRusId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpRusId.toLong())
            }
            val _tmpData: String? = entity.data
            if (_tmpData == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpData)
            }
            statement.bindLong(4, entity.id)
            statement.bindLong(5, __converters.value.dateToLong(entity.creationDate))
            statement.bindLong(6, __converters.value.dateToLong(entity.modifiedDate))
        }
    }

    /**
     * Matches only on `id`; no other field of the passed entity affects which row is removed.
     */
    private val __deleteAdapterOfFavoriteBackup: EntityDeleteOrUpdateAdapter<FavoriteBackup> = object : EntityDeleteOrUpdateAdapter<FavoriteBackup>() {
        public override fun createQuery(): String = "DELETE FROM `favorite_backup` WHERE `id` = ?"

        public override fun bind(statement: SQLiteStatement, entity: FavoriteBackup) {
            statement.bindLong(1, entity.id)
        }
    }

    private val __updateAdapterOfFavoriteBackup: EntityDeleteOrUpdateAdapter<FavoriteBackup> = object : EntityDeleteOrUpdateAdapter<FavoriteBackup>() {
        // OR ABORT makes a constraint violation fail the statement instead of silently replacing
        // or skipping rows.
        public override fun createQuery(): String = "UPDATE OR ABORT `favorite_backup` SET `key` = ?,`rusId` = ?,`data` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

        public override fun bind(statement: SQLiteStatement, entity: FavoriteBackup) {
            statement.bindText(1, entity.key)
            val _tmpRusId: Int? = entity.rusId
            if (_tmpRusId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpRusId.toLong())
            }
            val _tmpData: String? = entity.data
            if (_tmpData == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpData)
            }
            statement.bindLong(4, entity.id)
            statement.bindLong(5, __converters.value.dateToLong(entity.creationDate))
            statement.bindLong(6, __converters.value.dateToLong(entity.modifiedDate))
            // The id is bound twice, once at placeholder 4 for the SET list and once at 7 for the
            // WHERE clause, so the row is rewritten in place under the same id.
            statement.bindLong(7, entity.id)
        }
    }

    /**
     * Looks columns up by name, so it works for any result that carries some or all of the table's
     * columns, such as `SELECT *` or a narrower projection.
     */
    private fun __entityStatementConverter_czSeznamSbrowserModelFavoriteBackup(statement: SQLiteStatement): FavoriteBackup {
        val _columnIndexOfKey: Int = getColumnIndex(statement, "key")
        val _columnIndexOfRusId: Int = getColumnIndex(statement, "rusId")
        val _columnIndexOfData: Int = getColumnIndex(statement, "data")
        val _columnIndexOfId: Int = getColumnIndex(statement, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
        val _item: FavoriteBackup = FavoriteBackup()
        // `getColumnIndex` gives -1 for a column absent from the result, and the field then keeps
        // the default from `FavoriteBackup()`.
        if (_columnIndexOfKey != -1) {
            _item.key = statement.getText(_columnIndexOfKey)
        }
        if (_columnIndexOfRusId != -1) {
            if (statement.isNull(_columnIndexOfRusId)) {
                _item.rusId = null
            } else {
                // The integer column is read as a Long and narrowed with `toInt()`, which keeps
                // only the low 32 bits of a value outside the Int range.
                _item.rusId = statement.getLong(_columnIndexOfRusId).toInt()
            }
        }
        if (_columnIndexOfData != -1) {
            if (statement.isNull(_columnIndexOfData)) {
                _item.data = null
            } else {
                _item.data = statement.getText(_columnIndexOfData)
            }
        }
        if (_columnIndexOfId != -1) {
            _item.id = statement.getLong(_columnIndexOfId)
        }
        if (_columnIndexOfCreationDate != -1) {
            val _tmp: Long = statement.getLong(_columnIndexOfCreationDate)
            _item.creationDate = __converters.value.longToWidgetDate(_tmp)
        }
        if (_columnIndexOfModifiedDate != -1) {
            val _tmp_1: Long = statement.getLong(_columnIndexOfModifiedDate)
            _item.modifiedDate = __converters.value.longToWidgetDate(_tmp_1)
        }
        return _item
    }

    /**
     * Every item is inserted in one transaction, and the returned rowids follow the order of
     * `items`.
     */
    public override suspend fun insertAll(items: List<FavoriteBackup>): List<Long> = performSuspending(__db, false, true) { _connection -> __insertAdapterOfFavoriteBackup.insertAndReturnIdsList(_connection, items) }

    /**
     * Returns an open Cursor from the database, and the caller must close it.
     */
    public override fun rawQuery(query: SupportSQLiteQuery): Cursor = __db.query(query)

    public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
        // Copies the caller's SQL and bind arguments into a `RoomRawQuery`, whose binding function
        // is later applied to a statement prepared on the connection.
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                // Reads column 0 of the first row as the count, for example from `SELECT
                // COUNT(*)`, and returns 0 when the query yields no row.
                if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): FavoriteBackup? {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                // Maps only the first row the statement yields, or returns null when it yields
                // none.
                if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelFavoriteBackup(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): FavoriteBackup? {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelFavoriteBackup(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<FavoriteBackup> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<FavoriteBackup> = ArrayList()
                // Each `step()` advances one row, so the list keeps the query's row order and is
                // empty when no row matches.
                while (_stmt.step()) {
                    _result.add(__entityStatementConverter_czSeznamSbrowserModelFavoriteBackup(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun remove(item: FavoriteBackup) {
        performSuspending(__db, false, true) { _connection -> __deleteAdapterOfFavoriteBackup.handle(_connection, item) }
    }

    public override fun restoreAll(rusId: Int?) {
        // Runs the superclass's `restoreAll` inside a transaction and blocks the calling thread
        // until it finishes, so it must not be called on the main thread.
        performBlocking(__db, false, true) { _ -> super@FavoriteBackupDAO_Impl.restoreAll(rusId) }
    }

    /**
     * Returns the rowid of the inserted or replaced row, which is a new id when `item.id` was 0.
     */
    public override suspend fun insert(item: FavoriteBackup): Long = performSuspending(__db, false, true) { _connection -> __insertAdapterOfFavoriteBackup.insertAndReturnId(_connection, item) }

    public override fun update(item: FavoriteBackup) {
        // Blocks the caller, unlike the suspending writes, and changes nothing when no row has
        // `item.id`.
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfFavoriteBackup.handle(_connection, item) }
    }

    public companion object {
        private fun converters(__db: RoomDatabase): Converters {
            val converterFromDIKt = __db.getTypeConverter<Converters>(Converters::class)
            // Throws `IllegalStateException` when the database was built without a `Converters`
            // instance, so every date read or write depends on that registration.
            if (converterFromDIKt == null) error("Required value was null.")
            return converterFromDIKt
        }

        /**
         * Lists `Converters` as the one type converter this DAO requires to be available from the
         * database.
         */
        public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
    }
}
