/*
 * Room access to queued analytics requests, read and deleted oldest first by id.
 */
package cz.obrirel.stats.wastatsclient.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface WARequestDao {
    @Insert
    fun addRequest(request: WARequest)

    @Query("DELETE FROM WARequest")
    fun deleteAllRequests()

    /**
     * Removes up to amount oldest rows and returns how many went: 3 stored, amount 5 gives 3.
     */
    @Query("DELETE FROM WARequest WHERE id IN (SELECT id FROM WARequest ORDER by id LIMIT :amount)")
    fun deleteRequests(amount: Int): Int

    @Query("SELECT count() FROM WARequest")
    fun getRequestCount(): Int

    @Query("SELECT * FROM WARequest ORDER BY id LIMIT :amount")
    fun listRequests(amount: Int): List<WARequest>

    @Query("DELETE FROM WARequest WHERE id IN (:ids)")
    fun deleteRequests(ids: List<Long>)
}
