/*
 * Builds PanelMenuPopup against an anchor in a fresh AppCompat activity and reads its items as the
 * rows of its content layout. The callback records which close action was chosen. The count passed
 * to the constructor appears in the close-all title, and with a count of 0 every row is disabled.
 */
package cz.obrirel.sbrowser.popup

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.popup.base.BaseMenuPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The panel list's menu: close this panel or all of them (with the count), both off when no panel is open. */
@RunWith(RobolectricTestRunner::class)
class PanelMenuPopupTest {

    /**
     * Each call builds a new activity, so the two tests share no window.
     */
    private fun anchor(): View {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        val anchor = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(anchor, 100, 40) })
        shadowOf(Looper.getMainLooper()).idle()
        return anchor
    }

    /**
     * Rows in layout order; the destructuring below expects close-current first and close-all
     * second.
     */
    private fun items(popup: PanelMenuPopup): List<View> {
        val content = popup.contentView.findViewById<LinearLayout>(R.id.content_layout)
        return (0 until content.childCount).map { content.getChildAt(it) }
    }

    @Test
    fun closeAllNamesTheCountAndClosesThePopup() {
        val calls = mutableListOf<String>()
        val popup = PanelMenuPopup(anchor(), object : PanelMenuPopup.PanelPopupCallback {
            override fun onCloseCurrent() { calls += "current" }
            override fun onCloseAll() { calls += "all" }
        }, 3)
        popup.show(BaseMenuPopup.SHOW_PHONE)
        assertTrue(popup.isShowing)

        // component1 and component2 take the first two rows; a list with fewer than two throws.
        val (closeCurrent, closeAll) = items(popup)
        assertEquals("Close this panel", closeCurrent.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Close all panels (3)", closeAll.findViewById<TextView>(R.id.title).text.toString())

        // The click reports only onCloseAll and also dismisses the popup.
        closeAll.performClick()
        assertEquals(listOf("all"), calls)
        assertFalse(popup.isShowing)
    }

    @Test
    fun nothingToCloseWithoutPanels() {
        val popup = PanelMenuPopup(anchor(), object : PanelMenuPopup.PanelPopupCallback {
            override fun onCloseCurrent() {}
            override fun onCloseAll() {}
        }, 0)
        // Checked without show: the rows and their disabled state already exist once the popup is
        // constructed.
        assertTrue(items(popup).none { it.isEnabled })
    }
}
