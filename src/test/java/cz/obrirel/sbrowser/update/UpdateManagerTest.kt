/*
 * Runs the app-update check against a local UpdateFileServer. UpdateDataWorker.DATA_URL points at
 * it, updateIfNeeded starts the worker, WorkHost.awaitWork waits for it to finish, and only then
 * are the state and data read from UpdateManager. The server's request count shows whether the
 * file was fetched again.
 */
package cz.obrirel.sbrowser.update

import androidx.work.WorkInfo
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.WorkHost
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.persistance.PersistentConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app-update check: the update file is fetched by UpdateDataWorker, and UpdateManager offers a newer version until it is postponed. */
@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {

    @Test
    fun aNewerVersionInTheUpdateFileIsOfferedUntilPostponed() {
        val context = Application.getAppContext()
        UpdateFileServer().use { server ->
            UpdateDataWorker.DATA_URL = server.url()
            // The version is the installed code plus one, so the file announces a newer build; the
            // changelog entry is compared word for word below.
            server.setFile("""{"enabled": true, "version": ${Utils.getApplicationVersionCode() + 1}, "postponeDays": 3, "changelog": ["Rychlejsi start"]}""")
            PersistentConfig.getInstance(context).setMigrationToOAuthDone()

            UpdateManager.updateIfNeeded(context)
            // The worker must finish with SUCCEEDED before getState is read, or the state would
            // still be the old one.
            assertEquals(WorkInfo.State.SUCCEEDED, WorkHost.awaitWork(UpdateDataWorker::class.java.name))
            assertEquals(UpdateManager.STATE_UPDATE_AVAILABLE, UpdateManager.getState(context))
            assertEquals(listOf("Rychlejsi start"), UpdateManager.getData(context).changelog)

            // Postponing changes the state at once, with no new fetch.
            UpdateManager.postpone(context)
            assertEquals(UpdateManager.STATE_UPDATE_POSTPONED, UpdateManager.getState(context))
            // the file is fetched again only after 12 hours
            UpdateManager.updateIfNeeded(context)
            WorkHost.awaitWork(UpdateDataWorker::class.java.name)
            // The second updateIfNeeded falls inside the 12-hour window, so the server still
            // counts only the first request.
            assertEquals(1, server.requests())
        }
    }

    @Test
    fun theInstalledVersionInTheUpdateFileIsNoUpdate() {
        val context = Application.getAppContext()
        UpdateFileServer().use { server ->
            UpdateDataWorker.DATA_URL = server.url()
            // The file has the same version as the app that is installed, so the check succeeds
            // but reports STATE_UPDATED, not an available update.
            server.setFile("""{"enabled": true, "version": ${Utils.getApplicationVersionCode()}, "postponeDays": 3, "changelog": []}""")
            PersistentConfig.getInstance(context).setMigrationToOAuthDone()

            UpdateManager.updateIfNeeded(context)
            assertEquals(WorkInfo.State.SUCCEEDED, WorkHost.awaitWork(UpdateDataWorker::class.java.name))
            assertEquals(UpdateManager.STATE_UPDATED, UpdateManager.getState(context))
        }
    }
}
