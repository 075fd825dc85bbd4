/*
 * Reads and writes the favorite table for one user at a time: raw queries are scoped with
 * getRusWhereCondition, and every save passes through an override that fills in the current user's
 * id when a row has none. Siblings form a linked chain through predKey, where each row names the
 * key of the row before it. The move, delete and update methods rewrite the neighbours' predKey,
 * and FavoritesUtils marks the touched rows as edited or logs them to the changelog.
 * applyChangelog and applyFullsync write server data as rows with syncState 0. Most read queries
 * skip rows whose syncState is 3.
 */
package cz.obrirel.sbrowser.model.dao

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.asLiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.favorites.FavoritesUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.BaseDatabase.Companion.getInstance
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.model.AutocompleteView
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO.Companion.getRusWhereCondition
import cz.obrirel.sbrowser.synchro.fav.FavSynchro
import cz.obrirel.sbrowser.synchro.fav.ServerChangelog
import cz.obrirel.sbrowser.synchro.hal.HalItem
import cz.obrirel.sbrowser.synchro.hal.HalTree
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking
import java.util.LinkedList

@Dao
abstract class FavoriteDAO : BasicDAO<Favorite>() {

    /**
     * Raw queries here and in BasicDAO use this name, but several queries below spell out
     * "favorite" directly, so a rename must change both.
     */
    override val tableName: String
        get() = "favorite"

    /**
     * With no logged-in user the id is null, and getRusWhereCondition builds the filter for that
     * null.
     */
    override suspend fun getAllObjectsInner(): List<Favorite> {
        val user = userProvider.currentUser
        val rusId = user?.userId
        val rawQuery = "SELECT * FROM $tableName WHERE ${getRusWhereCondition(rusId)}"
        return rawQueryGetItems(SimpleSQLiteQuery(rawQuery))
    }

    /**
     * This is looked up again on every access, so each call sees whichever user is current at that
     * moment.
     */
    private val userProvider: UserProvider
        get() = UserProvider.getUserProvider(Application.getAppContext())

    /**
     * An existing rusId is never overwritten; only a missing one is filled, and a null rusId
     * argument leaves the item's rusId as null.
     */
    private fun updateRusId(item: Favorite, rusId: Int?): Favorite {
        if (item.rusId == null) {
            item.rusId = rusId
        }
        return item
    }

    /**
     * Items are applied in list order, and operations other than PUT and DELETE are ignored. A PUT
     * built with a null rusId still gets the current user's id, because it is saved through the
     * save override.
     */
    open fun applyChangelog(rusId: Int?, changlelog: List<ServerChangelog.ServerChangelogItem>) {
        for (cItem in changlelog) {
            if (cItem.operation === ServerChangelog.Operation.PUT) {
                val entry = Favorite()
                entry.key = cItem.key
                entry.rusId = rusId
                entry.parentKey = cItem.parentKey
                entry.predKey = cItem.predKey
                entry.clientTime = cItem.clientTime
                entry.syncState = 0
                entry.title = cItem.value.title
                entry.url = cItem.value.url
                entry.color = cItem.value.color
                entry.special = cItem.value.special
                save(entry, true)
            } else if (cItem.operation === ServerChangelog.Operation.DELETE) {
                // The key is escaped before it goes inside the quotes, so a quote in a key cannot
                // end the literal.
                val condition = "key='${Utils.sqlEscape(cItem.key, null)}' AND ${getRusWhereCondition(rusId)}"
                deleteByQuery(condition, true)
            }
        }
    }

