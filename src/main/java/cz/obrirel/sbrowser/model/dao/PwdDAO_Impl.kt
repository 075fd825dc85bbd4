/*
 * Stores and reads Pwd credential rows in the `pwd` table of a Room database, turning each row's
 * text fields, id and two date columns into Pwd objects and back. Writes go through an
 * insert-or-replace adapter and an id-keyed delete adapter, each run inside a write transaction.
 * Reads prepare a statement on the connection that performSuspending supplies, step through the
 * rows, and close the statement in a finally block. Both date columns pass through the Converters
 * type converter, which is fetched from the database once and shared by all mapping code. The
 * raw-query methods take a caller-built SupportSQLiteQuery, copy its SQL and bindings, and map
 * only the columns the result actually holds.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.Pwd
import kotlin.reflect.KClass

/**
 * Implements the abstract PwdDAO on top of the given RoomDatabase, which supplies connections,
 * transactions and the registered type converters.
 */
class PwdDAO_Impl(private val __db: RoomDatabase) : PwdDAO() {

    /**
     * Looks up the Converters instance registered with the database on first use only. If the
     * database was built without it, the first date conversion throws IllegalStateException.
     */
    private val __converterLazy = lazy { __db.getTypeConverter(Converters::class) ?: throw IllegalStateException("Required value was null.") }

    /**
     * The insert adapter binds one Pwd to the statement below. insert and insertAll share it.
     */
    private val __insertAdapterOfPwd = object : EntityInsertAdapter<Pwd>() {

        // INSERT OR REPLACE overwrites any existing row with the same key instead of failing, so
        // saving a Pwd that already has an id updates that row in place.
        override fun createQuery(): String = "INSERT OR REPLACE INTO `pwd` (`domain`,`realm`,`username`,`password`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,nullif(?, 0),?,?)"

        override fun bind(statement: SQLiteStatement, entity: Pwd) {
            statement.bindText(index = 1, value = entity.domain)
            statement.bindText(index = 2, value = entity.realm)
            statement.bindText(index = 3, value = entity.username)
            statement.bindText(index = 4, value = entity.password)
            // Because the SQL wraps this parameter in nullif(?, 0), an id of 0 is stored as NULL
            // and SQLite picks a fresh rowid. For example, a new Pwd with id 0 becomes row 7 if 6
            // is the highest id, while id 5 replaces row 5.
            statement.bindLong(index = 5, value = entity.id)
            // Dates are stored as Long values produced by the converter, and the read paths turn
            // them back with longToWidgetDate.
            statement.bindLong(index = 6, value = __converters().dateToLong(entity.creationDate))
            statement.bindLong(index = 7, value = __converters().dateToLong(entity.modifiedDate))
        }
    }

    /**
     * The delete adapter matches on id alone, so only the id of the passed Pwd matters. A Pwd
     * whose id matches no row deletes nothing.
     */
    private val __deleteAdapterOfPwd = object : EntityDeleteOrUpdateAdapter<Pwd>() {

        override fun createQuery(): String = "DELETE FROM `pwd` WHERE `id` = ?"

        override fun bind(statement: SQLiteStatement, entity: Pwd) {
            statement.bindLong(index = 1, value = entity.id)
        }
    }

    /**
     * This is the single accessor the bind and mapping code use, so the lazy lookup above runs at
     * most once per DAO instance.
     */
    private fun __converters(): Converters = __converterLazy.value

    /**
     * Runs as a write (not read-only) inside a transaction and returns the rowid SQLite assigned
     * or replaced.
     */
    public override suspend fun insert(item: Pwd): Long = performSuspending(__db, false, true) { __connection: SQLiteConnection ->
        __insertAdapterOfPwd.insertAndReturnId(__connection, item)
    }

    /**
     * Deletes by id through the delete adapter inside a write transaction. The returned count from
     * handle is discarded.
     */
    public override suspend fun remove(item: Pwd): Unit = performSuspending(__db, false, true) { __connection: SQLiteConnection ->
        __deleteAdapterOfPwd.handle(connection = __connection, entity = item)
    }

