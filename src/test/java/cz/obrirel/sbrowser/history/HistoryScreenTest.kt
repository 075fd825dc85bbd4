package cz.obrirel.sbrowser.history

import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * History as the main screen's history tab loads it (its view model's HistoryLoaderImpl, on the io
 * scheduler): the visited pages the history database holds, newest first, and those a search matches.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {

    @Test
    fun historyListsVisitedPagesAndSearchesThem() {
        val app = RuntimeEnvironment.getApplication()
        Schedulers.io().scheduleDirect {
            // As the browser records a visit (BaseHistoryUpdater).
            val dao = BaseDatabase2.getInstance().historyDAO()
            dao.save(History("https://vlaky.example/odjezdy", "Odjezdy vlaků", 1, History.DEFAULT_COLOR, 0))
            Thread.sleep(5)
            dao.save(History("https://pocasi.example/", "Počasí na dnes", 1, History.DEFAULT_COLOR, 0))
        }.let { while (!it.isDisposed) Thread.sleep(10) }

        val loader = HistoryLoaderImpl(UserProvider.getUserProvider(app), PersistentConfig.getInstance(app))
        val all = loader.loadHistory(HistoryLoaderConfig(null, 0)).subscribeOn(Schedulers.io()).blockingGet()
        // Each day's pages follow that day's header.
        assertTrue(all.first() is HistoryWrapper)
        assertEquals(listOf("Počasí na dnes", "Odjezdy vlaků"), all.filter { it !is HistoryWrapper }.map { it.title })

        val found = loader.loadHistory(HistoryLoaderConfig("vlak", 0)).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(listOf("Odjezdy vlaků"), found.filter { it !is HistoryWrapper }.map { it.title })
    }
}
