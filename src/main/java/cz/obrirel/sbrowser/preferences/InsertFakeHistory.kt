/*
 * Fills the history table with test rows through the given DAO and then tells the user with a
 * toast that the insert finished.
 */
package cz.obrirel.sbrowser.preferences

import android.widget.Toast
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.model.dao.HistoryDAO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each save runs in the caller's context; only the toast is moved to the main thread, because
 * Android toasts must be shown there.
 */
internal suspend fun insertFakeHistory(historyDAO: HistoryDAO) {
    // The range 0..4999 is inclusive, so this writes 5000 identical rows.
    for (i in 0..4999) {
        val history = History(
            "https://www.freemansperspective.com/",
            "Freemans Perspective - Find Freedom in America, Internet Privacy, Economic Freedom, Rules of Life1", 1, 1
        )
        historyDAO.save(history, false)
    }
    withContext(Dispatchers.Main) {
        Toast.makeText(
            Application.getAppContext(),
            "requestFakeInsertToHistory end",
            Toast.LENGTH_LONG
        )
            .show()
    }
}
