/*
 * Opens the promo screen and checks that opening it alone records it as displayed. The reject
 * control must then finish the screen with PROMO_REJECTED and record the promo as handled.
 */
package cz.obrirel.sbrowser.promo

import android.widget.TextView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.persistance.PersistentConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The promo screen is recorded as shown; rejecting it records the answer and closes it. */
@RunWith(RobolectricTestRunner::class)
class PromoActivityTest {

    @Test
    fun rejectingThePromoRecordsItAndCloses() {
        val activity = Robolectric.buildActivity(PromoActivity::class.java).setup().get()
        val config = PersistentConfig.getInstance(activity)
        assertTrue(config.wasPromoDisplayed())

        activity.findViewById<TextView>(R.id.promo_content_reject)!!.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(PromoActivity.PROMO_REJECTED, shadowOf(activity).resultCode)
        // A positive value shows that the rejection was recorded.
        assertTrue(config.wasPromoHandled() > 0)
    }
}