    /**
     * A breadth-first walk in which the LinkedList is used as a FIFO queue, and the starting null
     * stands for the root. Each level is chained in order. For example, root items A, B and C get
     * parentKey null, and their predKeys become null, A and B.
     */
    open fun applyFullsync(rusId: Int?, tree: HalTree) {
        val stack = LinkedList<HalItem?>()
        stack.add(null)
        while (stack.isNotEmpty()) {
            val item = stack.removeFirst()
            val key: String?
            val items: List<HalItem>
            if (item == null) {
                key = null
                items = tree.items
            } else {
                key = item.key
                items = item.items
            }
            var predKey: String? = null
            for (subItem in items) {
                val entry = Favorite()
                entry.key = subItem.key
                entry.rusId = rusId
                entry.parentKey = key
                entry.predKey = predKey
                entry.clientTime = subItem.clientTime
                entry.syncState = 0
                // An item whose value cannot be parsed is skipped before it is saved, queued or
                // recorded in predKey. Its next sibling therefore chains to the last sibling that
                // was saved, and the skipped item's children are never visited.
                val value = FavSynchro.parseValue(subItem) ?: continue
                entry.title = value.title
                entry.url = value.url
                entry.color = value.color
                entry.special = value.special
                save(entry, true)
                // Only folders are queued. isFolder is checked after the parsed values have been
                // copied into the entry.
                if (entry.isFolder()) stack.add(subItem)
                predKey = subItem.key
            }
        }
    }

    fun deleteAllByRusId(rusId: Int?) {
        val condition = getRusWhereCondition(rusId)
        deleteByQuery(condition)
    }

    @Transaction
    open fun deleteBadTx(context: Context, favorites: List<Favorite>) {
        for (f in favorites) {
            if (f.url != null && f.url!!.startsWith("javascript:")) {
                FavoritesUtils.delete(context, f)
            }
        }
    }

    @Transaction
    open fun deleteCollectionTx(collection: List<Favorite>) {
        val appContext = Application.getAppContext()
        for (f in collection) {
            FavoritesUtils.delete(appContext, f)
        }
    }

    @Transaction
    open fun deleteTx(context: Context, favorites: MutableList<Favorite>, position: Int) {
        val enableSync = PersistentConfig.isSynchroFavoritesEnabled(context)
        val favorite = favorites.removeAt(position)
        if (position < favorites.size) {
            val next = favorites[position]
            next.predKey = favorite.predKey
            FavoritesUtils.setEdited(next, enableSync)
            save(next)
        }
        FavoritesUtils.delete(favorite, enableSync)
        if (enableSync) {
            if (favorite.syncState != 1) FavoritesUtils.addToChangelog(favorite, true) else FavoritesUtils.removeFromChangelog(
                favorite
            )
        }
    }

    open fun disable(rusId: Int?) {
        // The delete runs before the update. If the order were swapped, rows with syncState 3
        // would be turned into 1 and kept instead of removed.
        val query = "syncState=3 AND ${getRusWhereCondition(rusId)}"
        deleteByQuery(query)
        val db = getInstance().openHelper.readableDatabase
        val cv = ContentValues()
        cv.put("syncState", 1)
        val where = "syncState!=1 AND ${getRusWhereCondition(rusId)}"
        // The readable database is written to directly with conflict algorithm 5, the value the
        // inline comment names as CONFLICT_REPLACE.
        db.update("favorite", 5 /* SQLiteDatabase.CONFLICT_REPLACE */, cv, where, null)
    }

    operator fun get(key: String?, rusId: Int?): Favorite? {
        // A null or empty key returns null without running a query, and when several rows match,
        // the first one is returned.
        if (TextUtils.isEmpty(key)) {
            return null
        }
        val query = "key='${Utils.sqlEscape(key, null)}' AND ${getRusWhereCondition(rusId)}"
        val all = getByQuery(query)
        return if (!all.isNullOrEmpty()) all[0] else null
    }

