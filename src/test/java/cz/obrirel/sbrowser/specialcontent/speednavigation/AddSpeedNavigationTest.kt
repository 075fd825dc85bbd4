package cz.obrirel.sbrowser.specialcontent.speednavigation

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import cz.obrirel.common.util.SingletonHolder
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.specialcontent.speednavigation.add.AddSpeedNavigationActivity
import cz.obrirel.sbrowser.user.UserProvider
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
        newUserProvider()
        val activity = Robolectric.buildActivity(AddSpeedNavigationActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_search_view_speed_navigation_query)!!.setText("https://jizdnirady.example/")
        val add = activity.findViewById<View>(R.id.btn_search_view_speed_navigation_add)!!
        idleUntil { add.isEnabled }

        add.performClick()
        idleUntil { activity.isFinishing }

        val items = BaseDatabase.getInstance().favoriteDAO().getSpeedDialItems(null)
        assertEquals(listOf("https://jizdnirady.example/"), items.map { it.url })
    }

    /**
     * A new process for the user provider too: UserProvider is a process singleton, made once per
     * JVM, whose active user was posted to an earlier test's main looper (reset since by the test
     * host), so it never arrives and the speed dial's config, made when the user is known, never is.
     */
    private fun newUserProvider() {
        val holder = UserProvider::class.java.getDeclaredField("holder").apply { isAccessible = true }.get(null)
        val make = UserProvider::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
        SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(holder, null)
        SingletonHolder::class.java.getDeclaredField("creator").apply { isAccessible = true }
            .set(holder, { context: Context -> make.newInstance(context) })
    }
}
