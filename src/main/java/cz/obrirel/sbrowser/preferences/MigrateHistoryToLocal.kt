/*
 * Runs the history migration and then, on the main thread, closes the progress dialog and shows
 * both counts from the result pair.
 */
package cz.obrirel.sbrowser.preferences

import android.widget.Toast
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.synchro.hist.HistoryUtils
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun migrateHistoryToLocal(settingsFragment: SecretPreferencesFragment) {
    val result = HistoryUtils.migrateToLocal()

    withContext(Dispatchers.Main) {
        // Uses parentFragmentManager, which throws when the fragment is no longer attached.
        ProgressDialogFragment.hide(settingsFragment.parentFragmentManager)
        Toast.makeText(
            Application.getAppContext(),
            "Data migrated from sync ${result.first} to local count ${result.second}",
            Toast.LENGTH_LONG
        ).show()
    }
}
