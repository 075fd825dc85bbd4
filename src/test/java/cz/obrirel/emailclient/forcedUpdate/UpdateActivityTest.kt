/*
 * Starts UpdateActivity, clicks its update button, and checks through the activity's shadow that
 * the click started an ACTION_VIEW intent on the app's market details URI.
 */
package cz.obrirel.emailclient.forcedUpdate

import android.content.Intent
import android.widget.Button
import cz.obrirel.sbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The forced update screen's button leads to the app's page in the store. */
@RunWith(RobolectricTestRunner::class)
class UpdateActivityTest {

    @Test
    fun updateButtonOpensTheStorePage() {
        val activity = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()

        activity.findViewById<Button>(R.id.emailUpdateButton).performClick()

        // Robolectric records the intent instead of launching anything, so the test reads what the
        // click asked for.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=cz.obrirel.sbrowser", opened.dataString)
    }
}
