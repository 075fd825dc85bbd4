/*
 * Runs the aggregated history migration and then, on the main thread, closes the progress dialog
 * and shows both counts from its result.
 */
package cz.obrirel.sbrowser.preferences

import android.widget.Toast
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.synchro.hist.HistoryUtils
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun migrateHistoryAggregatedToLocal(settingsFragment: SecretPreferencesFragment) {
    val result = HistoryUtils.migrateToLocalAgregated()

    // Fragment manager and toast work both belong on the main thread, so the migration result is
    // handed over here.
    withContext(Dispatchers.Main) {
        ProgressDialogFragment.hide(settingsFragment.parentFragmentManager)
        Toast.makeText(
            Application.getAppContext(),
            "Data migrated from sync ${result.first} to local count ${result.second}",
            Toast.LENGTH_LONG
        ).show()
    }
}
