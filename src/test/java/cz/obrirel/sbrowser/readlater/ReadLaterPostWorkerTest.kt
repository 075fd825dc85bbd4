/*
 * Checks, under Robolectric, that the read-later posting worker sends locally queued read-later
 * changes to a local read-later server and then rewrites the local table from the server's list.
 * The test points ReadLaterInteractorImpl.URL at the server and stores a reader id in
 * PersistentConfig. It then edits rows through the read-later DAO. After each upload it waits for
 * the worker's job to succeed before it compares the server and the database.
 */
package cz.obrirel.sbrowser.readlater

import androidx.work.WorkInfo
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.WorkHost
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterInteractorImpl
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.persistance.PersistentConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The read-later posting worker sends the items changed offline to the read-later API and takes back the reader's list. */
@RunWith(RobolectricTestRunner::class)
class ReadLaterPostWorkerTest {

    /**
     * Enqueues the worker, then waits through WorkHost.awaitWork for the job registered under the
     * worker's class name. Any final state other than SUCCEEDED fails the test before any list is
     * compared.
     */
    private fun uploadAll() {
        ReadLaterPostWorker.uploadAll(Application.getAppContext())
        assertEquals(WorkInfo.State.SUCCEEDED, WorkHost.awaitWork(ReadLaterPostWorker::class.java.name))
    }

    @Test
    fun itemsSavedOfflineArePostedOrDeletedAndTheListComesBackFromTheServer() {
        ReadLaterServer().use { server ->
            ReadLaterInteractorImpl.URL = server.url()
            // the reader's id, which the read-later API gave this installation before
            val reader = "ctenar-1"
            PersistentConfig.getInstance(Application.getAppContext()).setReadLaterId(reader)
            val dao = BaseDatabase.getInstance().readLaterItemDAO()
            dao.insert("https://a.example/clanek", "Clanek")
            dao.insert("https://b.example/zprava", "Zprava")
            uploadAll()
            // Two inserts become two server items for this reader id, listed in the reverse of
            // insertion order.
            assertEquals(listOf("Zprava", "Clanek"), server.titles(reader))
            val stored = dao.getAllSorted(null)
            // The local list after the sync holds the same titles in the same order as the
            // server's.
            assertEquals(listOf("Zprava", "Clanek"), stored.map { it.title })
            // After a successful upload, neither row keeps a pending request.
            assertEquals(listOf("", ""), stored.map { it.request })

            val deleted = stored.first { it.title == "Clanek" }
            // Marking the row with REQUEST_DELETE and saving it queues a deletion, which the next
            // upload sends.
            deleted.request = ReadLaterInteractorImpl.REQUEST_DELETE
            dao.save(deleted)
            uploadAll()
            assertEquals(listOf("Zprava"), server.titles(reader))
            // allObjects holds only the surviving row, so the deletion took effect locally as well
            // as on the server.
            assertEquals(listOf("Zprava"), dao.allObjects.map { it.title })
        }
    }
}
