/*
 * Implements HistoryDAO over the `history` table. Each query prepares a statement on a connection
 * handed out by performBlocking or performSuspending and closes it in a finally block. Writes go
 * through three adapters built in init: insert-or-replace, delete by id and update by id. The
 * insert and update adapters bind the same fourteen columns in the same order. Reads turn rows
 * into History objects through one shared statement converter, or into counts and autocomplete
 * entries. Date columns pass through a Converters instance that is fetched from the database
 * lazily on first use, so the adapters and the row converter share it.
 */
package cz.obrirel.sbrowser.model.dao

import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import android.database.Cursor
import cz.obrirel.sbrowser.model.AutocompleteView
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.History
import androidx.room.RoomDatabase as bg9
import androidx.sqlite.db.SupportSQLiteQuery as bqa
import androidx.room.RoomSQLiteQuery as ihd
import androidx.room.EntityDeleteOrUpdateAdapter as jd3
import androidx.room.RoomRawQuery as jg9
import androidx.room.EntityInsertAdapter as ld3
import androidx.sqlite.SQLiteStatement as ni9
import java.util.ArrayList
import java.util.Date
import kotlin.reflect.KClass

public class HistoryDAO_Impl public constructor(
	__db: bg9,
) : HistoryDAO() {
	/**
	 * Database that every query, adapter call and converter lookup in this class goes through.
	 */
	private val __db: bg9

	private val __insertAdapterOfHistory: ld3<History>

	private val __deleteAdapterOfHistory: jd3<History>

	private val __updateAdapterOfHistory: jd3<History>

	/**
	 * Held as Lazy so the type converter is fetched from the database only when a date is first
	 * bound or read, not during construction.
	 */
	private val __converters: Lazy<Converters>

	init {
		this.__db = __db
		// The insert adapter fills placeholders 1–14 in the column order listed in its SQL, so
		// bind must follow that same order.
		this.__insertAdapterOfHistory = object : ld3<History>() {
			public override fun createQuery(): String {
				// nullif(?, 0) turns an id of 0 into NULL, so a new, unsaved History lets the
				// table supply the key. Under OR REPLACE, a row that conflicts with an existing
				// one replaces that row instead of failing.
				return "INSERT OR REPLACE INTO `history` (`key`,`rusId`,`url`,`normalizedUrl`,`title`,`normalizedTitle`,`urlVisited`,`lastVisit`,`domain`,`color`,`category`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"
			}

			public override fun bind(statement: ni9, entity: History) {
				val _tmpKey: String? = entity.key
				if (_tmpKey == null) {
					statement.bindNull(1)
				} else {
					statement.bindText(1, _tmpKey)
				}
				val _tmpRusId: Int? = entity.rusId
				if (_tmpRusId == null) {
					statement.bindNull(2)
				} else {
					statement.bindLong(2, _tmpRusId.toLong())
				}
				val _tmpUrl: String? = entity.url
				if (_tmpUrl == null) {
					statement.bindNull(3)
				} else {
					statement.bindText(3, _tmpUrl)
				}
				val _tmpNormalizedUrl: String? = entity.normalizedUrl
				if (_tmpNormalizedUrl == null) {
					statement.bindNull(4)
				} else {
					statement.bindText(4, _tmpNormalizedUrl)
				}
				val _tmpTitle: String? = entity.title
				if (_tmpTitle == null) {
					statement.bindNull(5)
				} else {
					statement.bindText(5, _tmpTitle)
				}
				val _tmpNormalizedTitle: String? = entity.normalizedTitle
				if (_tmpNormalizedTitle == null) {
					statement.bindNull(6)
				} else {
					statement.bindText(6, _tmpNormalizedTitle)
				}
				val _tmpUrlVisited: Int? = entity.urlVisited
				if (_tmpUrlVisited == null) {
					statement.bindNull(7)
				} else {
					statement.bindLong(7, _tmpUrlVisited.toLong())
				}
				val _tmpLastVisit: Date? = entity.lastVisit
				// A null lastVisit is stored as SQL NULL. Any other value is converted to a Long
				// by Converters.dateToLong before binding.
				val _tmpConvertersLong: Long? = if (_tmpLastVisit == null) null else converters.dateToLong(_tmpLastVisit)
				if (_tmpConvertersLong == null) {
					statement.bindNull(8)
				} else {
					statement.bindLong(8, _tmpConvertersLong)
				}
				val _tmpDomain: String? = entity.domain
				if (_tmpDomain == null) {
					statement.bindNull(9)
				} else {
					statement.bindText(9, _tmpDomain)
				}
				// color, id, creationDate and modifiedDate are non-null on History, so they are
				// bound without a null branch.
				statement.bindLong(10, entity.color.toLong())
				val _tmpCategory: Int? = entity.category
				if (_tmpCategory == null) {
					statement.bindNull(11)
				} else {
					statement.bindLong(11, _tmpCategory.toLong())
				}
				// The raw id is bound here; the SQL's nullif is what maps 0 to NULL, not this
				// code.
				statement.bindLong(12, entity.id)
				statement.bindLong(13, converters.dateToLong(entity.creationDate))
				statement.bindLong(14, converters.dateToLong(entity.modifiedDate))
			}
		}
		this.__deleteAdapterOfHistory = object : jd3<History>() {
			public override fun createQuery(): String {
				return "DELETE FROM `history` WHERE `id` = ?"
			}

			public override fun bind(statement: ni9, entity: History) {
				statement.bindLong(1, entity.id)
			}
		}
		// UPDATE OR ABORT rewrites every column of the row whose id matches. A constraint conflict
		// aborts the statement instead of replacing another row.
		this.__updateAdapterOfHistory = object : jd3<History>() {
			public override fun createQuery(): String {
				return "UPDATE OR ABORT `history` SET `key` = ?,`rusId` = ?,`url` = ?,`normalizedUrl` = ?,`title` = ?,`normalizedTitle` = ?,`urlVisited` = ?,`lastVisit` = ?,`domain` = ?,`color` = ?,`category` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"
			}

			public override fun bind(statement: ni9, entity: History) {
				val _tmpKey: String? = entity.key
				if (_tmpKey == null) {
					statement.bindNull(1)
				} else {
					statement.bindText(1, _tmpKey)
				}
				val _tmpRusId: Int? = entity.rusId
				if (_tmpRusId == null) {
					statement.bindNull(2)
				} else {
					statement.bindLong(2, _tmpRusId.toLong())
				}
				val _tmpUrl: String? = entity.url
				if (_tmpUrl == null) {
					statement.bindNull(3)
				} else {
					statement.bindText(3, _tmpUrl)
				}
				val _tmpNormalizedUrl: String? = entity.normalizedUrl
				if (_tmpNormalizedUrl == null) {
					statement.bindNull(4)
				} else {
					statement.bindText(4, _tmpNormalizedUrl)
				}
				val _tmpTitle: String? = entity.title
				if (_tmpTitle == null) {
					statement.bindNull(5)
				} else {
					statement.bindText(5, _tmpTitle)
				}
				val _tmpNormalizedTitle: String? = entity.normalizedTitle
				if (_tmpNormalizedTitle == null) {
					statement.bindNull(6)
				} else {
					statement.bindText(6, _tmpNormalizedTitle)
				}
				val _tmpUrlVisited: Int? = entity.urlVisited
				if (_tmpUrlVisited == null) {
					statement.bindNull(7)
				} else {
					statement.bindLong(7, _tmpUrlVisited.toLong())
				}
				val _tmpLastVisit: Date? = entity.lastVisit
				val _tmpConvertersLong: Long? = if (_tmpLastVisit == null) null else converters.dateToLong(_tmpLastVisit)
				if (_tmpConvertersLong == null) {
					statement.bindNull(8)
				} else {
					statement.bindLong(8, _tmpConvertersLong)
				}
				val _tmpDomain: String? = entity.domain
				if (_tmpDomain == null) {
					statement.bindNull(9)
				} else {
					statement.bindText(9, _tmpDomain)
				}
				statement.bindLong(10, entity.color.toLong())
				val _tmpCategory: Int? = entity.category
				if (_tmpCategory == null) {
					statement.bindNull(11)
				} else {
					statement.bindLong(11, _tmpCategory.toLong())
				}
				statement.bindLong(12, entity.id)
				statement.bindLong(13, converters.dateToLong(entity.creationDate))
				statement.bindLong(14, converters.dateToLong(entity.modifiedDate))
				// Placeholder 15 is the WHERE id. The entity's id is bound a second time, so the
				// row is matched by the same id it keeps.
				statement.bindLong(15, entity.id)
			}
		}
		// The lambda captures the constructor's database parameter and runs once, on the first
		// read of the converters property.
		this.__converters = lazy { lookupConverters(__db) }
	}

	/**
	 * Builds one History from the statement's current row. Columns are looked up by name, so raw
	 * queries that select only some columns still work. Any column the query lacks keeps the value
	 * from History()'s defaults.
	 */
	private fun __entityStatementConverter_czSeznamSbrowserModelHistory(statement: ni9): History {
		val _cursorIndexOfKey: Int = getColumnIndex(statement, "key")
		val _cursorIndexOfRusId: Int = getColumnIndex(statement, "rusId")
		val _cursorIndexOfUrl: Int = getColumnIndex(statement, "url")
		val _cursorIndexOfNormalizedUrl: Int = getColumnIndex(statement, "normalizedUrl")
		val _cursorIndexOfTitle: Int = getColumnIndex(statement, "title")
		val _cursorIndexOfNormalizedTitle: Int = getColumnIndex(statement, "normalizedTitle")
		val _cursorIndexOfUrlVisited: Int = getColumnIndex(statement, "urlVisited")
		val _cursorIndexOfLastVisit: Int = getColumnIndex(statement, "lastVisit")
		val _cursorIndexOfDomain: Int = getColumnIndex(statement, "domain")
		val _cursorIndexOfColor: Int = getColumnIndex(statement, "color")
		val _cursorIndexOfCategory: Int = getColumnIndex(statement, "category")
		val _cursorIndexOfId: Int = getColumnIndex(statement, "id")
		val _cursorIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
		val _cursorIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
		val _item: History = History()
		if (_cursorIndexOfKey != -1) {
			_item.key = if (statement.isNull(_cursorIndexOfKey)) null else statement.getText(_cursorIndexOfKey)
		}
		if (_cursorIndexOfRusId != -1) {
			_item.rusId = (if (statement.isNull(_cursorIndexOfRusId)) null else statement.getLong(_cursorIndexOfRusId).toInt())
		}
		if (_cursorIndexOfUrl != -1) {
			_item.url = if (statement.isNull(_cursorIndexOfUrl)) null else statement.getText(_cursorIndexOfUrl)
		}
		if (_cursorIndexOfNormalizedUrl != -1) {
			_item.normalizedUrl = (if (statement.isNull(_cursorIndexOfNormalizedUrl)) null else statement.getText(_cursorIndexOfNormalizedUrl))
		}
		if (_cursorIndexOfTitle != -1) {
			_item.title = if (statement.isNull(_cursorIndexOfTitle)) null else statement.getText(_cursorIndexOfTitle)
		}
		if (_cursorIndexOfNormalizedTitle != -1) {
			_item.normalizedTitle = (if (statement.isNull(_cursorIndexOfNormalizedTitle)) null else statement.getText(_cursorIndexOfNormalizedTitle))
		}
		if (_cursorIndexOfUrlVisited != -1) {
			_item.urlVisited = (if (statement.isNull(_cursorIndexOfUrlVisited)) null else statement.getLong(_cursorIndexOfUrlVisited).toInt())
		}
		if (_cursorIndexOfLastVisit != -1) {
			// A NULL lastVisit maps to a null Date; other values pass through longToWidgetDate.
			val _tmpConvertersLong: Long? = if (statement.isNull(_cursorIndexOfLastVisit)) null else statement.getLong(_cursorIndexOfLastVisit)
			if (_tmpConvertersLong == null) {
				_item.lastVisit = null
			} else {
				_item.lastVisit = converters.longToWidgetDate(_tmpConvertersLong)
			}
		}
		if (_cursorIndexOfDomain != -1) {
			_item.domain = if (statement.isNull(_cursorIndexOfDomain)) null else statement.getText(_cursorIndexOfDomain)
		}
		if (_cursorIndexOfColor != -1) {
			// color, id and both dates are read with getLong without an isNull check.
			_item.color = statement.getLong(_cursorIndexOfColor).toInt()
		}
		if (_cursorIndexOfCategory != -1) {
			_item.category = (if (statement.isNull(_cursorIndexOfCategory)) null else statement.getLong(_cursorIndexOfCategory).toInt())
		}
		if (_cursorIndexOfId != -1) {
			_item.id = statement.getLong(_cursorIndexOfId)
		}
		if (_cursorIndexOfCreationDate != -1) {
			val _tmpCreationDate: Long = statement.getLong(_cursorIndexOfCreationDate)
			_item.creationDate = converters.longToWidgetDate(_tmpCreationDate)
		}
		if (_cursorIndexOfModifiedDate != -1) {
			val _tmpModifiedDate: Long = statement.getLong(_cursorIndexOfModifiedDate)
			_item.modifiedDate = converters.longToWidgetDate(_tmpModifiedDate)
		}
		return _item
	}

	/**
	 * The inner GROUP BY url yields one row per distinct url, with all NULL urls forming a single
	 * group; the outer count counts those groups.
	 */
	public override fun countHistoryUrl(): Int {
		return performBlocking(__db, true, false) { _connection ->
			val _stmt: ni9 = _connection.prepare("select count(*) from (select url from history group by url)")
			try {
				// A statement that yields no row gives 0.
				if (_stmt.step()) _stmt.getLong(0).toInt() else 0
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Deletes the `limit` rows with the oldest lastVisit, not the rows beyond a limit. For
	 * example, limit 50 removes the 50 oldest entries. In SQLite, NULL lastVisit values sort first
	 * in ASC order, and a negative LIMIT means no bound, so every row is removed.
	 */
	public override fun deleteExcessHistory(limit: Int) {
		val _tmpLimit: Int = limit
		// The flags request a writable connection inside a transaction, unlike the read-only
		// counts.
		performBlocking(__db, false, true) { _connection ->
			val _stmt: ni9 = _connection.prepare("DELETE FROM history WHERE id IN (SELECT id FROM history ORDER BY lastVisit ASC LIMIT ?)")
			try {
				_stmt.bindLong(1, _tmpLimit.toLong())
				_stmt.step()
			} finally {
				_stmt.close()
			}
			Unit
		}
	}

	/**
	 * Returns the HistoryLocalView rows for one rusId. The second clause is needed because `rusId
	 * = NULL` is never true in SQL. With rusId null, both placeholders get NULL and only rows
	 * whose rusId IS NULL match. With rusId 5, both get 5, and the second clause is false because
	 * 5 IS NULL is false.
	 */
	public override suspend fun getAutocomplete(rusId: Int?): List<AutocompleteView.HistoryLocal> {
		val _tmpRusId: Int? = rusId
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: ni9 = _connection.prepare("SELECT * FROM HistoryLocalView WHERE rusId = ? OR (rusId IS null and ? IS null)")
			try {
				if (_tmpRusId == null) {
					_stmt.bindNull(1)
				} else {
					_stmt.bindLong(1, _tmpRusId.toLong())
				}
				if (_tmpRusId == null) {
					_stmt.bindNull(2)
				} else {
					_stmt.bindLong(2, _tmpRusId.toLong())
				}
				// Unlike the History converter, these lookups throw if the view lacks a column.
				val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
				val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
				val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
				val _columnIndexOfRusId: Int = getColumnIndexOrThrow(_stmt, "rusId")
				val _result: MutableList<AutocompleteView.HistoryLocal> = ArrayList()
				while (_stmt.step()) {
					val _tmpTitle: String? = if (_stmt.isNull(_columnIndexOfTitle)) null else _stmt.getText(_columnIndexOfTitle)
					val _tmpUrl: String? = if (_stmt.isNull(_columnIndexOfUrl)) null else _stmt.getText(_columnIndexOfUrl)
					val _tmpTimestamp: Long? = if (_stmt.isNull(_columnIndexOfTimestamp)) null else _stmt.getLong(_columnIndexOfTimestamp)
					// The view's rusId is read as a Long, while this method takes an Int.
					val _tmpItemRusId: Long? = if (_stmt.isNull(_columnIndexOfRusId)) null else _stmt.getLong(_columnIndexOfRusId)
					_result.add(AutocompleteView.HistoryLocal(_tmpTitle, _tmpUrl, _tmpTimestamp, _tmpItemRusId))
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Counts category '1' rows that either belong to rusId or have no rusId. When rusId is null,
	 * `rusId = NULL` never matches, so only the rows with a NULL rusId are counted.
	 */
	public override fun getSpeedDialItemDefaultCount(rusId: Int?): Int {
		val _tmpRusId: Int? = rusId
		return performBlocking(__db, true, false) { _connection ->
			val _stmt: ni9 = _connection.prepare("SELECT COUNT(*) FROM history WHERE ( rusId = ? OR rusId IS NULL ) AND category = '1'")
			try {
				if (_tmpRusId == null) {
					_stmt.bindNull(1)
				} else {
					_stmt.bindLong(1, _tmpRusId.toLong())
				}
				if (_stmt.step()) _stmt.getLong(0).toInt() else 0
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Sums urlVisited across all rows and returns it as an Int via toInt; a statement that yields
	 * no row gives 0.
	 */
	public override fun getVisitedCount(): Int {
		return performBlocking(__db, true, false) { _connection ->
			val _stmt: ni9 = _connection.prepare("SELECT SUM(urlVisited) from history")
			try {
				if (_stmt.step()) _stmt.getLong(0).toInt() else 0
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Inserts each item with the insert-or-replace adapter inside one write transaction. Returns
	 * the row ids in the same order as items.
	 */
	public override suspend fun insertAll(items: List<History>): List<Long> {
		return performSuspending(__db, false, true) { _connection ->
			__insertAdapterOfHistory.insertAndReturnIdsList(_connection, items)
		}
	}

	/**
	 * Runs the query directly on the database and returns an open Cursor. The caller must close
	 * it.
	 */
	public override fun rawQuery(query: bqa): Cursor {
		val cursor: Cursor = __db.query(query)
		return cursor
	}

	public override suspend fun rawQueryCountItems(query: bqa): Int {
		// Copies the caller's query into a raw query so its SQL and bound arguments can be
		// replayed on a pooled connection.
		val _statement: jg9 = ihd.copyFrom(query).toRoomRawQuery()
		val _oldQuery: String = _statement.sql
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: ni9 = _connection.prepare(_oldQuery)
			try {
				_statement.getBindingFunction().invoke(_stmt)
				// Reads the first column of the first row as the count, or 0 when the query yields
				// no row.
				if (_stmt.step()) _stmt.getLong(0).toInt() else 0
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Replays the caller's query and maps only its first result row, if any, to a History through
	 * the shared converter; later rows are ignored.
	 */
	public override suspend fun rawQueryDelete(query: bqa): History? {
		val _statement: jg9 = ihd.copyFrom(query).toRoomRawQuery()
		val _oldQuery: String = _statement.sql
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: ni9 = _connection.prepare(_oldQuery)
			try {
				_statement.getBindingFunction().invoke(_stmt)
				if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelHistory(_stmt) else null
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Same flow as rawQueryDelete: the first row becomes a History, or null when the query returns
	 * nothing.
	 */
	public override suspend fun rawQueryGetItem(query: bqa): History? {
		val _statement: jg9 = ihd.copyFrom(query).toRoomRawQuery()
		val _oldQuery: String = _statement.sql
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: ni9 = _connection.prepare(_oldQuery)
			try {
				_statement.getBindingFunction().invoke(_stmt)
				if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelHistory(_stmt) else null
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Maps every result row through the shared converter. An empty result gives an empty list.
	 */
	public override suspend fun rawQueryGetItems(query: bqa): List<History> {
		val _statement: jg9 = ihd.copyFrom(query).toRoomRawQuery()
		val _oldQuery: String = _statement.sql
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: ni9 = _connection.prepare(_oldQuery)
			try {
				_statement.getBindingFunction().invoke(_stmt)
				val _result: MutableList<History> = ArrayList()
				while (_stmt.step()) {
					_result.add(__entityStatementConverter_czSeznamSbrowserModelHistory(_stmt))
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
	public override suspend fun insert(item: History): Long {
		return performSuspending(__db, false, true) { _connection ->
			__insertAdapterOfHistory.insertAndReturnId(_connection, item)
		}
	}

	/**
	 * Deletes the row whose id equals item.id. No matching row leaves the table unchanged.
	 */
	public override suspend fun remove(item: History) {
		performSuspending(__db, false, true) { _connection ->
			__deleteAdapterOfHistory.handle(_connection, item)
			Unit
		}
	}

	/**
	 * Blocking write that matches the row by item.id and rewrites all of its columns.
	 */
	public override fun update(item: History) {
		performBlocking(__db, false, true) { _connection ->
			__updateAdapterOfHistory.handle(_connection, item)
			Unit
		}
	}

	/**
	 * Each access goes through the Lazy, so the lookup happens at most once.
	 */
	private val converters: Converters get() = __converters.value 

	private fun lookupConverters(__db: bg9): Converters {
		// checkNotNull throws IllegalStateException if the database holds no Converters instance.
		val __converters: Converters = checkNotNull(__db.getTypeConverter(Converters::class))
		return __converters
	}

	public companion object {
		/**
		 * Tells the database which type converter this class needs, so one can be supplied before
		 * lookupConverters runs.
		 */
		public fun getRequiredConverters(): List<KClass<*>> {
			return listOf(Converters::class)
		}
	}
}
