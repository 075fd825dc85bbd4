/*
 * Keeps an ordered log of favorite keys in `favorite_changelog`, with each entry scoped by a
 * `rusId` condition from `BaseSyncDAO`. `add` appends an entry after the highest existing
 * `orderNum` for the favorite's `rusId`, and `remove` deletes the entries that match its key.
 * `getLocalChangelog` replays the log in ascending order and resolves each key to the current
 * `Favorite` through the favorite DAO. The inner get-all and delete-all queries are limited to the
 * current user's id, which is looked up anew on each access.
 */
package cz.obrirel.sbrowser.model.dao

import androidx.room.Dao
import androidx.sqlite.db.SimpleSQLiteQuery

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.model.FavoriteChangelog
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import cz.obrirel.sbrowser.user.UserProvider

@Dao
abstract class FavoriteChangelogDAO : BasicDAO<FavoriteChangelog>() {

    public override suspend fun getAllObjectsInner(): List<FavoriteChangelog> {
        val table: String? = tableName
        val user = userProvider.currentUser
        // A null user yields `getRusWhereCondition(null)`, so signed-out use still produces a
        // WHERE clause instead of covering the whole table.
        val andWhereRusId: String = "SELECT * FROM " + table + " WHERE " + BaseSyncDAO.getRusWhereCondition(if (user != null) user.userId else null)
        return rawQueryGetItems(SimpleSQLiteQuery(andWhereRusId))
    }

    public override suspend fun deleteAllInner() {
        val table: String? = tableName
        val user = userProvider.currentUser
        val andWhereRusId: String = "DELETE FROM " + table + " WHERE " + BaseSyncDAO.getRusWhereCondition(if (user != null) user.userId else null)
        val deleted = rawQueryDelete(SimpleSQLiteQuery(andWhereRusId))
        // `_deleteEvent` receives a value only when the delete query returned a row.
        if (deleted == null) return
        _deleteEvent.postValue(deleted)
    }

    public override val tableName: String
        get() = "favorite_changelog"

    fun add(favorite: Favorite) {
        val lastObjects =
            getByQuery(BaseSyncDAO.getRusWhereCondition(favorite.rusId) + " ORDER BY orderNum DESC LIMIT 1")
        // Next entry goes after the highest existing order number, or starts at 0
        val orderNum = if (!lastObjects.isNullOrEmpty()) lastObjects[0].orderNum?.plus(1) ?: 0 else 0
        save(FavoriteChangelog(favorite, orderNum))
    }

    fun remove(favorite: Favorite) {
        // The key is passed through `Utils.sqlEscape` before it is placed inside the quoted
        // literal, because the WHERE text is built by concatenation.
        val where: String = "key='" + Utils.sqlEscape(favorite.key, null) + "' AND " + BaseSyncDAO.getRusWhereCondition(favorite.rusId)
        deleteByQuery(where)
    }

    fun deleteAllByRusId(rusId: Int?) {
        deleteByQuery(BaseSyncDAO.getRusWhereCondition(rusId), true)
    }

    fun getLocalChangelog(rusId: Int?): List<Favorite> {
        val changelog =
            getByQuery(BaseSyncDAO.getRusWhereCondition(rusId) + " ORDER BY orderNum ASC")
        val events = ArrayList<Favorite>()
        // Entries whose favorite no longer exists are skipped, so the result can be shorter than
        // the log, and it is empty when the log is null or empty.
        if (!changelog.isNullOrEmpty()) {
            for (changelogEvent in changelog) {
                // Runs one favorite lookup for each log entry, in log order.
                val favorite = BaseDatabase.Companion.getInstance()
                    .favoriteDAO().get(changelogEvent.key, rusId)
                if (favorite != null) {
                    events.add(favorite)
                }
            }
            return events
        }
        return ArrayList()
    }

    private val userProvider: UserProvider
        get() = UserProvider.getUserProvider(Application.getAppContext())
}