    fun getDuplicates(rusId: Int?): List<Favorite> {
        val condition = getRusWhereCondition(rusId)
        // This self-join matches rows in the same user with different keys but an equal parent,
        // title, special and url. Nulls count as equal for parentKey, special and url but not for
        // title. Both rows of each pair come back, once each, because of GROUP BY.
        val rawQuery = "SELECT f1.* FROM favorite f1, favorite f2 WHERE f1.syncState!=3 AND f2.syncState!=3 AND f1.key!=f2.key AND f1.rusId=f2.rusId AND f1.$condition AND ((f1.parentKey IS NULL AND f2.parentKey IS NULL) OR (f1.parentKey=f2.parentKey)) AND f1.title=f2.title AND ((f1.special IS NULL AND f2.special IS NULL) OR (f1.special=f2.special)) AND ((f1.url IS NULL AND f2.url IS NULL) OR (f1.url=f2.url)) GROUP BY f1.key"
        val qr = SimpleSQLiteQuery(rawQuery, null)
        // runBlocking blocks the calling thread until the suspend query finishes.
        return runBlocking {
            rawQueryGetItems(qr)
        }
    }

    fun getSpecials(rusId: Int?, corruptedOnly: Boolean = false): List<Favorite> {
        var rawQuery = " SELECT * FROM favorite  WHERE syncState!=3 AND special IS NOT NULL  AND ${getRusWhereCondition(rusId)}"
        if (corruptedOnly) {
            // corruptedOnly narrows the result to special rows that have a non-null parentKey.
            rawQuery += " AND parentKey IS NOT NULL "
        }
        val qr = SimpleSQLiteQuery(rawQuery, null)
        return runBlocking {
            rawQueryGetItems(qr)
        }
    }

    /**
     * The LiveData re-emits whenever the Room Flow behind it emits.
     */
    fun getSpeedDialDirectoryLiveData(rusId: Int?) = getSpeedDialDirectoryFlow(rusId).asLiveData()

    fun getSpeedDialItemsLiveData(rusId: Int?) = getSpeedDialItemsFlow(rusId).asLiveData()

    @Transaction
    open fun moveTx(favorites: List<Favorite>, from: Int, to: Int) {
        if (from == to) return
        val fObject = favorites[from]
        val tObject = favorites[to]
        if (from + 1 < favorites.size) {
            val here = favorites[from + 1]
            here.predKey = fObject.predKey
            FavoritesUtils.setEdited(here)
            save(here)
        }
        if (from < to) {
            fObject.predKey = tObject.key
            FavoritesUtils.setEdited(fObject)
            save(fObject)
            if (to + 1 < favorites.size) {
                val here = favorites[to + 1]
                here.predKey = fObject.key
                FavoritesUtils.setEdited(here)
                save(here)
            }
        } else {
            fObject.predKey = tObject.predKey
            FavoritesUtils.setEdited(fObject)
            save(fObject)
            tObject.predKey = fObject.key
            FavoritesUtils.setEdited(tObject)
            save(tObject)
        }
        FavoritesUtils.addToChangelog(fObject)
    }

    @Transaction
    open fun restoreOriginalTreeTx(originalTreeForUndo: List<Favorite>) {
        // The favorite, backup and changelog tables are all cleared in the same transaction before
        // the snapshot is written back.
        deleteAll()
        getInstance().favoriteBackupDAO().deleteAll()
        getInstance().favoriteChangelogDAO().deleteAll()
        for (f in originalTreeForUndo) {
            // Each passed object has its id set to 0 before it is saved, so the caller's objects
            // are changed.
            f.id = 0
            save(f, true)
        }
    }

    open fun saveTx(repairedChain: List<Favorite>) {
        for (f in repairedChain) {
            FavoritesUtils.setEdited(f)
            FavoritesUtils.addToChangelog(f)
            save(f, true)
        }
    }

    fun setRusIdToAll(rusId: Int?): Int {
        val db = getInstance().openHelper.readableDatabase
        val cv = ContentValues()
        cv.put("rusId", rusId)
        // The binding "is ?" with a null argument matches only rows whose rusId is NULL, and
        // conflict algorithm 0 is CONFLICT_NONE. The result is the number of rows that were
        // updated.
        return db.update(tableName, 0, cv, "rusId is ?", arrayOf(null))
    }

