package cz.obrirel.sbrowser.panels

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.MainScreenRun.Companion.idle
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The tab list's History tab shows the visited pages as rows, under their day's header. A class of its own, so a JVM
 * of its own: the history loader keeps its DAO in a static final.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryTabTest {

    @Test
    fun theHistoryTabShowsTheVisitedPagesUnderTheirDay() {
        val run = MainScreenRun()
        val activity = run.activity
        Schedulers.io().scheduleDirect {
            // As the browser records a visit (BaseHistoryUpdater).
            BaseDatabase2.getInstance().historyDAO().save(History("https://vlaky.example/odjezdy", "Odjezdy vlaků", 1, History.DEFAULT_COLOR, 0))
        }.let { while (!it.isDisposed) Thread.sleep(10) }

        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_panels_layout)!!.performClick()
        idle()
        activity.findViewById<TabLayout>(R.id.panel_host_tablayout)!!.getTabAt(2)!!.select()
        val list = activity.findViewById<RecyclerView>(R.id.recent_panels_list)!!
        fun rows(): List<View> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1600)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        val end = System.currentTimeMillis() + 10_000
        while (rows().none { text(it, R.id.title) == "Odjezdy vlaků" } && System.currentTimeMillis() < end) idle()

        // The day's header (its date alone), then the page's row with its title, address and time.
        val (header, page) = rows()
        assertTrue(text(header, R.id.subtitle_layout)!!.isNotEmpty())
        assertEquals(View.GONE, header.findViewById<View>(R.id.item_layout).visibility)
        assertEquals(null, text(page, R.id.subtitle_layout))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.item_layout).visibility)
        assertEquals("Odjezdy vlaků", text(page, R.id.title))
        assertTrue(text(page, R.id.url)!!.startsWith("vlaky.example/odjezdy"))
        assertTrue(text(page, R.id.time)!!.isNotEmpty())
    }
}
