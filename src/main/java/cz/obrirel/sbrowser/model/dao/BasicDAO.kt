/*
 * Subclasses name the table, and Room generates the annotated query, insert, delete and update
 * methods. The plain functions here wrap those suspend calls in runBlocking, so ordinary threads
 * get results directly. save and delete post the changed item on the main looper to one of three
 * MutableLiveData, which changeEvent merges into operation-tagged pairs. The query helpers build
 * SQL by putting the given condition text after WHERE. saveAllFast, deleteAll and the fast flags
 * skip the events.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import cz.obrirel.sbrowser.model.DataModel
import java.util.Date
import kotlinx.coroutines.runBlocking

private const val DEBUG = true

/**
 * Base of the Room DAOs: the generated *_Impl classes fill the raw-query, insert, remove and
 * update members; the blocking helpers here run them for callers that are not coroutines and
 * post each change to the change events, unless a "fast" call asks for no notification.
 */
abstract class BasicDAO<T : DataModel> {

    enum class DbOperation { INSERT, UPDATE, DELETE }

    abstract val tableName: String

    /**
     * These are set only from runnables posted to the main looper, since setValue must run there.
     * Posting each item this way, unlike postValue, keeps every change instead of only the latest.
     */
    protected val _insertEvent = MutableLiveData<T>()
    protected val _updateEvent = MutableLiveData<T>()
    protected val _deleteEvent = MutableLiveData<T>()

    val insertEvent: LiveData<T> get() = _insertEvent

    /** Every insert, update and delete of this table with its operation. */
    val changeEvent: LiveData<Pair<DbOperation, DataModel>> by lazy {
        // Each source forwards into the mediator only while changeEvent itself is observed. The
        // lazy block builds the mediator once, on first access.
        MediatorLiveData<Pair<DbOperation, DataModel>>().apply {
            addSource(_insertEvent) { value = Pair(DbOperation.INSERT, it) }
            addSource(_updateEvent) { value = Pair(DbOperation.UPDATE, it) }
            addSource(_deleteEvent) { value = Pair(DbOperation.DELETE, it) }
        }
    }

    @RawQuery
    abstract fun rawQuery(query: SupportSQLiteQuery): Cursor

    @RawQuery
    abstract suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int

    @RawQuery
    abstract suspend fun rawQueryDelete(query: SupportSQLiteQuery): T?

    @RawQuery
    abstract suspend fun rawQueryGetItem(query: SupportSQLiteQuery): T?

    @RawQuery
    abstract suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<T>

    /**
     * REPLACE makes an insert with an existing id overwrite that row, which save relies on for
     * updates. The returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(item: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(items: List<T>): List<Long>

    @Delete
    abstract suspend fun remove(item: T)

    @Update
    abstract fun update(item: T)

    protected open suspend fun getAllObjectsInner(): List<T>? =
            rawQueryGetItems(SimpleSQLiteQuery("SELECT * FROM $tableName"))

    protected open suspend fun deleteAllInner() {
        rawQueryDelete(SimpleSQLiteQuery("DELETE FROM $tableName"))
    }

    /**
     * Gives an empty list rather than null when the inner query yields null, and blocks the
     * calling thread.
     */
    val allObjects: List<T> get() = runBlocking { getAllObjectsInner() } ?: emptyList()

    /**
     * The condition goes in as raw SQL after WHERE; for example "archived = 1" becomes SELECT *
     * FROM <table> WHERE archived = 1.
     */
    fun getByQuery(condition: String): List<T>? =
            runBlocking { rawQueryGetItems(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE $condition")) }

    fun getItemByQuery(condition: String): T? =
            runBlocking { rawQueryGetItem(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE $condition")) }

    fun getByRawQuery(query: String): List<T>? = runBlocking { rawQueryGetItems(SimpleSQLiteQuery(query)) }

    fun getCountByQuery(condition: String): Int =
            runBlocking { rawQueryCountItems(SimpleSQLiteQuery("SELECT COUNT(*) FROM $tableName WHERE $condition")) }

    /**
     * The id goes in as a bound argument, unlike the text conditions above.
     */
    fun findObjectById(id: Long): T? =
            runBlocking { rawQueryGetItem(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE id = ?", arrayOf<Any>(id))) }

    open fun save(item: T): T = save(item, false)

    /** Inserts a new row or replaces the stored one with the same id; the item gets its id. */
    open fun save(item: T, fastWithoutNotification: Boolean): T {
        // A zero id marks an unsaved item. For example, id 0 posts to the insert event, while id 7
        // replaces row 7 and posts to the update event.
        val isNew = item.id == 0L
        item.modifiedDate = Date()
        // Writes back the row id Room returns, so the caller's object now carries it.
        item.id = runBlocking { insert(item) }
        if (!fastWithoutNotification) {
            (if (isNew) _insertEvent else _updateEvent).let { event -> Handler(Looper.getMainLooper()).post { event.value = item } }
        }
        return item
    }

    /** Saves the item on the calling thread and gives its row id. */
    open fun saveSync(item: T): Long = save(item).id

    /**
     * Relies on insertAll returning ids in list order. Unlike save, it leaves modifiedDate
     * untouched and posts no events.
     */
    fun saveAllFast(items: List<T>) {
        val ids = runBlocking { insertAll(items) }
        items.forEachIndexed { i, item -> item.id = ids[i] }
    }

    @JvmOverloads
    fun delete(item: T, fastWithoutNotification: Boolean = false) {
        runBlocking { remove(item) }
        if (!fastWithoutNotification) {
            Handler(Looper.getMainLooper()).post { _deleteEvent.value = item }
        }
    }

    fun deleteAll() = runBlocking { deleteAllInner() }

    fun deleteByQuery(condition: String) = deleteByQuery(condition, false)

    fun deleteByQuery(condition: String, fastWithoutNotification: Boolean) {
        // Matching rows are read before the DELETE so their objects can still be posted
        // afterwards. In fast mode both the read and the events are skipped.
        val deleted = if (fastWithoutNotification) null else getByQuery(condition)
        runBlocking { rawQueryDelete(SimpleSQLiteQuery("DELETE FROM $tableName WHERE $condition")) }
        val mainHandler = Handler(Looper.getMainLooper())
        deleted?.forEach { item -> mainHandler.post { _deleteEvent.value = item } }
    }
}
