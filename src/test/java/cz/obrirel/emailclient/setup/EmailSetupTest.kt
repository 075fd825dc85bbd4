package cz.obrirel.emailclient.setup

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cz.obrirel.auth.CheckedVersions
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.configuration.EmailClientConfiguration
import cz.obrirel.emailclient.configuration.SznAuthConfiguration
import cz.obrirel.emailclient.configuration.ThemeConfiguration
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sync.worker.WorkerSyncController
import cz.obrirel.emailclient.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** The host app's set-up of the e-mail client, and the periodic sync it schedules per inbox. */
@RunWith(RobolectricTestRunner::class)
class EmailSetupTest {
    private class HostConfiguration : EmailClientConfiguration() {
        override val sznAuthConfiguration = SznAuthConfiguration(CheckedVersions(VersionCompatibilityCheck.V917), "cz.obrirel.emailclient.test")
        override val themeConfiguration = ThemeConfiguration(AppTheme.SBrowserLight, AppTheme.SBrowserDark)
        override val userReportEmail = "reports@mail.example"
        override fun getIntentHandlingActivity(): Class<*>? = null
    }

    @Test
    fun setUpClientSchedulesAndCancelsThePeriodicSyncOfAnInbox() {
        val app = RuntimeEnvironment.getApplication()
        // One background thread runs WorkManager's tasks in order, so each query sees the work before it.
        val serial = Executors.newSingleThreadExecutor()
        WorkManager.initialize(app, Configuration.Builder().setExecutor(serial).setTaskExecutor(serial).build())

        EmailClientApplication.setupClient(app, HostConfiguration())
        EmailClientApplication.registerPeriodicSyncs()

        val controller = EmailClientApplication.syncController
        assertTrue(controller is WorkerSyncController)
        val inbox = InboxIds(5)
        controller.setPeriodicSync(inbox, 900)

        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("syncWorker_periodicSync_5_5").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        assertEquals(900_000L, work.single().periodicityInfo?.repeatIntervalMillis)

        controller.setPeriodicSync(inbox, 0)
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("syncWorker_periodicSync_5_5").get().single().state)
    }
}
