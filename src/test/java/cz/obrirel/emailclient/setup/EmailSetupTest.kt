/*
 * Starts the host and registers the periodic syncs, then checks that the resulting sync controller
 * is the WorkManager-backed one. It then checks that the controller enqueues unique periodic work
 * for one inbox and cancels that same work.
 */
package cz.obrirel.emailclient.setup

import androidx.work.WorkInfo
import androidx.work.WorkManager
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.EmailHost
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sync.worker.WorkerSyncController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The host app's set-up of the e-mail client, and the periodic sync it schedules per inbox. */
@RunWith(RobolectricTestRunner::class)
class EmailSetupTest {
    @Test
    fun setUpClientSchedulesAndCancelsThePeriodicSyncOfAnInbox() {
        val app = RuntimeEnvironment.getApplication()

        EmailHost.start(app)
        EmailClientApplication.registerPeriodicSyncs()

        val controller = EmailClientApplication.syncController
        assertTrue(controller is WorkerSyncController)
        val inbox = InboxIds(5)
        // The interval is given in seconds: 900 becomes a repeat interval of 900 × 1000 = 900,000
        // ms, which is fifteen minutes.
        controller.setPeriodicSync(inbox, 900)

        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("syncWorker_periodicSync_5_5").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        assertEquals(900_000L, work.single().periodicityInfo?.repeatIntervalMillis)

        // An interval of 0 cancels the same unique work instead of enqueuing a new one, so its
        // single entry ends in the CANCELLED state.
        controller.setPeriodicSync(inbox, 0)
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("syncWorker_periodicSync_5_5").get().single().state)
    }
}
