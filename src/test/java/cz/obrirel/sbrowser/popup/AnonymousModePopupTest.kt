/*
 * Shows AnonymousModePopup below an empty anchor view in a bare AppCompat activity and checks its
 * type, focusability, title text and that dismissing it calls the given callback.
 */
package cz.obrirel.sbrowser.popup

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cz.obrirel.sbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The anonymous-mode popup: shown below its anchor with the explanation, and tells its owner when it closes. */
@RunWith(RobolectricTestRunner::class)
class AnonymousModePopupTest {

    @Test
    fun showsExplanationAndReportsDismiss() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set before setup, so the activity is created with an AppCompat theme in place.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        val anchor = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(anchor, 100, 40) })
        // Idles the main looper so the work posted by setContentView runs before the popup is
        // placed against the anchor.
        shadowOf(Looper.getMainLooper()).idle()

        var dismissed = false
        val popup = AnonymousModePopup.show(anchor, 0, false) { dismissed = true }

        assertTrue(popup.isShowing)
        assertTrue(popup.isPopupType(ArrowPopup.PopupType.ANONYMOUS_MODE))
        assertFalse(popup.isFocusable)
        // The title is matched against the English string.
        assertEquals("Anonymous mode",
            popup.rootView.findViewById<TextView>(R.id.text_popup_anonym_title).text.toString())

        popup.dismiss()
        assertTrue(dismissed)
    }
}
