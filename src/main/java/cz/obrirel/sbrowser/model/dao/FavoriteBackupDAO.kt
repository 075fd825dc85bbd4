/*
 * Keeps backup copies of Favorite objects in the favorite_backup table, limited per user by a
 * condition from BaseSyncDAO. backup wraps a Favorite and saves it, and restoreAll loads the
 * stored backups and calls restore on each one. The inner overrides splice that user condition
 * into SQL text, run it through the inherited raw-query methods, and resolve the current user
 * through UserProvider.
 */
package cz.obrirel.sbrowser.model.dao

import androidx.room.Dao
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.model.FavoriteBackup
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.runBlocking
import androidx.sqlite.db.SimpleSQLiteQuery

@Dao
abstract class FavoriteBackupDAO : BasicDAO<FavoriteBackup>() {

    override val tableName: String get() = "favorite_backup"

    fun backup(favorite: Favorite) {
        save(FavoriteBackup(favorite), true)
    }

    open fun restoreAll(rusId: Int?) {
        // runBlocking holds the calling thread until the current user's backups are loaded.
        val favorites: List<FavoriteBackup> = runBlocking {
            getAllObjectsInner()
        }
        if (favorites.isNotEmpty()) {
            for (favoriteBackup in favorites) {
                favoriteBackup.restore()
            }
        }
    }

    // Smazat zalohy patrici k tomuto rus_id
    fun deleteAllByRusId(rusId: Int?) {
        deleteByQuery(BaseSyncDAO.getRusWhereCondition(rusId))
    }

    override suspend fun getAllObjectsInner(): List<FavoriteBackup> {
        // The condition is placed into the SQL text rather than bound. With no signed-in user, a
        // null userId goes to getRusWhereCondition.
        val query = SimpleSQLiteQuery(
            "SELECT * FROM $tableName WHERE ${
                BaseSyncDAO.getRusWhereCondition(getUserProvider().currentUser?.userId)
            }"
        )
        return rawQueryGetItems(query)
    }

    override suspend fun deleteAllInner() {
        val query = SimpleSQLiteQuery(
            "DELETE FROM $tableName WHERE ${
                BaseSyncDAO.getRusWhereCondition(getUserProvider().currentUser?.userId)
            }"
        )
        // The delete event is posted only when the statement yields a row to map; otherwise
        // nothing is posted.
        val deletedObject = rawQueryDelete(query)
        if (deletedObject != null) {
            _deleteEvent.postValue(deletedObject)
        }
    }

    private fun getUserProvider(): UserProvider {
        // Fetched fresh on every call from the application context, so a change of user is seen by
        // the next query.
        return UserProvider.getUserProvider(Application.getAppContext())
    }

}
