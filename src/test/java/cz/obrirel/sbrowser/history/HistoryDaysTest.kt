package cz.obrirel.sbrowser.history

import cz.obrirel.sbrowser.helper.DateTimeUtils
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import io.reactivex.schedulers.Schedulers
import java.time.Instant
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The history tab's day headers across a change of the clocks (a class of its own: the history
 * loader keeps its DAO for the process's life, and HistoryScreenTest's process holds other pages).
 */
@RunWith(RobolectricTestRunner::class)
class HistoryDaysTest {

    @Test
    fun aVisitJustAfterMidnightOnTheDayTheClocksChangedIsListedUnderThatDay() {
        val app = RuntimeEnvironment.getApplication()
        val zone = ZoneId.of("Europe/Prague")
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        try {
            // half an hour after midnight on the day of the last change of the clocks
            val day = zone.rules.previousTransition(Instant.now()).instant.atZone(zone).toLocalDate()
            val visit = Date.from(day.atStartOfDay(zone).plusMinutes(30).toInstant())
            Schedulers.io().scheduleDirect {
                BaseDatabase2.getInstance().historyDAO().save(
                    History("https://divadlo.example/", "Divadlo", 1, History.DEFAULT_COLOR, 0).apply { lastVisit = visit; creationDate = visit })
            }.let { while (!it.isDisposed) Thread.sleep(10) }

            val loader = HistoryLoaderImpl(UserProvider.getUserProvider(app), PersistentConfig.getInstance(app))
            val all = loader.loadHistory(HistoryLoaderConfig(null, 0)).subscribeOn(Schedulers.io()).blockingGet()
            val header = all.subList(0, all.indexOfFirst { it.title == "Divadlo" }).last { it is HistoryWrapper } as HistoryWrapper
            assertEquals(DateTimeUtils.getDateLabel(app, Calendar.getInstance().apply { time = visit }), header.dateLabel)
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
