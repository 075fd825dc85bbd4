package cz.obrirel.sbrowser.panels

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.MainScreenRun.Companion.idle
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The tab list: a tab closed there stays closed. A class of its own, so a JVM of its own: the closed panels' manager
 * (`panels/core/ClosedPanelManager`) keeps the first app's database in a static field, which a later test of the same
 * JVM finds closed.
 */
@RunWith(RobolectricTestRunner::class)
class TabListTest {

    @Test
    fun aTabClosedInTheTabListIsGoneForGoodOnceItsUndoTimeHasPassed() {
        val run = MainScreenRun()
        val activity = run.activity
        val notifier = PanelViewModel.obtain(activity).panelStateNotifier
        run.open("https://closed.example/page")
        val closed = notifier.currentPanel.value!!
        fun tabList(): RecyclerView {
            if (activity.findViewById<View>(R.id.panel_manager_view)?.isShown != true) {
                activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_panels_layout)!!.performClick()
                idle()
            }
            return activity.findViewById<RecyclerView>(R.id.panels_list)!!.apply {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
            }
        }
        tabList()
        activity.findViewById<View>(R.id.new_panel_button)!!.performClick()
        idle()
        assertEquals(2, notifier.panels.value!!.size)

        // The row's close button: the row leaves the list and Undo shows for a while.
        val rows = tabList()
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.item_panel_url).text == "closed.example" }
            .findViewById<View>(R.id.item_panel_close).performClick()
        idle()
        assertTrue(activity.findViewById<View>(R.id.panels_undo)!!.isShown)
        val end = System.currentTimeMillis() + 10_000
        while (activity.findViewById<View>(R.id.panels_undo)!!.isShown && System.currentTimeMillis() < end) idle()

        // Once Undo is gone the panel is closed: out of the panels and of their table.
        idle()
        assertEquals(listOf(false), notifier.panels.value!!.map { it.id == closed.id })
        assertNull(BaseDatabase.getInstance().panelDAO().findObjectById(closed.id))
    }
}
