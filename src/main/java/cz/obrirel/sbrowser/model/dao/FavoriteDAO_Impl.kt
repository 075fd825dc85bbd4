/*
 * Implements the favorite data-access operations on Room's SQLiteConnection API. Entity writes go
 * through three prepared adapters: insert-or-replace, delete by id and update by id. Fixed queries
 * live as companion helpers that bind a nullable rusId and map each row into a Favorite, while
 * caller-built queries are replayed through RoomRawQuery. Apart from rawQuery, which returns a
 * Cursor straight from the database, each override runs its work through performSuspending,
 * performBlocking or createFlow; the two boolean arguments select a writable transaction (false,
 * true) or a read-only call with no transaction (true, false). Date columns are converted both
 * ways by one Converters instance that is fetched lazily from the database on first use.
 */
package cz.obrirel.sbrowser.model.dao

import android.content.Context
import android.database.Cursor
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import cz.obrirel.sbrowser.model.AutocompleteView
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.synchro.fav.ServerChangelog
import cz.obrirel.sbrowser.synchro.hal.HalTree
import kotlin.Unit
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Serves the single RoomDatabase passed in, and every connection, transaction and type converter
 * used below comes from it. Besides that database, the instance keeps only the lazily loaded
 * converters and the three adapters built in init, none of which change after construction.
 */
