/*
 * Checks the insecure-connection warning on a real AppCompat activity. The popup is shown under an
 * anchor view, together with a separate dim view, and the test reads its title from the inflated
 * content and clicks its close button. The listener records each callback it gets, so the test can
 * check that closing calls onProceed alone and that both popup and dim go away.
 */
package cz.obrirel.sbrowser.popup

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.ssl.SslErrorActionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The insecure-connection warning below the address bar: it names the problem, and closing it goes on with the page. */
@RunWith(RobolectricTestRunner::class)
class SslErrorPopupTest {

    @Test
    fun closingTheWarningProceedsAndHidesTheDim() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the unstarted activity, before setup runs onCreate, so AppCompat
        // widgets inflate under an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        val anchor = View(activity)
        val dim = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(anchor, 100, 40); addView(dim) })
        // Runs pending main-thread work so the anchor is attached and laid out before the popup is
        // shown against it.
        shadowOf(Looper.getMainLooper()).idle()

        val calls = mutableListOf<String>()
        val popup = SslErrorPopup.show(anchor, "http://insecure.example/", object : SslErrorActionListener {
            override fun onCancel() { calls += "cancel" }
            override fun onProceed() { calls += "proceed" }
        }, dim)

        assertTrue(popup.isShowing)
        assertEquals(View.VISIBLE, dim.visibility)
        val content = popup.contentView
        assertEquals("The connection to this page is not secure",
            content.findViewById<TextView>(R.id.title).text.toString())

        // The button with id cancel is the warning's close control, and the check below expects it
        // to report proceed, not cancel.
        content.findViewById<Button>(R.id.cancel).performClick()
        assertEquals(listOf("proceed"), calls)
        assertFalse(popup.isShowing)
        assertEquals(View.GONE, dim.visibility)
    }
}
