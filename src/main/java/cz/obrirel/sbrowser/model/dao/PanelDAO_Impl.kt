/*
 * Maps Panel objects to and from the `panels` table through Room. Three statement adapters, built
 * once in `init`, bind a Panel's fields for insert-or-replace, delete by id and update. The
 * raw-query methods copy a caller-built query, run it on a pooled connection and turn rows into
 * Panels with the private converter at the end. Dates pass both ways through the lazily fetched
 * Converters, and booleans are stored as integers. Writes run as transactions, and reads run
 * read-only outside a transaction.
 */
package cz.obrirel.sbrowser.model.dao

import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import android.database.Cursor

import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.Panel

import java.util.ArrayList
import java.util.Date

import kotlin.reflect.KClass

import androidx.room.RoomDatabase as bg9
import androidx.sqlite.db.SupportSQLiteQuery as bqa
import androidx.room.RoomSQLiteQuery as ihd
import androidx.sqlite.SQLiteConnection as ii9
import androidx.room.EntityDeleteOrUpdateAdapter as jd3
import androidx.room.RoomRawQuery as jg9
import androidx.room.EntityInsertAdapter as ld3
import androidx.sqlite.SQLiteStatement as ni9

public class PanelDAO_Impl(
    __db: bg9,
) : PanelDAO() {
    private val __db: bg9

    /**
     * Fetched on first use, not at construction, from the converters registered on the database.
     * If no Converters instance is registered, the first date bind or read throws
     * IllegalStateException. getRequiredConverters below names this class so the database can
     * supply it.
     */
    private val __converters: Converters by lazy {
        __db.getTypeConverter(Converters::class) ?: throw IllegalStateException("Required value was null.")
    }

    private val __insertAdapterOfPanel: ld3<Panel>

    private val __deleteAdapterOfPanel: jd3<Panel>

    private val __updateAdapterOfPanel: jd3<Panel>

    init {
        this.__db = __db
        this.__insertAdapterOfPanel = object : ld3<Panel>() {
            // INSERT OR REPLACE means that a row clashing on a unique or primary key is removed
            // and the new one is written. nullif(?, 0) turns a bound id of 0 into NULL, so a fresh
            // Panel with id 0 does not store 0 as its id.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `panels` (`key`,`rusId`,`panelNumber`,`url`,`title`,`lastVisit`,`isAnonymous`,`parentPanelId`,`sourceId`,`isTempAnonymous`,`isAutoclosable`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

            // Parameter numbers follow the column list of the query. Adding or moving a column
            // therefore means shifting every later index here and in the update adapter. Nullable
            // fields bind NULL when absent, and the others bind directly.
            override fun bind(statement: ni9, entity: Panel) {
                val key: String? = entity.key
                if (key == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, key)
                }
                val rusId: Int? = entity.rusId
                if (rusId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, rusId.toLong())
                }
                val panelNumber: Int? = entity.panelNumber
                if (panelNumber == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, panelNumber.toLong())
                }
                val url: String? = entity.url
                if (url == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, url)
                }
                val title: String? = entity.title
                if (title == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, title)
                }
                val lastVisit: Date? = entity.lastVisit
                // The converter is called only for a real date, so a null lastVisit becomes a NULL
                // column rather than going through dateToLong.
                val _tmp: Long? = if (lastVisit == null) {
                    null
                } else {
                    __converters.dateToLong(lastVisit)
                }
                if (_tmp == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmp)
                }
                // Booleans are bound as 1 for true and 0 for false. The row converter reads any
                // nonzero value back as true.
                val _tmp_1: Int = if (entity.isAnonymous) 1 else 0
                statement.bindLong(7, _tmp_1.toLong())
                statement.bindLong(8, entity.parentPanelId)
                statement.bindLong(9, entity.sourceId)
                val _tmp_2: Int = if (entity.isTempAnonymous) 1 else 0
                statement.bindLong(10, _tmp_2.toLong())
                val _tmp_3: Int = if (entity.isAutoclosable) 1 else 0
                statement.bindLong(11, _tmp_3.toLong())
                statement.bindLong(12, entity.id)
                // creationDate and modifiedDate are non-null, so they pass through dateToLong
                // without a null branch.
                statement.bindLong(13, __converters.dateToLong(entity.creationDate))
                statement.bindLong(14, __converters.dateToLong(entity.modifiedDate))
            }
        }
        // Only id is bound, so the other fields of the passed Panel are ignored. A Panel carrying
        // just the right id deletes the row.
        this.__deleteAdapterOfPanel = object : jd3<Panel>() {
            override fun createQuery(): String = "DELETE FROM `panels` WHERE `id` = ?"

            override fun bind(statement: ni9, entity: Panel) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfPanel = object : jd3<Panel>() {
            // UPDATE OR ABORT means that a constraint violation stops this statement and undoes
            // its change. The row is found by id.
            override fun createQuery(): String =
                "UPDATE OR ABORT `panels` SET `key` = ?,`rusId` = ?,`panelNumber` = ?,`url` = ?,`title` = ?,`lastVisit` = ?,`isAnonymous` = ?,`parentPanelId` = ?,`sourceId` = ?,`isTempAnonymous` = ?,`isAutoclosable` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

            override fun bind(statement: ni9, entity: Panel) {
                val key: String? = entity.key
                if (key == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, key)
                }
                val rusId: Int? = entity.rusId
                if (rusId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, rusId.toLong())
                }
                val panelNumber: Int? = entity.panelNumber
                if (panelNumber == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, panelNumber.toLong())
                }
                val url: String? = entity.url
                if (url == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, url)
                }
                val title: String? = entity.title
                if (title == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, title)
                }
                val lastVisit: Date? = entity.lastVisit
                val _tmp: Long? = if (lastVisit == null) {
                    null
                } else {
                    __converters.dateToLong(lastVisit)
                }
                if (_tmp == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmp)
                }
                val _tmp_1: Int = if (entity.isAnonymous) 1 else 0
                statement.bindLong(7, _tmp_1.toLong())
                statement.bindLong(8, entity.parentPanelId)
                statement.bindLong(9, entity.sourceId)
                val _tmp_2: Int = if (entity.isTempAnonymous) 1 else 0
                statement.bindLong(10, _tmp_2.toLong())
                val _tmp_3: Int = if (entity.isAutoclosable) 1 else 0
                statement.bindLong(11, _tmp_3.toLong())
                statement.bindLong(12, entity.id)
                statement.bindLong(13, __converters.dateToLong(entity.creationDate))
                statement.bindLong(14, __converters.dateToLong(entity.modifiedDate))
                // Parameter 15 is the WHERE id. It takes the same value as parameter 12, so the id
                // column is rewritten to itself and never changes through update.
                statement.bindLong(15, entity.id)
            }
        }
    }

    /**
     * Shifts panel numbers down above a given number. For example, with numbers 1 to 5 and
     * fromPanelNumber 3, rows 4 and 5 become 3 and 4, while rows 1 to 3 stay. query is spliced in
     * as raw SQL text, not bound, and the parentheses keep an OR inside it from escaping the
     * panelNumber test. The method runs as a write inside a transaction.
     */
    public override suspend fun decrementPaneNumberQuery(fromPanelNumber: Int, query: String): Unit = performSuspending(__db, false, true) { _connection: ii9 ->
        val _sql: String = "UPDATE panels SET panelNumber = panelNumber - 1 WHERE panelNumber >? AND (" + query + ")"
        val _stmt: ni9 = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, fromPanelNumber.toLong())
            // A single step executes the UPDATE, which returns no rows.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Runs the inherited deleteTempTx inside one blocking transaction, so its changes commit
     * together or roll back together if it throws. It blocks the calling thread until done.
     */
    public override fun deleteTempTx(panels: List<Panel>) {
        performBlocking(__db, false, true) { _ ->
            super@PanelDAO_Impl.deleteTempTx(panels)
        }
    }

    /**
     * Returns one row id per item, in the order of items.
     */
    public override suspend fun insertAll(items: List<Panel>): List<Long> = performSuspending(__db, false, true) { _connection -> __insertAdapterOfPanel.insertAndReturnIdsList(_connection, items) }

    /**
     * Goes straight to the database without a connection block. The cursor is returned open, and
     * the caller must close it.
     */
    public override fun rawQuery(query: bqa): Cursor {
        return __db.query(query)
    }

    public override suspend fun rawQueryCountItems(query: bqa): Int {
        // Copies the caller's query into a RoomRawQuery whose binding function replays the
        // original arguments onto the prepared statement. The raw-query methods below all share
        // this pattern.
        val _statement: jg9 = ihd.copyFrom(query).toRoomRawQuery()
        val _sql: String = _statement.sql
        // The flags mean read-only and no transaction.
        return performSuspending(__db, true, false) { _connection: ii9 ->
            val _stmt: ni9 = _connection.prepare(_sql)
            try {
                _statement.getBindingFunction().invoke(_stmt)
                // Reads the first column of the first row. For example, a SELECT COUNT(*) giving 7
                // returns 7, and a query with no row returns 0. toInt keeps only the low 32 bits
                // of larger values.
                val _result: Int = if (_stmt.step()) {
                    val _tmp: Int = _stmt.getLong(0).toInt()
                    _tmp
                } else {
                    0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reads rows exactly as rawQueryGetItem does: the first row as a Panel, or null when the query
     * yields none.
     */
    public override suspend fun rawQueryDelete(query: bqa): Panel? {
        val _statement: jg9 = ihd.copyFrom(query).toRoomRawQuery()
        val _sql: String = _statement.sql
        return performSuspending(__db, true, false) { _connection: ii9 ->
            val _stmt: ni9 = _connection.prepare(_sql)
            try {
                _statement.getBindingFunction().invoke(_stmt)
                // Only the first row is converted, and any further rows are left unread.
                val _result: Panel? = if (_stmt.step()) {
                    val _tmp: Panel = __entityStatementConverter_czSeznamSbrowserModelPanel(_stmt)
                    _tmp
                } else {
                    null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun rawQueryGetItem(query: bqa): Panel? {
        val _statement: jg9 = ihd.copyFrom(query).toRoomRawQuery()
        val _sql: String = _statement.sql
        return performSuspending(__db, true, false) { _connection: ii9 ->
            val _stmt: ni9 = _connection.prepare(_sql)
            try {
                _statement.getBindingFunction().invoke(_stmt)
                // Only the first row is converted, and any further rows are left unread.
                val _result: Panel? = if (_stmt.step()) {
                    val _tmp: Panel = __entityStatementConverter_czSeznamSbrowserModelPanel(_stmt)
                    _tmp
                } else {
                    null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun rawQueryGetItems(query: bqa): List<Panel> {
        val _statement: jg9 = ihd.copyFrom(query).toRoomRawQuery()
        val _sql: String = _statement.sql
        return performSuspending(__db, true, false) { _connection: ii9 ->
            val _stmt: ni9 = _connection.prepare(_sql)
            try {
                _statement.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Panel> = ArrayList()
                // Each step moves to the next row. The list stays empty when the query matches
                // nothing.
                while (_stmt.step()) {
                    val _item: Panel = __entityStatementConverter_czSeznamSbrowserModelPanel(_stmt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the row id of the inserted or replacing row.
     */
    public override suspend fun insert(item: Panel): Long = performSuspending(__db, false, true) { _connection -> __insertAdapterOfPanel.insertAndReturnId(_connection, item) }

    public override suspend fun remove(item: Panel): Unit = performSuspending(__db, false, true) { _connection -> __deleteAdapterOfPanel.handle(_connection, item) }

    /**
     * Unlike the other writes, update is not suspending and blocks the caller until its
     * transaction ends.
     */
    public override fun update(item: Panel): Unit = performBlocking(__db, false, true) { _connection -> __updateAdapterOfPanel.handle(_connection, item) }

    /**
     * Columns are looked up by name, so a raw query may select them in any order or omit some.
     * Omitted fields keep the values Panel() starts with; for example, SELECT id, url fills only
     * id and url.
     */
    private fun __entityStatementConverter_czSeznamSbrowserModelPanel(_stmt: ni9): Panel {
        // Columns missing from the raw query result are reported as -1 and skipped
        val _columnIndexOfKey: Int = getColumnIndex(_stmt, "key")
        val _columnIndexOfRusId: Int = getColumnIndex(_stmt, "rusId")
        val _columnIndexOfPanelNumber: Int = getColumnIndex(_stmt, "panelNumber")
        val _columnIndexOfUrl: Int = getColumnIndex(_stmt, "url")
        val _columnIndexOfTitle: Int = getColumnIndex(_stmt, "title")
        val _columnIndexOfLastVisit: Int = getColumnIndex(_stmt, "lastVisit")
        val _columnIndexOfIsAnonymous: Int = getColumnIndex(_stmt, "isAnonymous")
        val _columnIndexOfParentPanelId: Int = getColumnIndex(_stmt, "parentPanelId")
        val _columnIndexOfSourceId: Int = getColumnIndex(_stmt, "sourceId")
        val _columnIndexOfIsTempAnonymous: Int = getColumnIndex(_stmt, "isTempAnonymous")
        val _columnIndexOfIsAutoclosable: Int = getColumnIndex(_stmt, "isAutoclosable")
        val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndex(_stmt, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndex(_stmt, "modifiedDate")
        val _entity: Panel = Panel()
        if (_columnIndexOfKey != -1) {
            if (_stmt.isNull(_columnIndexOfKey)) {
                _entity.key = null
            } else {
                _entity.key = _stmt.getText(_columnIndexOfKey)
            }
        }
        if (_columnIndexOfRusId != -1) {
            if (_stmt.isNull(_columnIndexOfRusId)) {
                _entity.rusId = null
            } else {
                _entity.rusId = _stmt.getLong(_columnIndexOfRusId).toInt()
            }
        }
        if (_columnIndexOfPanelNumber != -1) {
            if (_stmt.isNull(_columnIndexOfPanelNumber)) {
                _entity.panelNumber = null
            } else {
                _entity.panelNumber = _stmt.getLong(_columnIndexOfPanelNumber).toInt()
            }
        }
        if (_columnIndexOfUrl != -1) {
            if (_stmt.isNull(_columnIndexOfUrl)) {
                _entity.url = null
            } else {
                _entity.url = _stmt.getText(_columnIndexOfUrl)
            }
        }
        if (_columnIndexOfTitle != -1) {
            if (_stmt.isNull(_columnIndexOfTitle)) {
                _entity.title = null
            } else {
                _entity.title = _stmt.getText(_columnIndexOfTitle)
            }
        }
        if (_columnIndexOfLastVisit != -1) {
            val _tmp: Long?
            if (_stmt.isNull(_columnIndexOfLastVisit)) {
                _tmp = null
            } else {
                _tmp = _stmt.getLong(_columnIndexOfLastVisit)
            }
            if (_tmp == null) {
                _entity.lastVisit = null
            } else {
                _entity.lastVisit = __converters.longToWidgetDate(_tmp)
            }
        }
        // These columns are read without a NULL check, unlike key, rusId, panelNumber, url, title
        // and lastVisit, which map NULL to null.
        if (_columnIndexOfIsAnonymous != -1) {
            val _tmp_1: Int = _stmt.getLong(_columnIndexOfIsAnonymous).toInt()
            _entity.isAnonymous = _tmp_1 != 0
        }
        if (_columnIndexOfParentPanelId != -1) {
            _entity.parentPanelId = _stmt.getLong(_columnIndexOfParentPanelId)
        }
        if (_columnIndexOfSourceId != -1) {
            _entity.sourceId = _stmt.getLong(_columnIndexOfSourceId)
        }
        if (_columnIndexOfIsTempAnonymous != -1) {
            val _tmp_2: Int = _stmt.getLong(_columnIndexOfIsTempAnonymous).toInt()
            _entity.isTempAnonymous = _tmp_2 != 0
        }
        if (_columnIndexOfIsAutoclosable != -1) {
            val _tmp_3: Int = _stmt.getLong(_columnIndexOfIsAutoclosable).toInt()
            _entity.isAutoclosable = _tmp_3 != 0
        }
        if (_columnIndexOfId != -1) {
            _entity.id = _stmt.getLong(_columnIndexOfId)
        }
        if (_columnIndexOfCreationDate != -1) {
            val _tmp_4: Long = _stmt.getLong(_columnIndexOfCreationDate)
            _entity.creationDate = __converters.longToWidgetDate(_tmp_4)
        }
        if (_columnIndexOfModifiedDate != -1) {
            val _tmp_5: Long = _stmt.getLong(_columnIndexOfModifiedDate)
            _entity.modifiedDate = __converters.longToWidgetDate(_tmp_5)
        }
        return _entity
    }

    public companion object {
        /**
         * Lists the converter classes the database must supply. __converters fetches this one at
         * first use.
         */
        public fun getRequiredConverters(): List<KClass<*>> = listOf<KClass<out Any>>(Converters::class)
    }
}
