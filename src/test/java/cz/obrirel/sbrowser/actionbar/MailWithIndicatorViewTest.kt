/*
 * Builds one MailWithIndicatorView and drives it through a row of updateView calls, reading the
 * same indicator TextView after each call, so each assertion also checks the change from the state
 * before it.
 */
package cz.obrirel.sbrowser.actionbar

import android.view.View
import android.widget.TextView
import cz.obrirel.sbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bottom bar's e-mail badge: hidden without mail or count, the count up to 99, then "99+". */
@RunWith(RobolectricTestRunner::class)
class MailWithIndicatorViewTest {

    @Test
    fun badgeShowsCountUpTo99() {
        val view = MailWithIndicatorView(RuntimeEnvironment.getApplication())
        val badge = view.findViewById<TextView>(R.id.indicator)

        view.updateView(true, 7)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("7", badge.text.toString())

        // 150 is past the two-digit limit, so the text is capped instead of shown in full.
        view.updateView(true, 150)
        assertEquals("99+", badge.text.toString())

        // The false flag hides the badge even though the count is still nonzero.
        view.updateView(false, 150)
        assertEquals(View.GONE, badge.visibility)

        view.updateView(true, 0)
        assertEquals(View.GONE, badge.visibility)
    }
}