@Suppress("unchecked_cast")
public class FavoriteDAO_Impl(
  private val `__db`: RoomDatabase,
) : FavoriteDAO() {
  /**
   * Wraps the Converters lookup in a lazy so the database is asked for it only on first use, not
   * during construction. Kotlin's default lazy is synchronized, so concurrent first uses on
   * different threads still share one instance.
   */
  private val convertersLazy: Lazy<Converters>

  /**
   * Shared by insert and insertAll; it holds the SQL and the bind logic, and the same recipe is
   * applied to every row passed in.
   */
  private val `__insertAdapterOfFavorite`: EntityInsertAdapter<Favorite>

  /**
   * Matches rows on id alone: only entity.id is bound, so every other field of the passed Favorite
   * is ignored, and a Favorite whose id matches no row deletes nothing.
   */
  private val `__deleteAdapterOfFavorite`: EntityDeleteOrUpdateAdapter<Favorite>

  /**
   * Rewrites every column of the row whose id equals the entity's id. Only update(item) uses it.
   */
  private val `__updateAdapterOfFavorite`: EntityDeleteOrUpdateAdapter<Favorite>

  /**
   * Every date bind and read goes through this getter, so the first date conversion triggers the
   * lazy load; if the database has no Converters registered, that first access throws from
   * loadConverters.
   */
  private val converters: Converters
    get() = convertersLazy.value

  /**
   * Only builds objects and touches no database. The lazy is not evaluated here, and the adapters
   * hold SQL and bind logic until a method hands them a connection.
   */
  init {
    this.convertersLazy = lazy { loadConverters(`__db`) }
    this.`__insertAdapterOfFavorite` = object : EntityInsertAdapter<Favorite>() {
      // With INSERT OR REPLACE, a row that collides on a primary or unique key is deleted and the
      // new row is written in its place. The nullif(?, 0) on id turns an id of 0 into NULL. For
      // example, an unsaved Favorite with id 0 reaches SQLite as NULL rather than as key 0, while
      // id 42 is stored as 42 and replaces any existing row 42.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `favorite` (`key`,`rusId`,`parentKey`,`predKey`,`clientTime`,`syncState`,`title`,`normalizedTitle`,`url`,`normalizedUrl`,`domain`,`color`,`special`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

      // Placeholder numbers follow the column list in createQuery exactly, from 1 for key to 16
      // for modifiedDate. Reordering one side without the other would store values in the wrong
      // columns without any error, because most of them are plain text or integers.
      public override fun bind(statement: SQLiteStatement, entity: Favorite) {
        statement.bindText(1, entity.key)
        // Each nullable field is bound as SQL NULL when null and as its value otherwise. rusId is
        // an Int and is widened to Long for bindLong.
        val _tmpRusId: Int? = entity.rusId
        if (_tmpRusId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpRusId.toLong())
        }
        val _tmpParentKey: String? = entity.parentKey
        if (_tmpParentKey == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpParentKey)
        }
        val _tmpPredKey: String? = entity.predKey
        if (_tmpPredKey == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPredKey)
        }
        // clientTime, syncState and color are non-null and are bound without a null branch.
        // syncState and color are Ints widened to Long.
        statement.bindLong(5, entity.clientTime)
        statement.bindLong(6, entity.syncState.toLong())
        statement.bindText(7, entity.title)
        val _tmpNormalizedTitle: String? = entity.normalizedTitle
        if (_tmpNormalizedTitle == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpNormalizedTitle)
        }
        val _tmpUrl: String? = entity.url
        if (_tmpUrl == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpUrl)
        }
        val _tmpNormalizedUrl: String? = entity.normalizedUrl
        if (_tmpNormalizedUrl == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpNormalizedUrl)
        }
        val _tmpDomain: String? = entity.domain
        if (_tmpDomain == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDomain)
        }
        statement.bindLong(12, entity.color.toLong())
        val _tmpSpecial: String? = entity.special
        if (_tmpSpecial == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpSpecial)
        }
        // This value feeds the nullif(?, 0) placeholder, so an id of 0 here is stored as NULL,
        // while any other id is written as given.
        statement.bindLong(14, entity.id)
        // Both dates are stored as Long values produced by the shared Converters. On an insert,
        // this is the first point that can trigger the lazy converter load.
        statement.bindLong(15, converters.dateToLong(entity.creationDate))
        statement.bindLong(16, converters.dateToLong(entity.modifiedDate))
      }
    }
    this.`__deleteAdapterOfFavorite` = object : EntityDeleteOrUpdateAdapter<Favorite>() {
      // Room deletes entities by their key, and this adapter compares only id. handle returns the
      // number of rows removed, which removeFavoriteTx discards.
      public override fun createQuery(): String = "DELETE FROM `favorite` WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: Favorite) {
        statement.bindLong(1, entity.id)
      }
    }
    this.`__updateAdapterOfFavorite` = object : EntityDeleteOrUpdateAdapter<Favorite>() {
      // UPDATE OR ABORT undoes just this statement and throws if the new values break a
      // constraint; earlier statements of the surrounding transaction are not undone by SQLite
      // itself. Placeholder 17 in WHERE repeats the id, so the row is found by its current id and
      // its id column is set to that same value.
      public override fun createQuery(): String =
          "UPDATE OR ABORT `favorite` SET `key` = ?,`rusId` = ?,`parentKey` = ?,`predKey` = ?,`clientTime` = ?,`syncState` = ?,`title` = ?,`normalizedTitle` = ?,`url` = ?,`normalizedUrl` = ?,`domain` = ?,`color` = ?,`special` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      // Binds the same sixteen values in the same order as the insert adapter, but without nullif.
      // An entity with id 0 is therefore bound as 0, and it updates only a row whose id is
      // actually 0.
      public override fun bind(statement: SQLiteStatement, entity: Favorite) {
        statement.bindText(1, entity.key)
        val _tmpRusId: Int? = entity.rusId
        if (_tmpRusId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpRusId.toLong())
        }
        val _tmpParentKey: String? = entity.parentKey
        if (_tmpParentKey == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpParentKey)
        }
        val _tmpPredKey: String? = entity.predKey
        if (_tmpPredKey == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPredKey)
        }
        statement.bindLong(5, entity.clientTime)
        statement.bindLong(6, entity.syncState.toLong())
        statement.bindText(7, entity.title)
        val _tmpNormalizedTitle: String? = entity.normalizedTitle
        if (_tmpNormalizedTitle == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpNormalizedTitle)
        }
        val _tmpUrl: String? = entity.url
        if (_tmpUrl == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpUrl)
        }
        val _tmpNormalizedUrl: String? = entity.normalizedUrl
        if (_tmpNormalizedUrl == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpNormalizedUrl)
        }
        val _tmpDomain: String? = entity.domain
        if (_tmpDomain == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDomain)
        }
        statement.bindLong(12, entity.color.toLong())
        val _tmpSpecial: String? = entity.special
        if (_tmpSpecial == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpSpecial)
        }
        statement.bindLong(14, entity.id)
        statement.bindLong(15, converters.dateToLong(entity.creationDate))
        statement.bindLong(16, converters.dateToLong(entity.modifiedDate))
        // The seventeenth value selects the row to change and is the same id bound at position 14.
        statement.bindLong(17, entity.id)
      }
    }
  }

  /**
   * Runs the insert adapter in a writable transaction from a coroutine. It returns the row id
   * SQLite reports for the new or replacing row.
   */
  public override suspend fun insert(item: Favorite): Long = performSuspending(__db, false, true)
      { _connection -> FavoriteDAO_Impl.insertFavoriteTx(this, item, _connection) }

  /**
   * All items are inserted in one transaction, so a failure part way through rolls back the rows
   * already written. The returned ids follow the order of items, and an empty list gives an empty
   * result.
   */
  public override suspend fun insertAll(items: List<Favorite>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
      FavoriteDAO_Impl.insertAllFavoritesTx(this, items, _connection)
      }

  /**
   * Deletes by id inside a writable transaction from a coroutine. If no row has that id, nothing
   * changes and no error is raised.
   */
  public override suspend fun remove(item: Favorite): Unit = performSuspending(__db, false, true)
      { _connection -> FavoriteDAO_Impl.removeFavoriteTx(this, item, _connection) }

  /**
   * This and the later super calls run the base-class logic unchanged, but inside one blocking
   * write transaction. Whatever writes the base method makes through this database commit
   * together, or are rolled back if it throws. The connection argument is not used. Room refuses
   * such blocking calls on the main thread unless the database allows main-thread queries.
   */
  public override fun disable(rusId: Int?): Unit = performBlocking(__db, false, true) { _ ->
      super.disable(rusId)
  }

  /**
   * Updates one row by id through the update adapter in a blocking write transaction. The
   * changed-row count from handle is dropped, so a missing row goes unnoticed by the caller.
   */
  public override fun update(item: Favorite): Unit = performBlocking(__db, false, true) { _connection
      ->
      FavoriteDAO_Impl.updateFavoriteTx(this, item, _connection)
  }

  /**
   * Passes the list, the favorite and its optional succ and pred neighbours to the base logic. The
   * base method runs as one write transaction, so its effects are applied together or not at all.
   */
  public override fun update(favorites: List<Favorite>, favorite: Favorite, succ: Favorite?,
      pred: Favorite?): Unit = performBlocking(__db, false, true) { _ ->
      super.update(favorites, favorite, succ, pred)
  }

  public override fun update(rusId: Int?): Unit = performBlocking(__db, false, true) { _ ->
      super.update(rusId)
  }

  /**
   * Runs the base full-sync logic with the given tree as one transaction. Any writes it has made
   * are rolled back if applying the tree throws part way through.
   */
  public override fun applyFullsync(rusId: Int?, tree: HalTree): Unit = performBlocking(__db, false,
      true) { _ -> super.applyFullsync(rusId, tree) }

  /**
   * Applies the server changelog items through the base logic in the same all-or-nothing write
   * transaction. The list is passed on in the order received.
   */
  public override fun applyChangelog(rusId: Int?,
      changlelog: List<ServerChangelog.ServerChangelogItem>): Unit = performBlocking(__db, false,
      true) { _ -> super.applyChangelog(rusId, changlelog)
  }

  /**
   * Read-only and outside a transaction, this sees the committed state when it runs. It returns
   * null when no directory row matches rusId.
   */
  public override fun getSpeedDialDirectory(rusId: Int?): Favorite? = performBlocking(__db, true,
      false) { _connection -> FavoriteDAO_Impl.querySpeedDialDirectory(this, rusId, _connection) }

  /**
   * createFlow watches the favorite table. The helper query runs once when the flow is collected
   * and again after each change to that table, and each run emits a fresh Favorite or null. The
   * false argument means a run is not wrapped in a transaction.
   */
  public override fun getSpeedDialDirectoryFlow(rusId: Int?): Flow<Favorite?> =
      createFlow(__db, false, arrayOf("favorite")) { _connection ->
          FavoriteDAO_Impl.querySpeedDialDirectoryFlow(this, rusId, _connection)
      }

  /**
   * Blocking, read-only query for the directory's direct children under this rusId. It returns an
   * empty list, not null, when there are none.
   */
  public override fun getSpeedDialItems(rusId: Int?): List<Favorite> = performBlocking(__db, true,
      false) { _connection -> FavoriteDAO_Impl.querySpeedDialItems(this, rusId, _connection) }

  /**
   * Re-runs the children query after each change to the favorite table and emits a new list each
   * time. The list is empty when the directory has no children or does not exist.
   */
  public override fun getSpeedDialItemsFlow(rusId: Int?): Flow<List<Favorite>> =
      createFlow(__db, false, arrayOf("favorite")) { _connection ->
          FavoriteDAO_Impl.querySpeedDialItemsFlow(this, rusId, _connection)
      }

  /**
   * Hands the whole collection to the base logic inside one write transaction, so the rows it
   * removes or changes are committed together.
   */
  public override fun deleteCollectionTx(collection: List<Favorite>): Unit =
      performBlocking(__db, false, true) { _ ->
      super.deleteCollectionTx(collection)
      }

  public override fun saveTx(repairedChain: List<Favorite>): Unit = performBlocking(__db, false,
      true) { _ -> super.saveTx(repairedChain) }

  /**
   * Runs the base restore of the given tree inside one write transaction, so a failure part way
   * leaves no half-restored state in this database.
   */
  public override fun restoreOriginalTreeTx(originalTreeForUndo: List<Favorite>): Unit =
      performBlocking(__db, false, true) { _ ->
      super.restoreOriginalTreeTx(originalTreeForUndo)
      }

  /**
   * The Context, the mutable list and the position go straight to the base method. None of them is
   * read or changed here; only the transaction wrapper is added.
   */
  public override fun deleteTx(context: Context, favorites: MutableList<Favorite>, position: Int): Unit =
      performBlocking(__db, false, true) { _ ->
      super.deleteTx(context, favorites, position)
      }

  public override fun deleteBadTx(context: Context, favorites: List<Favorite>): Unit =
      performBlocking(__db, false, true) { _ ->
      super.deleteBadTx(context, favorites)
      }

  /**
   * The from and to positions are passed unchanged to the base move logic. Every write it issues
   * for the reordering commits in the same transaction.
   */
  public override fun moveTx(favorites: List<Favorite>, from: Int, to: Int): Unit =
      performBlocking(__db, false, true) { _ ->
      super.moveTx(favorites, from, to)
      }

  /**
   * The helper takes its arguments in a different order, with rusId and url first and the DAO
   * instance third. The non-null url becomes a nullable parameter there.
   */
  public override fun getFavoriteByUrl(rusId: Int?, url: String): Favorite? = performBlocking(__db,
      true, false) { _connection -> FavoriteDAO_Impl.queryFavoriteByUrl(rusId, url, this,
      _connection) }

  /**
   * Applies the base colour update to all given favorites inside one write transaction. An empty
   * list reaches the base method unchanged.
   */
  public override fun updateColorTx(favorites: List<Favorite>, color: Int): Unit =
      performBlocking(__db, false, true) { _ ->
      super.updateColorTx(favorites, color)
      }

  /**
   * Read-only suspend query on FavouriteView. Unlike the entity queries, its mapping needs no
   * converters, so the DAO instance is not passed to the helper.
   */
  public override suspend fun getAutocomplete(rusId: Int?): List<AutocompleteView.Favourite> =
      performSuspending(__db, true, false) { _connection ->
      FavoriteDAO_Impl.queryAutocomplete(rusId, _connection)
      }

  /**
   * Returns the Cursor from the database directly and skips the perform helpers used everywhere
   * else. The caller owns the cursor and must close it.
   */
  public override fun rawQuery(query: SupportSQLiteQuery): Cursor = __db.query(query)

  public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): Favorite? {
    // copyFrom takes the SQL and arguments of the passed query into a RoomRawQuery, whose binding
    // function later applies them to a prepared statement. The SQL text is read out here, so the
    // lambda only has to prepare, bind and step.
    val _compiledStatement: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _compiledStatement.sql
    return performSuspending(__db, true, false) { _connection ->
        FavoriteDAO_Impl.rawQueryGetFavorite(_sql, _compiledStatement, this, _connection)
    }
  }

  /**
   * Uses the same raw-query preparation as rawQueryGetItem, but collects every row instead of
   * stopping after the first one.
   */
  public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<Favorite> {
    val _compiledStatement: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _compiledStatement.sql
    return performSuspending(__db, true, false) { _connection ->
        FavoriteDAO_Impl.rawQueryGetFavorites(_sql, _compiledStatement, this, _connection)
    }
  }

  /**
   * Follows the same read-only, non-transactional path as rawQueryGetItem. The supplied SQL runs,
   * and the first row it yields, if any, becomes a Favorite through entityStatementConverter.
   */
  public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): Favorite? {
    val _compiledStatement: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _compiledStatement.sql
    return performSuspending(__db, true, false) { _connection ->
        FavoriteDAO_Impl.rawQueryDeleteFavorite(_sql, _compiledStatement, this, _connection)
    }
  }

  /**
   * The count comes from column 0 of the first row, as read by rawQueryCountRows. A query that
   * yields no rows returns 0.
   */
  public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    val _compiledStatement: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _compiledStatement.sql
    return performSuspending(__db, true, false) { _connection ->
        FavoriteDAO_Impl.rawQueryCountRows(_sql, _compiledStatement, _connection)
    }
  }

  /**
   * Maps the current row of a caller-built statement to a Favorite. Columns are looked up with
   * getColumnIndex, which gives -1 for a missing name, and each absent column is skipped. A query
   * that selects only some columns therefore still works, and unselected fields keep the values
   * Favorite() starts with. For example, SELECT id, title FROM favorite yields a Favorite with
   * only id and title read from the row.
   */
  private fun entityStatementConverter(_stmt: SQLiteStatement): Favorite {
    // The indices are looked up again on every call, and rawQueryGetFavorites calls this once per
    // row, because a raw query's column layout is only known at run time.
    val _columnIndexOfKey: Int = getColumnIndex(_stmt, "key")
    val _columnIndexOfRusId: Int = getColumnIndex(_stmt, "rusId")
    val _columnIndexOfParentKey: Int = getColumnIndex(_stmt, "parentKey")
    val _columnIndexOfPredKey: Int = getColumnIndex(_stmt, "predKey")
    val _columnIndexOfClientTime: Int = getColumnIndex(_stmt, "clientTime")
    val _columnIndexOfSyncState: Int = getColumnIndex(_stmt, "syncState")
    val _columnIndexOfTitle: Int = getColumnIndex(_stmt, "title")
    val _columnIndexOfNormalizedTitle: Int = getColumnIndex(_stmt, "normalizedTitle")
    val _columnIndexOfUrl: Int = getColumnIndex(_stmt, "url")
    val _columnIndexOfNormalizedUrl: Int = getColumnIndex(_stmt, "normalizedUrl")
    val _columnIndexOfDomain: Int = getColumnIndex(_stmt, "domain")
    val _columnIndexOfColor: Int = getColumnIndex(_stmt, "color")
    val _columnIndexOfSpecial: Int = getColumnIndex(_stmt, "special")
    val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(_stmt, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(_stmt, "modifiedDate")
    val _item: Favorite
    _item = Favorite()
    if (_columnIndexOfKey != -1) {
      val _tmpKey: String
      // key and title are read without a null check because both entity fields are non-null
      // Strings, unlike the other text columns.
      _tmpKey = _stmt.getText(_columnIndexOfKey)
      _item.key = _tmpKey
    }
    if (_columnIndexOfRusId != -1) {
      val _tmpRusId: Int?
      if (_stmt.isNull(_columnIndexOfRusId)) {
        _tmpRusId = null
      } else {
        // The stored Long is narrowed with toInt, which keeps only its low 32 bits. A value above
        // Int.MAX_VALUE wraps; for example, 2147483648 becomes -2147483648.
        _tmpRusId = _stmt.getLong(_columnIndexOfRusId).toInt()
      }
      _item.rusId = _tmpRusId
    }
    if (_columnIndexOfParentKey != -1) {
      val _tmpParentKey: String?
      if (_stmt.isNull(_columnIndexOfParentKey)) {
        _tmpParentKey = null
      } else {
        _tmpParentKey = _stmt.getText(_columnIndexOfParentKey)
      }
      _item.parentKey = _tmpParentKey
    }
    if (_columnIndexOfPredKey != -1) {
      val _tmpPredKey: String?
      if (_stmt.isNull(_columnIndexOfPredKey)) {
        _tmpPredKey = null
      } else {
        _tmpPredKey = _stmt.getText(_columnIndexOfPredKey)
      }
      _item.predKey = _tmpPredKey
    }
    if (_columnIndexOfClientTime != -1) {
      val _tmpClientTime: Long
      _tmpClientTime = _stmt.getLong(_columnIndexOfClientTime)
      _item.clientTime = _tmpClientTime
    }
    if (_columnIndexOfSyncState != -1) {
      val _tmpSyncState: Int
      // syncState and color are stored as integers and narrowed to Int in the same way as rusId.
      _tmpSyncState = _stmt.getLong(_columnIndexOfSyncState).toInt()
      _item.syncState = _tmpSyncState
    }
    if (_columnIndexOfTitle != -1) {
      val _tmpTitle: String
      _tmpTitle = _stmt.getText(_columnIndexOfTitle)
      _item.title = _tmpTitle
    }
    if (_columnIndexOfNormalizedTitle != -1) {
      val _tmpNormalizedTitle: String?
      if (_stmt.isNull(_columnIndexOfNormalizedTitle)) {
        _tmpNormalizedTitle = null
      } else {
        _tmpNormalizedTitle = _stmt.getText(_columnIndexOfNormalizedTitle)
      }
      _item.normalizedTitle = _tmpNormalizedTitle
    }
    if (_columnIndexOfUrl != -1) {
      val _tmpUrl: String?
      if (_stmt.isNull(_columnIndexOfUrl)) {
        _tmpUrl = null
      } else {
        _tmpUrl = _stmt.getText(_columnIndexOfUrl)
      }
      _item.url = _tmpUrl
    }
    if (_columnIndexOfNormalizedUrl != -1) {
      val _tmpNormalizedUrl: String?
      if (_stmt.isNull(_columnIndexOfNormalizedUrl)) {
        _tmpNormalizedUrl = null
      } else {
        _tmpNormalizedUrl = _stmt.getText(_columnIndexOfNormalizedUrl)
      }
      _item.normalizedUrl = _tmpNormalizedUrl
    }
    if (_columnIndexOfDomain != -1) {
      val _tmpDomain: String?
      if (_stmt.isNull(_columnIndexOfDomain)) {
        _tmpDomain = null
      } else {
        _tmpDomain = _stmt.getText(_columnIndexOfDomain)
      }
      _item.domain = _tmpDomain
    }
    if (_columnIndexOfColor != -1) {
      val _tmpColor: Int
      _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
      _item.color = _tmpColor
    }
    if (_columnIndexOfSpecial != -1) {
      val _tmpSpecial: String?
      if (_stmt.isNull(_columnIndexOfSpecial)) {
        _tmpSpecial = null
      } else {
        _tmpSpecial = _stmt.getText(_columnIndexOfSpecial)
      }
      _item.special = _tmpSpecial
    }
    if (_columnIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = _stmt.getLong(_columnIndexOfId)
      // id is read as a full Long with no narrowing, matching the Long bound by the adapters.
      _item.id = _tmpId
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmp: Long
      _tmp = _stmt.getLong(_columnIndexOfCreationDate)
      // Dates are stored as Long and turned back into the entity's date type by longToWidgetDate.
      // On the raw-query path, reading a date column is what first loads the converters.
      _item.creationDate = converters.longToWidgetDate(_tmp)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_1: Long
      _tmp_1 = _stmt.getLong(_columnIndexOfModifiedDate)
      _item.modifiedDate = converters.longToWidgetDate(_tmp_1)
    }
    return _item
  }

  /**
   * Holds the statement helpers as functions that take the DAO instance explicitly. Only helpers
   * that need converters or adapters receive it; the autocomplete and count helpers do without.
   */
  public companion object {
    /**
     * Lists the converter classes this DAO expects the database to supply. loadConverters requests
     * exactly this class and fails if the database has none.
     */
    public val requiredConverters: List<KClass<*>>
      get() = listOf(
          Converters::class
      )

    /**
     * Fetches the speed-dial directory row for one rusId. That is the row whose title is the
     * literal 'Rychlá volba', whose special is 'speed-dial-items' and whose syncState is not 3.
     */
    private fun querySpeedDialDirectory(
      `$impl`: FavoriteDAO_Impl,
      rusId: Int?,
      _connection: SQLiteConnection,
    ): Favorite? {
      // The rusId test has two parts because rusId = NULL is never true in SQL. With rusId null,
      // both placeholders are NULL and the second part matches rows whose rusId IS NULL. With
      // rusId 5, the first part matches rows holding 5, and the second is false because 5 IS NULL
      // is false.
      val _sql: String = "SELECT * FROM favorite WHERE title = 'Rychlá volba' AND special = 'speed-dial-items' AND syncState != 3 AND ( rusId = ? OR (rusId IS NULL AND ? IS NULL) ) "
      // use closes the prepared statement when the block ends, including when binding, stepping or
      // mapping throws.
      return _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // The same value is bound to placeholders 1 and 2, one for each half of the rusId test.
        // Both must change together if the SQL changes.
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 2
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        // getColumnIndexOrThrow fails at once on a missing column. SELECT * on favorite returns
        // every column, so each lookup succeeds while the table keeps these names.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfRusId: Int = getColumnIndexOrThrow(_stmt, "rusId")
        val _columnIndexOfParentKey: Int = getColumnIndexOrThrow(_stmt, "parentKey")
        val _columnIndexOfPredKey: Int = getColumnIndexOrThrow(_stmt, "predKey")
        val _columnIndexOfClientTime: Int = getColumnIndexOrThrow(_stmt, "clientTime")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNormalizedTitle: Int = getColumnIndexOrThrow(_stmt, "normalizedTitle")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfNormalizedUrl: Int = getColumnIndexOrThrow(_stmt, "normalizedUrl")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfSpecial: Int = getColumnIndexOrThrow(_stmt, "special")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
        val _result: Favorite?
        if (_stmt.step()) {
          val _item: Favorite
          _item = Favorite()
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          _item.key = _tmpKey
          val _tmpRusId: Int?
          if (_stmt.isNull(_columnIndexOfRusId)) {
            _tmpRusId = null
          } else {
            _tmpRusId = _stmt.getLong(_columnIndexOfRusId).toInt()
          }
          _item.rusId = _tmpRusId
          val _tmpParentKey: String?
          if (_stmt.isNull(_columnIndexOfParentKey)) {
            _tmpParentKey = null
          } else {
            _tmpParentKey = _stmt.getText(_columnIndexOfParentKey)
          }
          _item.parentKey = _tmpParentKey
          val _tmpPredKey: String?
          if (_stmt.isNull(_columnIndexOfPredKey)) {
            _tmpPredKey = null
          } else {
            _tmpPredKey = _stmt.getText(_columnIndexOfPredKey)
          }
          _item.predKey = _tmpPredKey
          val _tmpClientTime: Long
          _tmpClientTime = _stmt.getLong(_columnIndexOfClientTime)
          _item.clientTime = _tmpClientTime
          val _tmpSyncState: Int
          _tmpSyncState = _stmt.getLong(_columnIndexOfSyncState).toInt()
          _item.syncState = _tmpSyncState
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          _item.title = _tmpTitle
          val _tmpNormalizedTitle: String?
          if (_stmt.isNull(_columnIndexOfNormalizedTitle)) {
            _tmpNormalizedTitle = null
          } else {
            _tmpNormalizedTitle = _stmt.getText(_columnIndexOfNormalizedTitle)
          }
          _item.normalizedTitle = _tmpNormalizedTitle
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          _item.url = _tmpUrl
          val _tmpNormalizedUrl: String?
          if (_stmt.isNull(_columnIndexOfNormalizedUrl)) {
            _tmpNormalizedUrl = null
          } else {
            _tmpNormalizedUrl = _stmt.getText(_columnIndexOfNormalizedUrl)
          }
          _item.normalizedUrl = _tmpNormalizedUrl
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          _item.domain = _tmpDomain
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item.color = _tmpColor
          val _tmpSpecial: String?
          if (_stmt.isNull(_columnIndexOfSpecial)) {
            _tmpSpecial = null
          } else {
            _tmpSpecial = _stmt.getText(_columnIndexOfSpecial)
          }
          _item.special = _tmpSpecial
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          // $impl supplies the converters because companion functions have no DAO instance of
          // their own.
          _item.creationDate = `$impl`.converters.longToWidgetDate(_tmp)
          val _tmp_1: Long
          _tmp_1 = _stmt.getLong(_columnIndexOfModifiedDate)
          _item.modifiedDate = `$impl`.converters.longToWidgetDate(_tmp_1)
          _result = _item
        } else {
          // No matching row gives null, not an exception.
          _result = null
        }
        _result
      }
    }

    /**
     * insertAndReturnId runs the insert on the given connection and returns the new row id. The
     * caller has already opened the write transaction.
     */
    private fun insertFavoriteTx(
      `$impl`: FavoriteDAO_Impl,
      item: Favorite,
      _connection: SQLiteConnection,
    ): Long = `$impl`.`__insertAdapterOfFavorite`.insertAndReturnId(_connection, item)

    /**
     * Returns one id per item, in the order of items, all written on the same connection and in
     * the caller's transaction.
     */
    private fun insertAllFavoritesTx(
      `$impl`: FavoriteDAO_Impl,
      items: List<Favorite>,
      _connection: SQLiteConnection,
    ): List<Long> = `$impl`.`__insertAdapterOfFavorite`.insertAndReturnIdsList(_connection, items)

    /**
     * handle returns the number of rows changed, and this helper drops it, so callers cannot tell
     * whether any row matched.
     */
    private fun updateFavoriteTx(
      `$impl`: FavoriteDAO_Impl,
      item: Favorite,
      _connection: SQLiteConnection,
    ) {
      `$impl`.`__updateAdapterOfFavorite`.handle(_connection, item)
    }

    /**
     * Removes the row with item's id on the caller's connection. As with update, the count of
     * affected rows is not returned.
     */
    private fun removeFavoriteTx(
      `$impl`: FavoriteDAO_Impl,
      item: Favorite,
      _connection: SQLiteConnection,
    ) {
      `$impl`.`__deleteAdapterOfFavorite`.handle(_connection, item)
    }

    /**
     * Reads autocomplete entries for one rusId from FavouriteView, using the same two-placeholder
     * null-safe comparison. Every column is read with a null check, and rusId is kept as Long
     * instead of being narrowed as in the Favorite mappers. Each row becomes one
     * AutocompleteView.Favourite, in the order the rows are stepped, and no rows gives an empty
     * list.
     */
    private fun queryAutocomplete(
      rusId: Int?,
      _connection: SQLiteConnection,
    ): List<AutocompleteView.Favourite> {
      val _sql: String = "SELECT * FROM FavouriteView  WHERE rusId = ? OR (rusId IS null and ? IS null)"
      return _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 2
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        // The view must expose a timestamp column; if it is missing, this lookup throws before any
        // row is read.
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfRusId: Int = getColumnIndexOrThrow(_stmt, "rusId")
        val _result: MutableList<AutocompleteView.Favourite> = mutableListOf<AutocompleteView.Favourite>()
        while (_stmt.step()) {
          val _item: AutocompleteView.Favourite
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          }
          val _tmpRusId: Long?
          if (_stmt.isNull(_columnIndexOfRusId)) {
            _tmpRusId = null
          } else {
            _tmpRusId = _stmt.getLong(_columnIndexOfRusId)
          }
          // Constructor arguments are passed by position as title, url, timestamp, rusId. Swapping
          // title and url would compile and silently mix them up, since both are String?.
          _item = AutocompleteView.Favourite(_tmpTitle,_tmpUrl,_tmpTimestamp,_tmpRusId)
          _result.add(_item)
        }
        _result
      }
    }

    /**
     * Finds a favorite with the given url whose parent is the speed-dial directory. A is the
     * candidate item, B is its parent through B.key = A.parentKey, and both must match rusId. A
     * rows with syncState 3 are excluded, while B is checked only by title and special.
     */
    private fun queryFavoriteByUrl(
      rusId: Int?,
      url: String?,
      `$impl`: FavoriteDAO_Impl,
      _connection: SQLiteConnection,
    ): Favorite? {
      // Placeholders 1 and 2 test A.rusId, 3 and 4 test B.rusId, and 5 is the url. A null url
      // would bind NULL, and A.url = NULL is never true, so the result would then be null.
      val _sql: String = "SELECT * FROM favorite AS A JOIN favorite AS B ON B.`key` = A.parentKey WHERE B.title = 'Rychlá volba' AND B.special = 'speed-dial-items' AND A.syncState != 3 AND ( A.rusId = ? OR (A.rusId IS NULL AND ? IS NULL) ) AND ( B.rusId = ? OR (B.rusId IS NULL AND ? IS NULL) ) AND A.url = ?"
      return _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 2
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 3
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 4
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 5
        if (url == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, url)
        }
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfRusId: Int = getColumnIndexOrThrow(_stmt, "rusId")
        val _columnIndexOfParentKey: Int = getColumnIndexOrThrow(_stmt, "parentKey")
        val _columnIndexOfPredKey: Int = getColumnIndexOrThrow(_stmt, "predKey")
        val _columnIndexOfClientTime: Int = getColumnIndexOrThrow(_stmt, "clientTime")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNormalizedTitle: Int = getColumnIndexOrThrow(_stmt, "normalizedTitle")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfNormalizedUrl: Int = getColumnIndexOrThrow(_stmt, "normalizedUrl")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfSpecial: Int = getColumnIndexOrThrow(_stmt, "special")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
        val _result: Favorite?
        if (_stmt.step()) {
          val _item: Favorite
          _item = Favorite()
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          _item.key = _tmpKey
          val _tmpRusId: Int?
          if (_stmt.isNull(_columnIndexOfRusId)) {
            _tmpRusId = null
          } else {
            _tmpRusId = _stmt.getLong(_columnIndexOfRusId).toInt()
          }
          _item.rusId = _tmpRusId
          val _tmpParentKey: String?
          if (_stmt.isNull(_columnIndexOfParentKey)) {
            _tmpParentKey = null
          } else {
            _tmpParentKey = _stmt.getText(_columnIndexOfParentKey)
          }
          _item.parentKey = _tmpParentKey
          val _tmpPredKey: String?
          if (_stmt.isNull(_columnIndexOfPredKey)) {
            _tmpPredKey = null
          } else {
            _tmpPredKey = _stmt.getText(_columnIndexOfPredKey)
          }
          _item.predKey = _tmpPredKey
          val _tmpClientTime: Long
          _tmpClientTime = _stmt.getLong(_columnIndexOfClientTime)
          _item.clientTime = _tmpClientTime
          val _tmpSyncState: Int
          _tmpSyncState = _stmt.getLong(_columnIndexOfSyncState).toInt()
          _item.syncState = _tmpSyncState
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          _item.title = _tmpTitle
          val _tmpNormalizedTitle: String?
          if (_stmt.isNull(_columnIndexOfNormalizedTitle)) {
            _tmpNormalizedTitle = null
          } else {
            _tmpNormalizedTitle = _stmt.getText(_columnIndexOfNormalizedTitle)
          }
          _item.normalizedTitle = _tmpNormalizedTitle
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          _item.url = _tmpUrl
          val _tmpNormalizedUrl: String?
          if (_stmt.isNull(_columnIndexOfNormalizedUrl)) {
            _tmpNormalizedUrl = null
          } else {
            _tmpNormalizedUrl = _stmt.getText(_columnIndexOfNormalizedUrl)
          }
          _item.normalizedUrl = _tmpNormalizedUrl
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          _item.domain = _tmpDomain
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item.color = _tmpColor
          val _tmpSpecial: String?
          if (_stmt.isNull(_columnIndexOfSpecial)) {
            _tmpSpecial = null
          } else {
            _tmpSpecial = _stmt.getText(_columnIndexOfSpecial)
          }
          _item.special = _tmpSpecial
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          _item.creationDate = `$impl`.converters.longToWidgetDate(_tmp)
          val _tmp_1: Long
          _tmp_1 = _stmt.getLong(_columnIndexOfModifiedDate)
          _item.modifiedDate = `$impl`.converters.longToWidgetDate(_tmp_1)
          _result = _item
        } else {
          _result = null
        }
        _result
      }
    }

    /**
     * Performs the same directory lookup as querySpeedDialDirectory and serves as the block the
     * flow re-runs. Its SQL has no syncState condition, so a directory row whose syncState is 3
     * can be emitted here, while querySpeedDialDirectory would skip that row.
     */
    private fun querySpeedDialDirectoryFlow(
      `$impl`: FavoriteDAO_Impl,
      rusId: Int?,
      _connection: SQLiteConnection,
    ): Favorite? {
      val _sql: String = "SELECT * FROM favorite WHERE title = 'Rychlá volba'  AND special = 'speed-dial-items' AND ( rusId = ? OR (rusId IS NULL AND ? IS NULL))"
      return _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 2
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfRusId: Int = getColumnIndexOrThrow(_stmt, "rusId")
        val _columnIndexOfParentKey: Int = getColumnIndexOrThrow(_stmt, "parentKey")
        val _columnIndexOfPredKey: Int = getColumnIndexOrThrow(_stmt, "predKey")
        val _columnIndexOfClientTime: Int = getColumnIndexOrThrow(_stmt, "clientTime")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNormalizedTitle: Int = getColumnIndexOrThrow(_stmt, "normalizedTitle")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfNormalizedUrl: Int = getColumnIndexOrThrow(_stmt, "normalizedUrl")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfSpecial: Int = getColumnIndexOrThrow(_stmt, "special")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
        // Like the blocking lookup, only the first matching row becomes the emitted value, and
        // null is emitted when none matches.
        val _result: Favorite?
        if (_stmt.step()) {
          val _item: Favorite
          _item = Favorite()
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          _item.key = _tmpKey
          val _tmpRusId: Int?
          if (_stmt.isNull(_columnIndexOfRusId)) {
            _tmpRusId = null
          } else {
            _tmpRusId = _stmt.getLong(_columnIndexOfRusId).toInt()
          }
          _item.rusId = _tmpRusId
          val _tmpParentKey: String?
          if (_stmt.isNull(_columnIndexOfParentKey)) {
            _tmpParentKey = null
          } else {
            _tmpParentKey = _stmt.getText(_columnIndexOfParentKey)
          }
          _item.parentKey = _tmpParentKey
          val _tmpPredKey: String?
          if (_stmt.isNull(_columnIndexOfPredKey)) {
            _tmpPredKey = null
          } else {
            _tmpPredKey = _stmt.getText(_columnIndexOfPredKey)
          }
          _item.predKey = _tmpPredKey
          val _tmpClientTime: Long
          _tmpClientTime = _stmt.getLong(_columnIndexOfClientTime)
          _item.clientTime = _tmpClientTime
          val _tmpSyncState: Int
          _tmpSyncState = _stmt.getLong(_columnIndexOfSyncState).toInt()
          _item.syncState = _tmpSyncState
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          _item.title = _tmpTitle
          val _tmpNormalizedTitle: String?
          if (_stmt.isNull(_columnIndexOfNormalizedTitle)) {
            _tmpNormalizedTitle = null
          } else {
            _tmpNormalizedTitle = _stmt.getText(_columnIndexOfNormalizedTitle)
          }
          _item.normalizedTitle = _tmpNormalizedTitle
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          _item.url = _tmpUrl
          val _tmpNormalizedUrl: String?
          if (_stmt.isNull(_columnIndexOfNormalizedUrl)) {
            _tmpNormalizedUrl = null
          } else {
            _tmpNormalizedUrl = _stmt.getText(_columnIndexOfNormalizedUrl)
          }
          _item.normalizedUrl = _tmpNormalizedUrl
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          _item.domain = _tmpDomain
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item.color = _tmpColor
          val _tmpSpecial: String?
          if (_stmt.isNull(_columnIndexOfSpecial)) {
            _tmpSpecial = null
          } else {
            _tmpSpecial = _stmt.getText(_columnIndexOfSpecial)
          }
          _item.special = _tmpSpecial
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          _item.creationDate = `$impl`.converters.longToWidgetDate(_tmp)
          val _tmp_1: Long
          _tmp_1 = _stmt.getLong(_columnIndexOfModifiedDate)
          _item.modifiedDate = `$impl`.converters.longToWidgetDate(_tmp_1)
          _result = _item
        } else {
          _result = null
        }
        _result
      }
    }

    /**
     * Lists the direct children of the speed-dial directory. A is the directory row matched by
     * title, special and rusId, and B ranges over rows whose parentKey equals A.key; only B is
     * filtered by syncState != 3. SELECT B.* keeps the result to the child's columns, so each name
     * below is found once.
     */
    private fun querySpeedDialItems(
      `$impl`: FavoriteDAO_Impl,
      rusId: Int?,
      _connection: SQLiteConnection,
    ): List<Favorite> {
      // If more than one row passes the directory test for this rusId, the children of each are
      // returned together. Grandchildren are not included, because only one level of parentKey is
      // joined.
      val _sql: String = "SELECT B.* FROM favorite AS A JOIN favorite AS B ON A.`key` = B.parentKey WHERE A.title = 'Rychlá volba' AND A.special = 'speed-dial-items' AND B.syncState != 3 AND ( A.rusId = ? OR (A.rusId IS NULL AND ? IS NULL) ) AND ( B.rusId = ? OR (B.rusId IS NULL AND ? IS NULL) )"
      return _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 2
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 3
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 4
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfRusId: Int = getColumnIndexOrThrow(_stmt, "rusId")
        val _columnIndexOfParentKey: Int = getColumnIndexOrThrow(_stmt, "parentKey")
        val _columnIndexOfPredKey: Int = getColumnIndexOrThrow(_stmt, "predKey")
        val _columnIndexOfClientTime: Int = getColumnIndexOrThrow(_stmt, "clientTime")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNormalizedTitle: Int = getColumnIndexOrThrow(_stmt, "normalizedTitle")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfNormalizedUrl: Int = getColumnIndexOrThrow(_stmt, "normalizedUrl")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfSpecial: Int = getColumnIndexOrThrow(_stmt, "special")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
        val _result: MutableList<Favorite> = mutableListOf<Favorite>()
        // The loop steps until no rows are left, adding one new Favorite per row. With no ORDER BY
        // in the SQL, the list order is whatever SQLite produces.
        while (_stmt.step()) {
          val _item: Favorite
          _item = Favorite()
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          _item.key = _tmpKey
          val _tmpRusId: Int?
          if (_stmt.isNull(_columnIndexOfRusId)) {
            _tmpRusId = null
          } else {
            _tmpRusId = _stmt.getLong(_columnIndexOfRusId).toInt()
          }
          _item.rusId = _tmpRusId
          val _tmpParentKey: String?
          if (_stmt.isNull(_columnIndexOfParentKey)) {
            _tmpParentKey = null
          } else {
            _tmpParentKey = _stmt.getText(_columnIndexOfParentKey)
          }
          _item.parentKey = _tmpParentKey
          val _tmpPredKey: String?
          if (_stmt.isNull(_columnIndexOfPredKey)) {
            _tmpPredKey = null
          } else {
            _tmpPredKey = _stmt.getText(_columnIndexOfPredKey)
          }
          _item.predKey = _tmpPredKey
          val _tmpClientTime: Long
          _tmpClientTime = _stmt.getLong(_columnIndexOfClientTime)
          _item.clientTime = _tmpClientTime
          val _tmpSyncState: Int
          _tmpSyncState = _stmt.getLong(_columnIndexOfSyncState).toInt()
          _item.syncState = _tmpSyncState
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          _item.title = _tmpTitle
          val _tmpNormalizedTitle: String?
          if (_stmt.isNull(_columnIndexOfNormalizedTitle)) {
            _tmpNormalizedTitle = null
          } else {
            _tmpNormalizedTitle = _stmt.getText(_columnIndexOfNormalizedTitle)
          }
          _item.normalizedTitle = _tmpNormalizedTitle
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          _item.url = _tmpUrl
          val _tmpNormalizedUrl: String?
          if (_stmt.isNull(_columnIndexOfNormalizedUrl)) {
            _tmpNormalizedUrl = null
          } else {
            _tmpNormalizedUrl = _stmt.getText(_columnIndexOfNormalizedUrl)
          }
          _item.normalizedUrl = _tmpNormalizedUrl
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          _item.domain = _tmpDomain
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item.color = _tmpColor
          val _tmpSpecial: String?
          if (_stmt.isNull(_columnIndexOfSpecial)) {
            _tmpSpecial = null
          } else {
            _tmpSpecial = _stmt.getText(_columnIndexOfSpecial)
          }
          _item.special = _tmpSpecial
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          _item.creationDate = `$impl`.converters.longToWidgetDate(_tmp)
          val _tmp_1: Long
          _tmp_1 = _stmt.getLong(_columnIndexOfModifiedDate)
          _item.modifiedDate = `$impl`.converters.longToWidgetDate(_tmp_1)
          _result.add(_item)
        }
        _result
      }
    }

    /**
     * Uses the same SQL, binding and mapping as querySpeedDialItems. createFlow runs this block
     * again after each change to the favorite table.
     */
    private fun querySpeedDialItemsFlow(
      `$impl`: FavoriteDAO_Impl,
      rusId: Int?,
      _connection: SQLiteConnection,
    ): List<Favorite> {
      val _sql: String = "SELECT B.* FROM favorite AS A JOIN favorite AS B ON A.`key` = B.parentKey WHERE A.title = 'Rychlá volba' AND A.special = 'speed-dial-items' AND B.syncState != 3 AND ( A.rusId = ? OR (A.rusId IS NULL AND ? IS NULL) ) AND ( B.rusId = ? OR (B.rusId IS NULL AND ? IS NULL) )"
      return _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 2
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 3
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        _argIndex = 4
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfRusId: Int = getColumnIndexOrThrow(_stmt, "rusId")
        val _columnIndexOfParentKey: Int = getColumnIndexOrThrow(_stmt, "parentKey")
        val _columnIndexOfPredKey: Int = getColumnIndexOrThrow(_stmt, "predKey")
        val _columnIndexOfClientTime: Int = getColumnIndexOrThrow(_stmt, "clientTime")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNormalizedTitle: Int = getColumnIndexOrThrow(_stmt, "normalizedTitle")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfNormalizedUrl: Int = getColumnIndexOrThrow(_stmt, "normalizedUrl")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfSpecial: Int = getColumnIndexOrThrow(_stmt, "special")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
        val _result: MutableList<Favorite> = mutableListOf<Favorite>()
        while (_stmt.step()) {
          val _item: Favorite
          _item = Favorite()
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          _item.key = _tmpKey
          val _tmpRusId: Int?
          if (_stmt.isNull(_columnIndexOfRusId)) {
            _tmpRusId = null
          } else {
            _tmpRusId = _stmt.getLong(_columnIndexOfRusId).toInt()
          }
          _item.rusId = _tmpRusId
          val _tmpParentKey: String?
          if (_stmt.isNull(_columnIndexOfParentKey)) {
            _tmpParentKey = null
          } else {
            _tmpParentKey = _stmt.getText(_columnIndexOfParentKey)
          }
          _item.parentKey = _tmpParentKey
          val _tmpPredKey: String?
          if (_stmt.isNull(_columnIndexOfPredKey)) {
            _tmpPredKey = null
          } else {
            _tmpPredKey = _stmt.getText(_columnIndexOfPredKey)
          }
          _item.predKey = _tmpPredKey
          val _tmpClientTime: Long
          _tmpClientTime = _stmt.getLong(_columnIndexOfClientTime)
          _item.clientTime = _tmpClientTime
          val _tmpSyncState: Int
          _tmpSyncState = _stmt.getLong(_columnIndexOfSyncState).toInt()
          _item.syncState = _tmpSyncState
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          _item.title = _tmpTitle
          val _tmpNormalizedTitle: String?
          if (_stmt.isNull(_columnIndexOfNormalizedTitle)) {
            _tmpNormalizedTitle = null
          } else {
            _tmpNormalizedTitle = _stmt.getText(_columnIndexOfNormalizedTitle)
          }
          _item.normalizedTitle = _tmpNormalizedTitle
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          _item.url = _tmpUrl
          val _tmpNormalizedUrl: String?
          if (_stmt.isNull(_columnIndexOfNormalizedUrl)) {
            _tmpNormalizedUrl = null
          } else {
            _tmpNormalizedUrl = _stmt.getText(_columnIndexOfNormalizedUrl)
          }
          _item.normalizedUrl = _tmpNormalizedUrl
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          _item.domain = _tmpDomain
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item.color = _tmpColor
          val _tmpSpecial: String?
          if (_stmt.isNull(_columnIndexOfSpecial)) {
            _tmpSpecial = null
          } else {
            _tmpSpecial = _stmt.getText(_columnIndexOfSpecial)
          }
          _item.special = _tmpSpecial
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          _item.creationDate = `$impl`.converters.longToWidgetDate(_tmp)
          val _tmp_1: Long
          _tmp_1 = _stmt.getLong(_columnIndexOfModifiedDate)
          _item.modifiedDate = `$impl`.converters.longToWidgetDate(_tmp_1)
          _result.add(_item)
        }
        _result
      }
    }

    /**
     * Prepares the caller's SQL, replays its stored arguments through the binding function, and
     * maps the first row with entityStatementConverter, so partial column lists are tolerated. No
     * rows gives null.
     */
    private fun rawQueryGetFavorite(
      sql: String,
      rawQuery: RoomRawQuery,
      `$impl`: FavoriteDAO_Impl,
      _connection: SQLiteConnection,
    ): Favorite? {
      return _connection.prepare(sql).use { _stmt ->
        rawQuery.getBindingFunction().invoke(_stmt)
        val _result: Favorite?
        if (_stmt.step()) {
          _result = `$impl`.entityStatementConverter(_stmt)
        } else {
          _result = null
        }
        _result
      }
    }

    /**
     * Collects every row the caller's statement yields, each mapped independently by
     * entityStatementConverter. A query with no rows returns an empty list.
     */
    private fun rawQueryGetFavorites(
      sql: String,
      rawQuery: RoomRawQuery,
      `$impl`: FavoriteDAO_Impl,
      _connection: SQLiteConnection,
    ): List<Favorite> {
      return _connection.prepare(sql).use { _stmt ->
        rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Favorite> = mutableListOf<Favorite>()
        while (_stmt.step()) {
          // Each row gets a new Favorite, so changing one list element never affects another.
          val _item: Favorite = `$impl`.entityStatementConverter(_stmt)
          _result.add(_item)
        }
        _result
      }
    }

    /**
     * Prepares and binds the caller's SQL the same way as rawQueryGetFavorite. It then returns the
     * first produced row as a Favorite, or null if the statement yields none.
     */
    private fun rawQueryDeleteFavorite(
      sql: String,
      rawQuery: RoomRawQuery,
      `$impl`: FavoriteDAO_Impl,
      _connection: SQLiteConnection,
    ): Favorite? {
      return _connection.prepare(sql).use { _stmt ->
        rawQuery.getBindingFunction().invoke(_stmt)
        val _result: Favorite?
        if (_stmt.step()) {
          _result = `$impl`.entityStatementConverter(_stmt)
        } else {
          _result = null
        }
        _result
      }
    }

    /**
     * Needs no DAO instance because it builds no Favorite and uses no converters, only the first
     * column of the first row.
     */
    private fun rawQueryCountRows(
      sql: String,
      rawQuery: RoomRawQuery,
      _connection: SQLiteConnection,
    ): Int {
      return _connection.prepare(sql).use { _stmt ->
        rawQuery.getBindingFunction().invoke(_stmt)
        val _result: Int
        if (_stmt.step()) {
          // Column 0 is read whatever its name, so the query must put the count first, as in
          // SELECT COUNT(*) FROM favorite. A value above Int.MAX_VALUE would wrap when narrowed by
          // toInt.
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      }
    }

    /**
     * Asks the database for its registered Converters instance. checkNotNull throws
     * IllegalStateException when none is registered, which only shows up at the first date
     * conversion, not when the DAO is constructed.
     */
    private fun loadConverters(db: RoomDatabase): Converters =
        checkNotNull(db.getTypeConverter<Converters>(Converters::class))
  }
}
