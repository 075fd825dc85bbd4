package cz.obrirel.sbrowser.actionbar

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Inline completion: typing the start of a visited site's address completes it in the address bar, the completed part selected. */
@RunWith(RobolectricTestRunner::class)
class InlineCompletionTest {

    @Test
    fun typedStartOfAVisitedAddressIsCompletedInPlace() {
        // A visit, as the browser records it (off the main thread).
        Completable.fromAction {
            BaseDatabase2.getInstance().historyDAO().save(History("https://vlaky.example/odjezdy", "Odjezdy vlaků", 1, History.DEFAULT_COLOR, 0))
        }.subscribeOn(Schedulers.io()).blockingAwait()

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val activity = controller.get()
        idle()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/page")))
        idle()
        val searchView = activity.findViewById<View>(R.id.panel_address_bar)!!.findViewById<SearchView>(R.id.search_view)!!
        val input = searchView.findViewById<EditText>(R.id.search_view_input)!!
        searchView.findViewById<View>(R.id.search_view_touch_to_focus_view)!!.performClick()
        idle()
        input.setText("vla")
        input.setSelection(3)
        idle()

        assertEquals("vlaky.example", input.text.toString().substringBefore('/'))
        assertEquals(3, input.selectionEnd.coerceAtMost(input.selectionStart))
        assertEquals(input.text.length, maxOf(input.selectionStart, input.selectionEnd))
    }

    private fun idle() {
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }
}