    /**
     * Read-only and outside a transaction. Rows come back with the most recently modified first.
     */
    public override suspend fun getAllPasswordsSuspend(): List<Pwd> = performSuspending(__db, true, false) { __connection: SQLiteConnection ->
        val sql: String = "SELECT * FROM pwd ORDER BY modifiedDate DESC"
        val _stmt: SQLiteStatement = __connection.prepare(sql = sql)
        try {
            // The OrIfThrow lookups fail fast if the table lacks an expected column. This is safe
            // here because the query is SELECT * on a fixed table, unlike the raw-query methods
            // below, which tolerate missing columns.
            val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
            val _columnIndexOfRealm: Int = getColumnIndexOrThrow(_stmt, "realm")
            val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
            val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
            val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
            val _result: MutableList<Pwd> = mutableListOf<Pwd>()
            // step() returns false once the rows run out, so an empty table yields an empty list
            // rather than null.
            while (_stmt.step()) {
                val _item: Pwd
                _item = Pwd()
                val _tmpDomain: String
                _tmpDomain = _stmt.getText(index = _columnIndexOfDomain)
                _item.domain = _tmpDomain
                val _tmpRealm: String
                _tmpRealm = _stmt.getText(index = _columnIndexOfRealm)
                _item.realm = _tmpRealm
                val _tmpUsername: String
                _tmpUsername = _stmt.getText(index = _columnIndexOfUsername)
                _item.username = _tmpUsername
                val _tmpPassword: String
                _tmpPassword = _stmt.getText(index = _columnIndexOfPassword)
                _item.password = _tmpPassword
                val _tmpId: Long
                _tmpId = _stmt.getLong(index = _columnIndexOfId)
                _item.id = _tmpId
                val _tmp: Long
                _tmp = _stmt.getLong(index = _columnIndexOfCreationDate)
                // The stored Long is turned back into the date type through the shared converter,
                // mirroring dateToLong in the insert adapter.
                _item.creationDate = __converters().longToWidgetDate(_tmp)
                val _tmp_1: Long
                _tmp_1 = _stmt.getLong(index = _columnIndexOfModifiedDate)
                _item.modifiedDate = __converters().longToWidgetDate(_tmp_1)
                _result.add(element = _item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * All items are inserted in one transaction, and the ids come back in input order. An empty
     * list inserts nothing and returns an empty list.
     */
    public override suspend fun insertAll(items: List<Pwd>): List<Long> = performSuspending(__db, false, true) { __connection: SQLiteConnection ->
        __insertAdapterOfPwd.insertAndReturnIdsList(connection = __connection, entities = items)
    }

    /**
     * Hands the query straight to the database and returns a live Cursor. The caller owns it and
     * must close it.
     */
    public override fun rawQuery(query: SupportSQLiteQuery): Cursor = __db.query(query)

    /**
     * Expects a query whose first result column is a count. Only the first row is read.
     */
    public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
        // Copying into a RoomSQLiteQuery captures both the SQL text and the caller's bind
        // arguments, so they can be replayed on a statement prepared later on the connection.
        val _compiled: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _compiled.sql
        return performSuspending(__db, true, false) { __connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = __connection.prepare(sql = _sql)
            try {
                // Applies the captured bind arguments in their original positions before the
                // statement is stepped.
                _compiled.getBindingFunction().invoke(_stmt)
                val _result: Int
                // A query that returns no rows yields 0 rather than an error.
                if (_stmt.step()) {
                    val _tmp: Long
                    _tmp = _stmt.getLong(index = 0)
                    // toInt keeps only the low 32 bits of the Long that SQLite returns.
                    _result = _tmp.toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Executes the caller's query in read-only mode and maps the first row it returns to a Pwd.
     * Any further rows are ignored, and null means no row matched.
     */
    public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): Pwd? {
        val _compiled: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _compiled.sql
        return performSuspending(__db, true, false) { __connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = __connection.prepare(sql = _sql)
            try {
                // Bind arguments from the copied query are replayed onto the freshly prepared
                // statement.
                _compiled.getBindingFunction().invoke(_stmt)
                val _result: Pwd?
                if (_stmt.step()) {
                    // The labelled lambda, invoked immediately, builds the single result object.
                    // getColumnIndex returns -1 for a column the query did not select, and such
                    // fields keep the defaults from Pwd().
                    _result = it@{
                        val _columnIndexOfDomain: Int = getColumnIndex(_stmt, "domain")
                              val _columnIndexOfRealm: Int = getColumnIndex(_stmt, "realm")
                              val _columnIndexOfUsername: Int = getColumnIndex(_stmt, "username")
                              val _columnIndexOfPassword: Int = getColumnIndex(_stmt, "password")
                              val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
                              val _columnIndexOfCreationDate: Int = getColumnIndex(_stmt, "creationDate")
                              val _columnIndexOfModifiedDate: Int = getColumnIndex(_stmt, "modifiedDate")
                              val _item: Pwd = Pwd()
                              // Each field is copied only when its column is present, so a
                              // projection such as SELECT id, domain still maps without throwing.
                              if (_columnIndexOfDomain != -1) {
                                  val _tmpDomain: String
                                  _tmpDomain = _stmt.getText(index = _columnIndexOfDomain)
                                  _item.domain = _tmpDomain
                              }
                              if (_columnIndexOfRealm != -1) {
                                  val _tmpRealm: String
                                  _tmpRealm = _stmt.getText(index = _columnIndexOfRealm)
                                  _item.realm = _tmpRealm
                              }
                              if (_columnIndexOfUsername != -1) {
                                  val _tmpUsername: String
                                  _tmpUsername = _stmt.getText(index = _columnIndexOfUsername)
                                  _item.username = _tmpUsername
                              }
                              if (_columnIndexOfPassword != -1) {
                                  val _tmpPassword: String
                                  _tmpPassword = _stmt.getText(index = _columnIndexOfPassword)
                                  _item.password = _tmpPassword
                              }
                              if (_columnIndexOfId != -1) {
                                  val _tmpId: Long
                                  _tmpId = _stmt.getLong(index = _columnIndexOfId)
                                  _item.id = _tmpId
                              }
                              if (_columnIndexOfCreationDate != -1) {
                                  val _tmp: Long
                                  _tmp = _stmt.getLong(index = _columnIndexOfCreationDate)
                                  _item.creationDate = __converters().longToWidgetDate(_tmp)
                              }
                              if (_columnIndexOfModifiedDate != -1) {
                                  val _tmp_1: Long
                                  _tmp_1 = _stmt.getLong(index = _columnIndexOfModifiedDate)
                                  _item.modifiedDate = __converters().longToWidgetDate(_tmp_1)
                              }
                              _item
                    }.invoke()
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the first row of the caller's query as a Pwd, or null when the query yields no rows.
     * Extra rows are ignored.
     */
    public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): Pwd? {
        val _compiled: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _compiled.sql
        return performSuspending(__db, true, false) { __connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = __connection.prepare(sql = _sql)
            try {
                _compiled.getBindingFunction().invoke(_stmt)
                val _result: Pwd?
                if (_stmt.step()) {
                    // Maps the current row the same way as rawQueryDelete: present columns are
                    // copied, and absent ones (index -1) leave the Pwd() default.
                    _result = it@{
                        val _columnIndexOfDomain: Int = getColumnIndex(_stmt, "domain")
                              val _columnIndexOfRealm: Int = getColumnIndex(_stmt, "realm")
                              val _columnIndexOfUsername: Int = getColumnIndex(_stmt, "username")
                              val _columnIndexOfPassword: Int = getColumnIndex(_stmt, "password")
                              val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
                              val _columnIndexOfCreationDate: Int = getColumnIndex(_stmt, "creationDate")
                              val _columnIndexOfModifiedDate: Int = getColumnIndex(_stmt, "modifiedDate")
                              val _item: Pwd = Pwd()
                              if (_columnIndexOfDomain != -1) {
                                  val _tmpDomain: String
                                  _tmpDomain = _stmt.getText(index = _columnIndexOfDomain)
                                  _item.domain = _tmpDomain
                              }
                              if (_columnIndexOfRealm != -1) {
                                  val _tmpRealm: String
                                  _tmpRealm = _stmt.getText(index = _columnIndexOfRealm)
                                  _item.realm = _tmpRealm
                              }
                              if (_columnIndexOfUsername != -1) {
                                  val _tmpUsername: String
                                  _tmpUsername = _stmt.getText(index = _columnIndexOfUsername)
                                  _item.username = _tmpUsername
                              }
                              if (_columnIndexOfPassword != -1) {
                                  val _tmpPassword: String
                                  _tmpPassword = _stmt.getText(index = _columnIndexOfPassword)
                                  _item.password = _tmpPassword
                              }
                              if (_columnIndexOfId != -1) {
                                  val _tmpId: Long
                                  _tmpId = _stmt.getLong(index = _columnIndexOfId)
                                  _item.id = _tmpId
                              }
                              if (_columnIndexOfCreationDate != -1) {
                                  val _tmp: Long
                                  _tmp = _stmt.getLong(index = _columnIndexOfCreationDate)
                                  _item.creationDate = __converters().longToWidgetDate(_tmp)
                              }
                              if (_columnIndexOfModifiedDate != -1) {
                                  val _tmp_1: Long
                                  _tmp_1 = _stmt.getLong(index = _columnIndexOfModifiedDate)
                                  _item.modifiedDate = __converters().longToWidgetDate(_tmp_1)
                              }
                              _item
                    }.invoke()
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns every row of the caller's query as a Pwd list, which is empty when nothing matches.
     */
    public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<Pwd> {
        val _compiled: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _compiled.sql
        return performSuspending(__db, true, false) { __connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = __connection.prepare(sql = _sql)
            try {
                _compiled.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Pwd> = mutableListOf<Pwd>()
                // One Pwd is built per stepped row, and the loop ends when step() returns false.
                while (_stmt.step()) {
                    val _item: Pwd
                    val _columnIndexOfDomain: Int
                    // Column positions are looked up again for each row against the same
                    // statement. A missing column yields -1, and the guards below skip it.
                    _columnIndexOfDomain = getColumnIndex(_stmt, "domain")
                    val _columnIndexOfRealm: Int
                    _columnIndexOfRealm = getColumnIndex(_stmt, "realm")
                    val _columnIndexOfUsername: Int
                    _columnIndexOfUsername = getColumnIndex(_stmt, "username")
                    val _columnIndexOfPassword: Int
                    _columnIndexOfPassword = getColumnIndex(_stmt, "password")
                    val _columnIndexOfId: Int
                    _columnIndexOfId = getColumnIndex(_stmt, "id")
                    val _columnIndexOfCreationDate: Int
                    _columnIndexOfCreationDate = getColumnIndex(_stmt, "creationDate")
                    val _columnIndexOfModifiedDate: Int
                    _columnIndexOfModifiedDate = getColumnIndex(_stmt, "modifiedDate")
                    _item = Pwd()
                    // Only columns present in the result are copied, so partial projections leave
                    // the remaining Pwd fields at their defaults.
                    if (_columnIndexOfDomain != -1) {
                        val _tmpDomain: String
                        _tmpDomain = _stmt.getText(index = _columnIndexOfDomain)
                        _item.domain = _tmpDomain
                    }
                    if (_columnIndexOfRealm != -1) {
                        val _tmpRealm: String
                        _tmpRealm = _stmt.getText(index = _columnIndexOfRealm)
                        _item.realm = _tmpRealm
                    }
                    if (_columnIndexOfUsername != -1) {
                        val _tmpUsername: String
                        _tmpUsername = _stmt.getText(index = _columnIndexOfUsername)
                        _item.username = _tmpUsername
                    }
                    if (_columnIndexOfPassword != -1) {
                        val _tmpPassword: String
                        _tmpPassword = _stmt.getText(index = _columnIndexOfPassword)
                        _item.password = _tmpPassword
                    }
                    if (_columnIndexOfId != -1) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(index = _columnIndexOfId)
                        _item.id = _tmpId
                    }
                    if (_columnIndexOfCreationDate != -1) {
                        val _tmp: Long
                        _tmp = _stmt.getLong(index = _columnIndexOfCreationDate)
                        _item.creationDate = __converters().longToWidgetDate(_tmp)
                    }
                    if (_columnIndexOfModifiedDate != -1) {
                        val _tmp_1: Long
                        _tmp_1 = _stmt.getLong(index = _columnIndexOfModifiedDate)
                        _item.modifiedDate = __converters().longToWidgetDate(_tmp_1)
                    }
                    _result.add(element = _item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Lists the converter classes the database must register so the lazy lookup above can
         * succeed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
    }
}
