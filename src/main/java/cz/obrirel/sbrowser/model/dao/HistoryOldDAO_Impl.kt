/*
 * Implements HistoryOldDAO on a RoomDatabase for the `history_deprecated` table. Three statement
 * adapters bind HistoryOld fields to positional parameters: insert-or-replace, delete by id, and
 * update by id. A private row reader turns a result row back into a HistoryOld. Write methods go
 * through performSuspending, or performBlocking for update, with flags (false, true), while the
 * raw-query methods use (true, false). Each raw query copies the caller's SupportSQLiteQuery,
 * prepares its SQL on the connection, replays its bindings, steps and closes the statement in
 * finally. Dates are converted by a Converters instance fetched lazily from the database, so that
 * converter must be registered before any date column is written or read.
 */
package cz.obrirel.sbrowser.model.dao

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import android.database.Cursor
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.HistoryOld
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import androidx.room.RoomRawQuery as SqlStatement
import androidx.room.RoomSQLiteQuery as StatementCompiler
import androidx.sqlite.db.SupportSQLiteQuery as SupportQuery
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

/**
 * Every database access goes through the injected RoomDatabase; the adapters and the lazy
 * converter below are built once per DAO instance and reused for each call.
 */
class HistoryOldDAO_Impl(
    private val __db: RoomDatabase,
) : HistoryOldDAO() {
    /**
     * An id of 0 is turned into NULL by nullif, which lets SQLite pick the key, while any other id
     * is stored as given; OR REPLACE removes a conflicting row before inserting. Example: id 0
     * yields a fresh id, and id 7 overwrites row 7 if it exists.
     */
    private val __insertAdapterOfHistoryOld: InsertionAdapter<HistoryOld> =
        object : InsertionAdapter<HistoryOld>() {
            public override fun createQuery(): String =
                "INSERT OR REPLACE INTO `history_deprecated` (`url`,`normalizedUrl`,`urlName`,`urlNameCzech`,`urlVisited`,`urlTyped`,`lastVisit`,`score`,`domain2`,`domains`,`color`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

            // Parameter positions 1 to 14 must match the column order in createQuery exactly;
            // adding or reordering a column means changing both together.
            public override fun bind(statement: SQLiteStatement, entity: HistoryOld) {
                val _tmpUrl: String? = entity.url
                if (_tmpUrl == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, _tmpUrl)
                }
                val _tmpNormalizedUrl: String? = entity.normalizedUrl
                if (_tmpNormalizedUrl == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmpNormalizedUrl)
                }
                val _tmpUrlName: String? = entity.urlName
                if (_tmpUrlName == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpUrlName)
                }
                val _tmpUrlNameCzech: String? = entity.urlNameCzech
                if (_tmpUrlNameCzech == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmpUrlNameCzech)
                }
                // The value is narrowed to Int and then widened to Long, since SQLite stores
                // integers as 64-bit; a null field binds SQL NULL rather than 0.
                val _tmpUrlVisited: Int? = entity.urlVisited?.let { it.toInt() }
                if (_tmpUrlVisited == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, _tmpUrlVisited.toLong())
                }
                val _tmpUrlTyped: Int? = entity.urlTyped?.let { it.toInt() }
                if (_tmpUrlTyped == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmpUrlTyped.toLong())
                }
                // The converter is only called for a non-null date, so a missing last visit is
                // stored as NULL and never as a converted default.
                val _tmpLastVisit: Long? = entity.lastVisit?.let { __converters().dateToLong(it) }
                if (_tmpLastVisit == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmpLastVisit)
                }
                val _tmpScore: Double? = entity.score
                if (_tmpScore == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindDouble(8, _tmpScore)
                }
                val _tmpDomain2: String? = entity.domain2
                if (_tmpDomain2 == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, _tmpDomain2)
                }
                val _tmpDomains: String? = entity.domains
                if (_tmpDomains == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmpDomains)
                }
                // These four fields are bound with no null check, so the entity must always carry
                // a colour, an id and both dates; position 12 is the one wrapped by nullif in the
                // SQL.
                statement.bindLong(11, entity.color.toLong())
                statement.bindLong(12, entity.id)
                statement.bindLong(13, __converters().dateToLong(entity.creationDate))
                statement.bindLong(14, __converters().dateToLong(entity.modifiedDate))
            }
        }

    /**
     * Rows are matched only on id, so every other field of the passed entity is ignored; an id
     * with no row deletes nothing.
     */
    private val __deleteAdapterOfHistoryOld: EntityDeletionOrUpdateAdapter<HistoryOld> =
        object : EntityDeletionOrUpdateAdapter<HistoryOld>() {
            public override fun createQuery(): String =
                "DELETE FROM `history_deprecated` WHERE `id` = ?"

            public override fun bind(statement: SQLiteStatement, entity: HistoryOld) {
                statement.bindLong(1, entity.id)
            }
        }

    /**
     * UPDATE OR ABORT undoes this statement's changes on a constraint violation, and an entity
     * whose id is absent from the table updates zero rows without error.
     */
    private val __updateAdapterOfHistoryOld: EntityDeletionOrUpdateAdapter<HistoryOld> =
        object : EntityDeletionOrUpdateAdapter<HistoryOld>() {
            public override fun createQuery(): String =
                "UPDATE OR ABORT `history_deprecated` SET `url` = ?,`normalizedUrl` = ?,`urlName` = ?,`urlNameCzech` = ?,`urlVisited` = ?,`urlTyped` = ?,`lastVisit` = ?,`score` = ?,`domain2` = ?,`domains` = ?,`color` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

            // Positions 1 to 14 repeat the insert binding in the same order, and position 15 binds
            // id again for the WHERE clause. The row's id is therefore rewritten to its own value.
            public override fun bind(statement: SQLiteStatement, entity: HistoryOld) {
                val _tmpUrl: String? = entity.url
                if (_tmpUrl == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, _tmpUrl)
                }
                val _tmpNormalizedUrl: String? = entity.normalizedUrl
                if (_tmpNormalizedUrl == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmpNormalizedUrl)
                }
                val _tmpUrlName: String? = entity.urlName
                if (_tmpUrlName == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpUrlName)
                }
                val _tmpUrlNameCzech: String? = entity.urlNameCzech
                if (_tmpUrlNameCzech == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmpUrlNameCzech)
                }
                val _tmpUrlVisited: Int? = entity.urlVisited?.let { it.toInt() }
                if (_tmpUrlVisited == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, _tmpUrlVisited.toLong())
                }
                val _tmpUrlTyped: Int? = entity.urlTyped?.let { it.toInt() }
                if (_tmpUrlTyped == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmpUrlTyped.toLong())
                }
                val _tmpLastVisit: Long? = entity.lastVisit?.let { __converters().dateToLong(it) }
                if (_tmpLastVisit == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmpLastVisit)
                }
                val _tmpScore: Double? = entity.score
                if (_tmpScore == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindDouble(8, _tmpScore)
                }
                val _tmpDomain2: String? = entity.domain2
                if (_tmpDomain2 == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, _tmpDomain2)
                }
                val _tmpDomains: String? = entity.domains
                if (_tmpDomains == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmpDomains)
                }
                statement.bindLong(11, entity.color.toLong())
                statement.bindLong(12, entity.id)
                statement.bindLong(13, __converters().dateToLong(entity.creationDate))
                statement.bindLong(14, __converters().dateToLong(entity.modifiedDate))
                // Binding id at both 12 and 15 means update cannot move a row to a new id; the
                // WHERE always targets the entity's current id.
                statement.bindLong(15, entity.id)
            }
        }

    /**
     * checkNotNull throws IllegalStateException on first use if the database has no Converters
     * registered, so a missing converter surfaces at the first date conversion, not at
     * construction.
     */
    private val __converters: Lazy<Converters> = lazy {
        checkNotNull(__db.getTypeConverter(Converters::class))
    }

    /**
     * Every bind and read calls this accessor, so the converter is resolved once and shared across
     * all adapters and the row reader.
     */
    private fun __converters(): Converters = __converters.value

    // Columns missing from the result set leave the entity's defaults untouched.
    private fun __entityStatementConverter_czSeznamSbrowserModelHistoryOld(statement: SQLiteStatement): HistoryOld {
        // Columns are located by name on each call, and getColumnIndex returns -1 when a name is
        // absent. The reader therefore accepts any column order or subset a raw query returns.
        val _columnIndexOfUrl: Int = getColumnIndex(statement, "url")
        val _columnIndexOfNormalizedUrl: Int = getColumnIndex(statement, "normalizedUrl")
        val _columnIndexOfUrlName: Int = getColumnIndex(statement, "urlName")
        val _columnIndexOfUrlNameCzech: Int = getColumnIndex(statement, "urlNameCzech")
        val _columnIndexOfUrlVisited: Int = getColumnIndex(statement, "urlVisited")
        val _columnIndexOfUrlTyped: Int = getColumnIndex(statement, "urlTyped")
        val _columnIndexOfLastVisit: Int = getColumnIndex(statement, "lastVisit")
        val _columnIndexOfScore: Int = getColumnIndex(statement, "score")
        val _columnIndexOfDomain2: Int = getColumnIndex(statement, "domain2")
        val _columnIndexOfDomains: Int = getColumnIndex(statement, "domains")
        val _columnIndexOfColor: Int = getColumnIndex(statement, "color")
        val _columnIndexOfId: Int = getColumnIndex(statement, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
        // The no-argument constructor provides the starting values that any skipped column keeps.
        val _entity = HistoryOld()
        if (_columnIndexOfUrl != -1) {
            if (statement.isNull(_columnIndexOfUrl)) {
                _entity.url = null
            } else {
                _entity.url = statement.getText(_columnIndexOfUrl)
            }
        }
        if (_columnIndexOfNormalizedUrl != -1) {
            if (statement.isNull(_columnIndexOfNormalizedUrl)) {
                _entity.normalizedUrl = null
            } else {
                _entity.normalizedUrl = statement.getText(_columnIndexOfNormalizedUrl)
            }
        }
        if (_columnIndexOfUrlName != -1) {
            if (statement.isNull(_columnIndexOfUrlName)) {
                _entity.urlName = null
            } else {
                _entity.urlName = statement.getText(_columnIndexOfUrlName)
            }
        }
        if (_columnIndexOfUrlNameCzech != -1) {
            if (statement.isNull(_columnIndexOfUrlNameCzech)) {
                _entity.urlNameCzech = null
            } else {
                _entity.urlNameCzech = statement.getText(_columnIndexOfUrlNameCzech)
            }
        }
        if (_columnIndexOfUrlVisited != -1) {
            if (statement.isNull(_columnIndexOfUrlVisited)) {
                _entity.urlVisited = null
            } else {
                _entity.urlVisited = statement.getLong(_columnIndexOfUrlVisited).toInt()
            }
        }
        if (_columnIndexOfUrlTyped != -1) {
            if (statement.isNull(_columnIndexOfUrlTyped)) {
                _entity.urlTyped = null
            } else {
                _entity.urlTyped = statement.getLong(_columnIndexOfUrlTyped).toInt()
            }
        }
        // The stored Long is checked for null before conversion, so a NULL last visit yields a
        // null date instead of a date built from 0.
        if (_columnIndexOfLastVisit != -1) {
            val _tmpLastVisit: Long?
            if (statement.isNull(_columnIndexOfLastVisit)) {
                _tmpLastVisit = null
            } else {
                _tmpLastVisit = statement.getLong(_columnIndexOfLastVisit)
            }
            if (_tmpLastVisit == null) {
                _entity.lastVisit = null
            } else {
                _entity.lastVisit = __converters().longToWidgetDate(_tmpLastVisit)
            }
        }
        if (_columnIndexOfScore != -1) {
            if (statement.isNull(_columnIndexOfScore)) {
                _entity.score = null
            } else {
                _entity.score = statement.getDouble(_columnIndexOfScore)
            }
        }
        if (_columnIndexOfDomain2 != -1) {
            if (statement.isNull(_columnIndexOfDomain2)) {
                _entity.domain2 = null
            } else {
                _entity.domain2 = statement.getText(_columnIndexOfDomain2)
            }
        }
        if (_columnIndexOfDomains != -1) {
            if (statement.isNull(_columnIndexOfDomains)) {
                _entity.domains = null
            } else {
                _entity.domains = statement.getText(_columnIndexOfDomains)
            }
        }
        // Colour, id and both dates are read with no isNull check. SQLite reports NULL as 0
        // through getLong, so a NULL creationDate reaches longToWidgetDate as 0.
        if (_columnIndexOfColor != -1) {
            _entity.color = statement.getLong(_columnIndexOfColor).toInt()
        }
        if (_columnIndexOfId != -1) {
            _entity.id = statement.getLong(_columnIndexOfId)
        }
        if (_columnIndexOfCreationDate != -1) {
            val _tmpCreationDate: Long = statement.getLong(_columnIndexOfCreationDate)
            _entity.creationDate = __converters().longToWidgetDate(_tmpCreationDate)
        }
        if (_columnIndexOfModifiedDate != -1) {
            val _tmpModifiedDate: Long = statement.getLong(_columnIndexOfModifiedDate)
            _entity.modifiedDate = __converters().longToWidgetDate(_tmpModifiedDate)
        }
        return _entity
    }

    /**
     * Runs the insert in a write transaction and returns the row id SQLite reports for the
     * inserted row. With id 0, this is the newly assigned key.
     */
    override suspend fun insert(item: HistoryOld): Long = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfHistoryOld.insertAndReturnId(_connection, item)
    }

    /**
     * Deletes the row whose id matches item.id inside a write transaction; the number of affected
     * rows is discarded.
     */
    override suspend fun remove(item: HistoryOld) {
        performSuspending(__db, false, true) { _connection ->
            __deleteAdapterOfHistoryOld.handle(_connection, item)
        }
    }

    /**
     * Unlike the other writes, this one blocks the calling thread until the update finishes, so it
     * must be called from a context where blocking is acceptable.
     */
    override fun update(item: HistoryOld) {
        performBlocking(__db, false, true) { _connection ->
            __updateAdapterOfHistoryOld.handle(_connection, item)
        }
    }

    /**
     * All items are inserted in one transaction through the same insert-or-replace statement, and
     * the returned ids follow the order of the input list. An empty list returns an empty list.
     */
    override suspend fun insertAll(items: List<HistoryOld>): List<Long> =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfHistoryOld.insertAndReturnIdsList(_connection, items)
        }

    /**
     * The query goes straight to the database and the returned Cursor is left open, so the caller
     * must close it.
     */
    override fun rawQuery(query: SupportQuery): Cursor = __db.query(query)

    override suspend fun rawQueryCountItems(query: SupportQuery): Int {
        // copyFrom captures the caller's SQL and bound arguments, so the bindings can be replayed
        // on the statement prepared inside the connection block.
        val _internalQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
        val _sql: String = _internalQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _internalQuery.getBindingFunction().invoke(_stmt)
                // Only column 0 of the first row is read, and an empty result gives 0. Example: a
                // count query returning 42 yields 42, and a Long above Int.MAX_VALUE wraps through
                // toInt.
                if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                // Closing in finally releases the prepared statement even when binding or stepping
                // throws.
                _stmt.close()
            }
        }
    }

    /**
     * Returns the first row mapped through the row reader, or null when the query yields no rows;
     * any later rows are not read.
     */
    override suspend fun rawQueryGetItem(query: SupportQuery): HistoryOld? {
        val _internalQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
        val _sql: String = _internalQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _internalQuery.getBindingFunction().invoke(_stmt)
                if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelHistoryOld(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun rawQueryGetItems(query: SupportQuery): List<HistoryOld> {
        val _internalQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
        val _sql: String = _internalQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _internalQuery.getBindingFunction().invoke(_stmt)
                // Each step maps one row, so the list keeps the query's row order and is empty
                // when nothing matches.
                val _result: MutableList<HistoryOld> = mutableListOf()
                while (_stmt.step()) {
                    _result.add(__entityStatementConverter_czSeznamSbrowserModelHistoryOld(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs the given query with the same flags as the other raw reads and returns its first row
     * mapped to HistoryOld, or null when it produces no row.
     */
    override suspend fun rawQueryDelete(query: SupportQuery): HistoryOld? {
        val _internalQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
        val _sql: String = _internalQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _internalQuery.getBindingFunction().invoke(_stmt)
                if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelHistoryOld(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Lists the converter classes this DAO needs; it must name every converter that
         * __converters() looks up, here only Converters.
         */
        public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
    }
}
