/*
 * Checks that an account stored through TfaAccountManager shows up on the accounts screen. The
 * activity is set up, the test polls until the list's adapter is filled, then lays the
 * RecyclerView out at a fixed size so its rows are bound, and reads the account names from those
 * row views.
 */
package cz.obrirel.sbrowser.tfa

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.tfa.accountList.TfaAccountsActivity
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TfaAccountsActivityTest {

    /**
     * Polls for up to 10 s, sleeping 50 ms and then draining the main looper each round; on
     * timeout it returns quietly and leaves the failure to the assertions that follow.
     */
    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun accountsPairedOnThisDeviceAreListed() {
        // As pairing stores it; its devices can't be fetched without its sign-in, which the list bears.
        TfaAccountManager().addTfaAccount("device-1", "jana@mail.example", 42)
        val screen = Robolectric.buildActivity(TfaAccountsActivity::class.java).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.recycler_account_list)
        // Three adapter items are awaited for one stored account; the name check below looks only
        // for presence, not position.
        idleUntil { list.adapter?.itemCount == 3 }
        // A RecyclerView creates no child views until it is measured and laid out, so the rows are
        // read only after this.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.account_list_empty).visibility)
        // mapNotNull skips children that have no account-name view.
        val names = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.txt_item_account)?.text?.toString() }
        assertTrue(names.toString(), "jana@mail.example" in names)
    }
}
