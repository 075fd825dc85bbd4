/*
 * Stores and reads ClosedPanel rows in the closed_panels table through Room. Three statement
 * adapters, built once in init, turn an entity into an insert, a delete by id or an update, and
 * the methods that change data run them on a write connection inside a transaction. The raw-query
 * methods copy the caller's SupportQuery, bind its arguments, step the prepared statement and turn
 * rows into ClosedPanel objects through one shared row converter. Dates pass through the shared
 * Converters instance in both directions, so binding and reading both need that converter
 * registered on the database.
 */
package cz.obrirel.sbrowser.model.dao

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import android.database.Cursor
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.Converters
import java.util.Date
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery as RoomQueryPool
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery as SupportQuery
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

@Suppress("ClassName", "NAME_SHADOWING", "LocalVariableName", "RedundantBlockChain")
public class ClosedPanelDAO_Impl(
    private val __db: RoomDatabase,
) : ClosedPanelDAO() {
    /**
     * Looked up on first use, not at construction; checkNotNull throws IllegalStateException if
     * the database has no Converters instance registered, which is why requiredConverters names
     * that class.
     */
    private val __converters: Converters by lazy {
        checkNotNull(__db.getTypeConverter(Converters::class))
    }

    private val __insertAdapterOfClosedPanel: InsertionAdapter<ClosedPanel>

    private val __deleteAdapterOfClosedPanel: EntityDeletionOrUpdateAdapter<ClosedPanel>

    private val __updateAdapterOfClosedPanel: EntityDeletionOrUpdateAdapter<ClosedPanel>

    init {
        this.__insertAdapterOfClosedPanel = object : InsertionAdapter<ClosedPanel>() {
            // nullif turns a bound id of 0 into NULL, so a panel with id 0 is written without an
            // explicit id, while a panel with id 7 is written with id 7 and, under OR REPLACE,
            // replaces a row that conflicts with it on a unique key.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `closed_panels` (`url`,`rusId`,`title`,`closedTime`,`color`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,nullif(?, 0),?,?)"

            // Parameter indexes are 1-based and follow the column list order; nullable fields bind
            // SQL NULL explicitly, while color, id and both non-null dates always bind a number.
            override fun bind(statement: SQLiteStatement, entity: ClosedPanel) {
                val _tmpUrl: String? = entity.url
                if (_tmpUrl == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, _tmpUrl)
                }
                val _tmpRusId: Int? = entity.rusId
                if (_tmpRusId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpRusId.toLong())
                }
                val _tmpTitle: String? = entity.title
                if (_tmpTitle == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpTitle)
                }
                val _tmp: Date? = entity.closedTime
                // A null closedTime skips the converter entirely and binds NULL to slot 4.
                val _tmp_1: Long? = if (_tmp == null) null else __converters.dateToLong(_tmp)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmp_1)
                }
                statement.bindLong(5, entity.color.toLong())
                // Slot 6 is the argument of nullif, so an id of 0 here becomes NULL in the stored
                // row.
                statement.bindLong(6, entity.id)
                val _tmp_2: Long = __converters.dateToLong(entity.creationDate)
                statement.bindLong(7, _tmp_2)
                val _tmp_3: Long = __converters.dateToLong(entity.modifiedDate)
                statement.bindLong(8, _tmp_3)
            }
        }
        this.__deleteAdapterOfClosedPanel = object : EntityDeletionOrUpdateAdapter<ClosedPanel>() {
            // Matches on id alone, so the other fields of the passed entity do not affect which
            // row is deleted.
            override fun createQuery(): String = "DELETE FROM `closed_panels` WHERE `id` = ?"

            override fun bind(statement: SQLiteStatement, entity: ClosedPanel) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfClosedPanel = object : EntityDeletionOrUpdateAdapter<ClosedPanel>() {
            // OR ABORT makes a constraint violation, such as moving to an id that another row
            // already has, fail this statement instead of replacing the other row.
            override fun createQuery(): String =
                "UPDATE OR ABORT `closed_panels` SET `url` = ?,`rusId` = ?,`title` = ?,`closedTime` = ?,`color` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

            override fun bind(statement: SQLiteStatement, entity: ClosedPanel) {
                val _tmpUrl: String? = entity.url
                if (_tmpUrl == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, _tmpUrl)
                }
                val _tmpRusId: Int? = entity.rusId
                if (_tmpRusId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpRusId.toLong())
                }
                val _tmpTitle: String? = entity.title
                if (_tmpTitle == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpTitle)
                }
                val _tmp: Date? = entity.closedTime
                val _tmp_1: Long? = if (_tmp == null) null else __converters.dateToLong(_tmp)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmp_1)
                }
                statement.bindLong(5, entity.color.toLong())
                statement.bindLong(6, entity.id)
                val _tmp_2: Long = __converters.dateToLong(entity.creationDate)
                statement.bindLong(7, _tmp_2)
                val _tmp_3: Long = __converters.dateToLong(entity.modifiedDate)
                statement.bindLong(8, _tmp_3)
                // Slot 9 is the WHERE id and is bound from the same entity.id as slot 6, so the
                // row is found by its current id and its id column is rewritten to that same
                // value.
                statement.bindLong(9, entity.id)
            }
        }
    }

    /**
     * Runs as a write inside a transaction and returns the row id that the insert produced.
     */
    override suspend fun insert(item: ClosedPanel): Long = performSuspending(__db, false, true) { _connection ->
        val _result = __insertAdapterOfClosedPanel.insertAndReturnId(_connection, item)
        _result
    }

    /**
     * All items are inserted in one transaction, and the returned ids follow the order of items.
     */
    override suspend fun insertAll(items: List<ClosedPanel>): List<Long> = performSuspending(__db, false, true) { _connection ->
        val _result = __insertAdapterOfClosedPanel.insertAndReturnIdsList(_connection, items)
        _result
    }

    /**
     * The row is chosen by item.id alone, and the count returned by handle is discarded.
     */
    override suspend fun remove(item: ClosedPanel) {
        performSuspending(__db, false, true) { _connection ->
            __deleteAdapterOfClosedPanel.handle(_connection, item)
        }
    }

    // Runs the base implementation inside a write transaction.
    public override fun deleteClosePanelsInternal(closedPanels: List<ClosedPanel>) {
        performBlocking(__db, false, true) { _connection ->
            super@ClosedPanelDAO_Impl.deleteClosePanelsInternal(closedPanels)
        }
    }

    /**
     * Blocks the calling thread until the write transaction completes; the row to change is found
     * by item.id.
     */
    override fun update(item: ClosedPanel) {
        performBlocking(__db, false, true) { _connection ->
            __updateAdapterOfClosedPanel.handle(_connection, item)
        }
    }

    /**
     * Hands the query straight to the database; the returned Cursor is not closed here, so closing
     * it falls to the caller.
     */
    override fun rawQuery(query: SupportQuery): Cursor = __db.query(query)

    override suspend fun rawQueryGetItems(query: SupportQuery): List<ClosedPanel> {
        // Copies the query into Room's raw form so that its SQL text and argument binder can be
        // applied to the connection that performSuspending supplies.
        val _rawQuery = RoomQueryPool.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result = ArrayList<ClosedPanel>()
                // Each stepped row becomes a new ClosedPanel; a query with no rows gives an empty
                // list, never null.
                while (_stmt.step()) {
                    _result.add(__entityStatementConverter_czSeznamSbrowserModelClosedPanel(_stmt))
                }
                _result
            } finally {
                // Closed in finally so the statement is released even when binding or row
                // conversion throws.
                _stmt.close()
            }
        }
    }

    override suspend fun rawQueryGetItem(query: SupportQuery): ClosedPanel? {
        val _rawQuery = RoomQueryPool.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                // Only the first row is read; further rows are ignored, and a query with no rows
                // gives null.
                if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelClosedPanel(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun rawQueryCountItems(query: SupportQuery): Int {
        val _rawQuery = RoomQueryPool.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                // Expects the count in the first column of the first row; for example, a SELECT
                // COUNT(*) that yields 3 returns 3, and a query with no rows returns 0. toInt
                // truncates values beyond the Int range.
                if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs the given query and returns its first row as a ClosedPanel, or null when it yields no
     * row.
     */
    override suspend fun rawQueryDelete(query: SupportQuery): ClosedPanel? {
        val _rawQuery = RoomQueryPool.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelClosedPanel(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Builds one ClosedPanel from the statement's current row and looks up each column by name, so
     * a raw query may select any subset of the columns in any order. An absent column gives index
     * -1, and the matching field keeps the value set by ClosedPanel().
     */
    private fun __entityStatementConverter_czSeznamSbrowserModelClosedPanel(statement: SQLiteStatement): ClosedPanel {
        val _columnIndexOfUrl: Int = getColumnIndex(statement, "url")
        val _columnIndexOfRusId: Int = getColumnIndex(statement, "rusId")
        val _columnIndexOfTitle: Int = getColumnIndex(statement, "title")
        val _columnIndexOfClosedTime: Int = getColumnIndex(statement, "closedTime")
        val _columnIndexOfColor: Int = getColumnIndex(statement, "color")
        val _columnIndexOfId: Int = getColumnIndex(statement, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
        val _entity: ClosedPanel = ClosedPanel()
        if (_columnIndexOfUrl != -1) {
            if (statement.isNull(_columnIndexOfUrl)) {
                _entity.url = null
            } else {
                _entity.url = statement.getText(_columnIndexOfUrl)
            }
        }
        if (_columnIndexOfRusId != -1) {
            if (statement.isNull(_columnIndexOfRusId)) {
                _entity.rusId = null
            } else {
                // Read as a 64-bit integer and narrowed with toInt.
                _entity.rusId = statement.getLong(_columnIndexOfRusId).toInt()
            }
        }
        if (_columnIndexOfTitle != -1) {
            if (statement.isNull(_columnIndexOfTitle)) {
                _entity.title = null
            } else {
                _entity.title = statement.getText(_columnIndexOfTitle)
            }
        }
        if (_columnIndexOfClosedTime != -1) {
            // NULL is checked first, so a stored NULL leaves closedTime null instead of passing
            // through longToWidgetDate.
            val _tmp: Long? = if (statement.isNull(_columnIndexOfClosedTime)) {
                null
            } else {
                statement.getLong(_columnIndexOfClosedTime)
            }
            if (_tmp == null) {
                _entity.closedTime = null
            } else {
                _entity.closedTime = __converters.longToWidgetDate(_tmp)
            }
        }
        if (_columnIndexOfColor != -1) {
            // color, id and the two dates are read without a NULL check, so rows read here are
            // expected to hold values in those columns.
            _entity.color = statement.getLong(_columnIndexOfColor).toInt()
        }
        if (_columnIndexOfId != -1) {
            _entity.id = statement.getLong(_columnIndexOfId)
        }
        if (_columnIndexOfCreationDate != -1) {
            val _tmp_2: Long = statement.getLong(_columnIndexOfCreationDate)
            _entity.creationDate = __converters.longToWidgetDate(_tmp_2)
        }
        if (_columnIndexOfModifiedDate != -1) {
            val _tmp_3: Long = statement.getLong(_columnIndexOfModifiedDate)
            _entity.modifiedDate = __converters.longToWidgetDate(_tmp_3)
        }
        return _entity
    }

    public companion object {
        /**
         * Names the converter classes that must be registered on the database, matching the lookup
         * in __converters.
         */
        public val requiredConverters: List<KClass<*>>
            get() = listOf(Converters::class)
    }
}
