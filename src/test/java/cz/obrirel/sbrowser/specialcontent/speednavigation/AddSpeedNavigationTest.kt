/*
 * Checks three things. An address typed into the speed dial's add screen is stored among the
 * favourites' speed-dial items. A new empty panel shows that address as a tile before the add tile
 * and opens it on click. Removing a tile sends the list's adapter a matching removal notification.
 * Sites are always added through the real add activity. Each panel test then builds a
 * MainScreenRun, opens a page and adds an empty panel, in which the speed dial becomes the shown
 * SpeedNavigationView.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.specialcontent.speednavigation.add.AddSpeedNavigationActivity
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.BaseSpeedNavigationViewHolder
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationRecyclerView
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The speed dial's add screen stores a typed address in the speed-dial folder of the favourites, which a new panel shows. */
@RunWith(RobolectricTestRunner::class)
class AddSpeedNavigationTest {

    /**
     * Drains the main looper every 50 ms until the condition holds or ten seconds pass. It never
     * fails on timeout; the assertions that follow catch that case.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Adds one address the way a user does: type, wait for the add button to be enabled, click. It
     * returns once the activity is finishing, which is taken as the item having been stored.
     */
    private fun addThroughTheAddScreen(url: String) {
        val activity = Robolectric.buildActivity(AddSpeedNavigationActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_search_view_speed_navigation_query)!!.setText(url)
        val add = activity.findViewById<View>(R.id.btn_search_view_speed_navigation_add)!!
        idleUntil { add.isEnabled }

        add.performClick()
        idleUntil { activity.isFinishing }
    }

    @Test
    fun typedAddressIsAddedToTheSpeedDial() {
        addThroughTheAddScreen("https://jizdnirady.example/")

        // The speed-dial items hold exactly the one typed address.
        val items = BaseDatabase.getInstance().favoriteDAO().getSpeedDialItems(null)
        assertEquals(listOf("https://jizdnirady.example/"), items.map { it.url })
    }

    @Test
    fun aNewPanelShowsTheSpeedDialWhoseTileOpensItsAddress() {
        addThroughTheAddScreen("https://jizdnirady.example/")
        val run = MainScreenRun()
        // A page is opened first, so the empty panel is added alongside an existing one.
        run.open("http://127.0.0.1:9/")

        PanelViewModel.obtain(run.activity).addEmptyPanel(false, null)
        MainScreenRun.idle()
        // Exactly one SpeedNavigationView may be shown, the one in the new panel. A second shown
        // view would make single fail.
        val speedDial = MainScreenRun.views(run.activity.window.decorView).filterIsInstance<SpeedNavigationView>().single { it.isShown }
        val list = MainScreenRun.views(speedDial).filterIsInstance<SpeedNavigationRecyclerView>().single()
        // A lambda, so each call reads the rows the recycler has bound at that moment, not a
        // snapshot.
        val titles = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_item_speed_navigation_title).text.toString() } }
        idleUntil { titles().size == 2 }
        assertEquals(listOf("Jizdnirady", run.activity.getString(R.string.add)), titles())

        // Clicking the first tile loads its address into the current panel.
        list.getChildAt(0).performClick()
        MainScreenRun.idle()
        assertEquals("https://jizdnirady.example/", run.currentUrl)
    }

    @Test
    fun removingATileTellsTheListThatTheSpeedDialHasOneRowLess() {
        addThroughTheAddScreen("https://jizdnirady.example/")
        addThroughTheAddScreen("https://vlaky.example/")
        val run = MainScreenRun()
        run.open("http://127.0.0.1:9/")
        PanelViewModel.obtain(run.activity).addEmptyPanel(false, null)
        MainScreenRun.idle()
        val speedDial = MainScreenRun.views(run.activity.window.decorView).filterIsInstance<SpeedNavigationView>().single { it.isShown }
        val list = MainScreenRun.views(speedDial).filterIsInstance<SpeedNavigationRecyclerView>().single()
        val titles = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_item_speed_navigation_title).text.toString() } }
        // Two sites plus the add tile make three rows.
        idleUntil { titles().size == 3 }
        // The rows the list is told of: a list that is told of changes only keeps the removed row's place.
        var rowsTold = list.adapter!!.itemCount
        // The count starts at the adapter's current 3 and follows only insert and remove
        // notifications. A refresh of the whole list announces neither, so it would leave the
        // count at 3.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { rowsTold += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { rowsTold -= itemCount }
        })

        // The first tile's view holder exposes the stored item it shows.
        val tile = list.getChildViewHolder(list.getChildAt(0)) as BaseSpeedNavigationViewHolder
        // Calls the speed dial's removal callback directly for the first tile, at position 0.
        speedDial.onSpeedNavRemoved(tile.item!!, 0)
        MainScreenRun.idle()
        assertEquals(listOf("Vlaky", run.activity.getString(R.string.add)), titles())
        // 3 rows minus one announced removal gives 2.
        assertEquals(2, rowsTold)
    }
}
