/*
 * Maps FavoriteChangelog objects to and from rows of the favorite_changelog table on a Room
 * database. Inserts, deletes and updates go through three adapters, each pairing one SQL statement
 * with a bind function for the entity's fields. Reads take a caller-built SupportSQLiteQuery, copy
 * it into a RoomRawQuery, prepare it on a connection and map rows back by column name through
 * entityStatementConverter. Dates pass through Converters, which is fetched lazily from the
 * database, so it must be registered there before the first bind or read.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.FavoriteChangelog
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.room.RoomRawQuery as SqlStatement
import androidx.room.RoomSQLiteQuery as StatementCompiler
import androidx.sqlite.db.SupportSQLiteQuery as SupportQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

/**
 * Write operations run in a transaction (third performSuspending/performBlocking argument true).
 * The raw-query reads run on a read-only connection without a transaction.
 */
class FavoriteChangelogDAO_Impl(
    db: RoomDatabase,
) : FavoriteChangelogDAO() {
    private val db: RoomDatabase

    /**
     * Resolved on first use rather than at construction; checkNotNull throws IllegalStateException
     * if the database has no Converters instance registered.
     */
    private val converters: Converters by lazy { fetchConvertersImpl(db) }

    private val insertAdapter = object : InsertionAdapter<FavoriteChangelog>() {
        public override fun createQuery(): String =
            "INSERT OR REPLACE INTO `favorite_changelog` (`key`,`rusId`,`orderNum`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,nullif(?, 0),?,?)"

        public override fun bind(statement: SQLiteStatement, entity: FavoriteChangelog) {
            statement.bindText(1, entity.key)
            // Nullable Int columns are bound as NULL or widened to Long, because SQLiteStatement
            // has no Int binder.
            val _tmpRusId: Int? = entity.rusId
            if (_tmpRusId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpRusId.toLong())
            }
            val _tmpOrderNum: Int? = entity.orderNum
            if (_tmpOrderNum == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(3, _tmpOrderNum.toLong())
            }
            // Parameter 4 feeds nullif in the SQL, so 0 here is not stored as 0.
            statement.bindLong(4, entity.id)
            statement.bindLong(5, converters.dateToLong(entity.creationDate))
            statement.bindLong(6, converters.dateToLong(entity.modifiedDate))
        }
    }

    private val deleteAdapter = object : EntityDeletionOrUpdateAdapter<FavoriteChangelog>() {
        public override fun createQuery(): String = "DELETE FROM `favorite_changelog` WHERE `id` = ?"

        public override fun bind(statement: SQLiteStatement, entity: FavoriteChangelog) {
            statement.bindLong(1, entity.id)
        }
    }

    private val updateAdapter = object : EntityDeletionOrUpdateAdapter<FavoriteChangelog>() {
        // OR ABORT stops the statement on a constraint violation. The row is chosen by the old id
        // in parameter 7, and id is also rewritten from parameter 6.
        public override fun createQuery(): String = "UPDATE OR ABORT `favorite_changelog` SET `key` = ?,`rusId` = ?,`orderNum` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

        public override fun bind(statement: SQLiteStatement, entity: FavoriteChangelog) {
            statement.bindText(1, entity.key)
            val _tmpRusId: Int? = entity.rusId
            if (_tmpRusId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpRusId.toLong())
            }
            val _tmpOrderNum: Int? = entity.orderNum
            if (_tmpOrderNum == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(3, _tmpOrderNum.toLong())
            }
            statement.bindLong(4, entity.id)
            statement.bindLong(5, converters.dateToLong(entity.creationDate))
            statement.bindLong(6, converters.dateToLong(entity.modifiedDate))
            // Both id parameters receive the same value, so an update never moves a row to a
            // different id.
            statement.bindLong(7, entity.id)
        }
    }

    init {
        // The constructor argument is kept for the DAO methods; the lazy converters read the
        // constructor parameter directly.
        this.db = db
    }

    /**
     * Columns are looked up by name, so a raw query may return any subset or order of columns. A
     * column that is absent yields index -1 and leaves that field at the default from
     * FavoriteChangelog().
     */
    private fun entityStatementConverter(statement: SQLiteStatement): FavoriteChangelog {
        val _cursorIndexOfKey: Int = getColumnIndex(statement, "key")
        val _cursorIndexOfRusId: Int = getColumnIndex(statement, "rusId")
        val _cursorIndexOfOrderNum: Int = getColumnIndex(statement, "orderNum")
        val _cursorIndexOfId: Int = getColumnIndex(statement, "id")
        val _cursorIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
        val _cursorIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
        val result: FavoriteChangelog = FavoriteChangelog()
        if (_cursorIndexOfKey == -1) {
        } else {
            result.key = statement.getText(_cursorIndexOfKey)
        }
        if (_cursorIndexOfRusId == -1) {
        } else {
            if (statement.isNull(_cursorIndexOfRusId)) {
                result.rusId = null
            } else {
                // Stored integers are read as Long and narrowed with toInt(), which keeps only the
                // low 32 bits; for example 4294967297 becomes 1.
                result.rusId = statement.getLong(_cursorIndexOfRusId).toInt()
            }
        }
        if (_cursorIndexOfOrderNum == -1) {
        } else {
            if (statement.isNull(_cursorIndexOfOrderNum)) {
                result.orderNum = null
            } else {
                result.orderNum = statement.getLong(_cursorIndexOfOrderNum).toInt()
            }
        }
        if (_cursorIndexOfId == -1) {
        } else {
            result.id = statement.getLong(_cursorIndexOfId)
        }
        if (_cursorIndexOfCreationDate == -1) {
        } else {
            val _tmp: Long = statement.getLong(_cursorIndexOfCreationDate)
            // The inverse of dateToLong used when binding, so a date survives a write and read
            // round trip through its Long form.
            result.creationDate = converters.longToWidgetDate(_tmp)
        }
        if (_cursorIndexOfModifiedDate == -1) {
        } else {
            val _tmp_1: Long = statement.getLong(_cursorIndexOfModifiedDate)
            result.modifiedDate = converters.longToWidgetDate(_tmp_1)
        }
        return result
    }

    /**
     * Returns one row id per item, in list order, all inside a single transaction.
     */
    override suspend fun insertAll(items: List<FavoriteChangelog>): List<Long> = performSuspending(db, false, true) { connection -> insertAllOnConnectionImpl(this, items, connection) }

    /**
     * Runs on the calling thread and hands back an open Cursor; the caller owns it and must close
     * it.
     */
    override fun rawQuery(query: SupportQuery): Cursor = db.query(query)

    override suspend fun rawQueryCountItems(query: SupportQuery): Int {
		// Copies the SupportSQLiteQuery's SQL and argument bindings into a RoomRawQuery so they
		// can be replayed on a SQLiteConnection.
		val statementSpec = StatementCompiler.copyFrom(query).toRoomRawQuery()
        return performSuspending(db, true, false) { connection -> rawQueryCountItemsOnConnectionImpl(statementSpec.sql, statementSpec, connection) }
    }

    override suspend fun rawQueryDelete(query: SupportQuery): FavoriteChangelog? {
		val statementSpec = StatementCompiler.copyFrom(query).toRoomRawQuery()
        // Runs as a read-only, non-transactional call like the other raw queries. It returns the
        // first result row mapped to an entity, or null if the query yields no row.
        return performSuspending(db, true, false) { connection -> rawQueryDeleteOnConnectionImpl(statementSpec.sql, statementSpec, this, connection) }
    }

    override suspend fun rawQueryGetItem(query: SupportQuery): FavoriteChangelog? {
		val statementSpec = StatementCompiler.copyFrom(query).toRoomRawQuery()
        return performSuspending(db, true, false) { connection -> rawQueryGetItemOnConnectionImpl(statementSpec.sql, statementSpec, this, connection) }
    }

    override suspend fun rawQueryGetItems(query: SupportQuery): List<FavoriteChangelog> {
		val statementSpec = StatementCompiler.copyFrom(query).toRoomRawQuery()
        return performSuspending(db, true, false) { connection -> rawQueryGetItemsOnConnectionImpl(statementSpec.sql, statementSpec, this, connection) }
    }

    /**
     * The returned Long is the id of the inserted or replacing row as reported by the insert
     * adapter.
     */
    override suspend fun insert(item: FavoriteChangelog): Long = performSuspending(db, false, true) { connection -> insertOnConnectionImpl(this, item, connection) }

    override suspend fun remove(item: FavoriteChangelog) {
        performSuspending(db, false, true) { connection -> removeOnConnectionImpl(this, item, connection) }
    }

    override fun update(item: FavoriteChangelog) {
        // Unlike the other write methods, this is not a suspend function and blocks the calling
        // thread until the update finishes.
        performBlocking(db, false, true) { connection -> updateOnConnectionImpl(this, item, connection) }
    }

    companion object {
        /**
         * Reads column 0 of the first row. For example, a SELECT COUNT(*) that matches 5 rows
         * returns 5, and a query that returns no row gives 0. Values above Int range are truncated
         * by toInt().
         */
        private fun rawQueryCountItemsOnConnectionImpl(sql: String, sqlStatement: SqlStatement, connection: SQLiteConnection): Int {
            val statement = connection.prepare(sql)
            try {
                sqlStatement.getBindingFunction().invoke(statement)
                return if (statement.step()) statement.getLong(0).toInt() else 0
            } finally {
                // Closing in finally releases the prepared statement even when binding or stepping
                // throws.
                statement.close()
            }
        }

        private fun rawQueryDeleteOnConnectionImpl(sql: String, sqlStatement: SqlStatement, _this: FavoriteChangelogDAO_Impl, connection: SQLiteConnection): FavoriteChangelog? {
            val statement = connection.prepare(sql)
            try {
                sqlStatement.getBindingFunction().invoke(statement)
                return if (statement.step()) _this.entityStatementConverter(statement) else null
            } finally {
                statement.close()
            }
        }

        private fun rawQueryGetItemOnConnectionImpl(sql: String, sqlStatement: SqlStatement, _this: FavoriteChangelogDAO_Impl, connection: SQLiteConnection): FavoriteChangelog? {
            val statement = connection.prepare(sql)
            try {
                sqlStatement.getBindingFunction().invoke(statement)
                // Only the first row is mapped; any further rows are left unread and dropped when
                // the statement closes.
                return if (statement.step()) _this.entityStatementConverter(statement) else null
            } finally {
                statement.close()
            }
        }

        private fun rawQueryGetItemsOnConnectionImpl(sql: String, sqlStatement: SqlStatement, _this: FavoriteChangelogDAO_Impl, connection: SQLiteConnection): List<FavoriteChangelog> {
            val statement = connection.prepare(sql)
            try {
                sqlStatement.getBindingFunction().invoke(statement)
                val _result: MutableList<FavoriteChangelog> = ArrayList<FavoriteChangelog>()
                // Each step() advances to the next row until it returns false. An empty result
                // gives an empty list, not null.
                while (statement.step()) {
                    val _item: FavoriteChangelog = _this.entityStatementConverter(statement)
                    _result.add(_item)
                }
                return _result
            } finally {
                statement.close()
            }
        }

        private fun removeOnConnectionImpl(_this: FavoriteChangelogDAO_Impl, item: FavoriteChangelog, connection: SQLiteConnection) {
            // The delete matches on id alone, so other fields of item do not affect which row is
            // removed.
            _this.deleteAdapter.handle(connection, item)
        }

        private fun updateOnConnectionImpl(_this: FavoriteChangelogDAO_Impl, item: FavoriteChangelog, connection: SQLiteConnection) {
            _this.updateAdapter.handle(connection, item)
        }

        private fun insertOnConnectionImpl(_this: FavoriteChangelogDAO_Impl, item: FavoriteChangelog, connection: SQLiteConnection): Long = _this.insertAdapter.insertAndReturnId(connection, item)

        private fun insertAllOnConnectionImpl(_this: FavoriteChangelogDAO_Impl, items: List<FavoriteChangelog>, connection: SQLiteConnection): List<Long> = _this.insertAdapter.insertAndReturnIdsList(connection, items)

        /**
         * getTypeConverter returns null when no Converters instance is registered on the database,
         * which checkNotNull turns into an exception at first use.
         */
        private fun fetchConvertersImpl(db: RoomDatabase): Converters = checkNotNull(db.getTypeConverter(Converters::class))

        /**
         * Lists the type converter classes this DAO needs from the database, here only Converters.
         */
        val requiredConverters: List<KClass<*>>
            get() = listOf(Converters::class)
    }
}
