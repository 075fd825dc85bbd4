/*
 * Stores requests in a Room database that allows main-thread queries, and gives the dispatcher
 * add, count, list and delete operations. The store is cleared whenever it reaches 10,000
 * requests.
 */
package cz.obrirel.stats.wastatsclient

import android.content.Context
import androidx.room.Room
import cz.obrirel.stats.wastatsclient.db.WADatabase
import cz.obrirel.stats.wastatsclient.db.WARequest

class WARequestStorage(context: Context) {
    private val database = Room.databaseBuilder(
            context,
            WADatabase::class.java,
            "SznStatsWADatabase"
    ).allowMainThreadQueries().build()

    private val dao = database.getRequestDao()

    // Returns true when enough requests are stored to send them
    fun addRequest(request: WARequest): Boolean {
        dao.addRequest(request)

        // Drop all stored requests when there are too many
        var requestCount = dao.getRequestCount()
        // After the wipe the count is 0, so this call returns false.
        if (requestCount >= 10000) {
            dao.deleteAllRequests()
            requestCount = dao.getRequestCount()
        }

        return requestCount >= 100
    }

    fun deleteRequests(size: Int): Int {
        // A non-positive size skips the DAO and returns 0.
        if (size <= 0) return 0
        return dao.deleteRequests(size)
    }

    fun getRequestCount(): Int {
        return dao.getRequestCount()
    }

    fun listRequests(count: Int): List<WARequest> {
        return dao.listRequests(count)
    }

    fun deleteRequests(ids: List<Long>) {
        dao.deleteRequests(ids)
    }
}