    @Transaction
    open fun update(favorites: List<Favorite>, favorite: Favorite, succ: Favorite?, pred: Favorite?) {
        // The chain is rewritten only when the stored row's parent differs from the new one. Then
        // the old successor is linked to the old predecessor, or to null, and the favorite is
        // appended after the last item of favorites. A favorite that is not stored yet keeps its
        // predKey.
        val stored = get(favorite.key, favorite.rusId)
        if (stored != null && !Utils.stringEquals(stored.parentKey, favorite.parentKey)) {
            if (succ != null) {
                if (pred != null) {
                    succ.predKey = pred.key
                } else {
                    succ.predKey = null
                }
                FavoritesUtils.setEdited(succ)
                save(succ)
            }
            if (favorites.isNotEmpty()) {
                favorite.predKey = favorites.last().key
            } else {
                favorite.predKey = null
            }
        }
        FavoritesUtils.setEdited(favorite)
        FavoritesUtils.addToChangelog(favorite)
        save(favorite)
        Timber.d("FavoriteDAO, update $favorite")
    }

    @Transaction
    open fun updateColorTx(favorites: List<Favorite>, color: Int) {
        for (f in favorites) {
            f.color = color
            save(f)
        }
    }

    /**
     * Every save in this DAO, including the sync paths, passes through here.
     */
    override fun save(item: Favorite, fastWithoutNotification: Boolean): Favorite {
        val user = userProvider.currentUser
        return super.save(updateRusId(item, user?.userId), fastWithoutNotification)
    }

    open fun update(rusId: Int?) {
        val db = getInstance().openHelper.readableDatabase
        val cv = ContentValues()
        cv.put("syncState", 0)
        val where = "syncState=3 AND ${getRusWhereCondition(rusId)}"
        // Rows with syncState 3 for this user are set back to 0, which brings them back into the
        // queries that skip state 3.
        db.update("favorite", 5 /* SQLiteDatabase.CONFLICT_REPLACE */, cv, where, null)
    }

    /**
     * In SQL, rusId=:rusId is never true for a null argument, so a null rusId returns nothing
     * here, whereas the raw queries use getRusWhereCondition.
     */
    @Query("SELECT * FROM favorite WHERE special='parent' AND type='S' AND syncState!=3 AND rusId=:rusId")
    abstract fun getSpeedDialDirectory(rusId: Int?): Favorite?

    @Query("SELECT * FROM favorite WHERE special='parent' AND type='S' AND syncState!=3 AND rusId=:rusId")
    abstract fun getSpeedDialDirectoryFlow(rusId: Int?): Flow<Favorite?>

    /**
     * This returns non-special entries of type 'S'; the special 'parent' row comes from the
     * directory queries above.
     */
    @Query("SELECT * FROM favorite WHERE special is null AND type = 'S' AND syncState!=3 AND rusId=:rusId")
    abstract fun getSpeedDialItems(rusId: Int?): List<Favorite>

    @Query("SELECT * FROM favorite WHERE special is null AND type = 'S' AND syncState!=3 AND rusId=:rusId")
    abstract fun getSpeedDialItemsFlow(rusId: Int?): Flow<List<Favorite>>

    /**
     * If several rows share the url, Room returns the first row of the result.
     */
    @Query("SELECT * FROM favorite WHERE url=:url AND syncState!=3 AND rusId=:rusId")
    abstract fun getFavoriteByUrl(rusId: Int?, url: String): Favorite?

    @Query("""SELECT * FROM favorite WHERE url is not null and syncState!=3  AND syncState!=3 and not(lower(url) = 'https://www.homepage.example/' or lower(url)= 'https://www.homepage.example' or lower(url)= 'http://homepage.example/' or lower(url)= 'http://homepage.example' or lower(url)='https://homepage.example/' or lower(url)= 'https://homepage.example') and rusId=:rusId""")
    abstract suspend fun getAutocomplete(rusId: Int?): List<AutocompleteView.Favourite>
}
