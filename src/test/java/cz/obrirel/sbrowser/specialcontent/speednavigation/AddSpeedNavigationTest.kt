package cz.obrirel.sbrowser.specialcontent.speednavigation

import android.os.Looper
import android.view.View
import android.widget.EditText
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.specialcontent.speednavigation.add.AddSpeedNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The speed dial's add screen stores a typed address in the speed-dial folder of the favourites. */
@RunWith(RobolectricTestRunner::class)
class AddSpeedNavigationTest {

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun typedAddressIsAddedToTheSpeedDial() {
        val activity = Robolectric.buildActivity(AddSpeedNavigationActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_search_view_speed_navigation_query)!!.setText("https://jizdnirady.example/")
        val add = activity.findViewById<View>(R.id.btn_search_view_speed_navigation_add)!!
        idleUntil { add.isEnabled }

        add.performClick()
        idleUntil { activity.isFinishing }

        val items = BaseDatabase.getInstance().favoriteDAO().getSpeedDialItems(null)
        assertEquals(listOf("https://jizdnirady.example/"), items.map { it.url })
    }
}
