/*
 * Rebuilds the history table with six entries whose timestamps lie at known distances in the past,
 * then shows a toast when done. The entries go through the database's history DAO.
 */
package cz.obrirel.sbrowser.preferences

import android.widget.Toast
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only the hour is set, so minutes and seconds stay as they are now: at 09:30:15, an offset of -1
 * gives yesterday 12:30:15.
 */
private fun noonMillis(offsetDays: Int): Long {
    return Calendar.getInstance()
        .apply { add(Calendar.DAY_OF_MONTH, offsetDays) }
        .apply { set(Calendar.HOUR_OF_DAY, 12) }
        .timeInMillis
}

internal suspend fun insertTimedHistory() {
    val dao = BaseDatabase2.getInstance().historyDAO()
    // Runs before the inserts, so the table ends up with only the six timed rows plus anything
    // deleteAll keeps.
    dao.deleteAll()

    // The timestamps are yesterday, 6, 10 and 40 days back (all at hour 12), the current moment,
    // and 65 minutes ago.
    listOf(
        noonMillis(-1),
        noonMillis(-6),
        noonMillis(-10),
        noonMillis(-40),
        Calendar.getInstance().timeInMillis,
        Calendar.getInstance().apply { add(Calendar.MINUTE, -65) }.timeInMillis,
    ).forEach {
        History(
            "https://www.freemansperspective.com/",
            "Freemans Perspective - Find Freedom in America, Internet Privacy, Economic Freedom, Rules of Life1",
            1,
            1
        ).apply {
            // Last visit and creation date get the same instant, so each row has a single point in
            // time.
            lastVisit = Date(it)
            creationDate = Date(it)
        }.let { history -> dao.save(history, false) }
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
