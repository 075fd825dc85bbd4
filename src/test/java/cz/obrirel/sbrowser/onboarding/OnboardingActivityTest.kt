/*
 * Checks onboarding: the help screen's onboarding entry starts OnboardingActivity, whose pager
 * moves on through next, skip and a tap on the page. The last page's sign-in button finishes
 * onboarding and starts MainActivity with ACTION_SYNCHRO_ACCOUNT_STARTED, while back on the first
 * page just finishes it. A last test checks the labels of the first-run dialog that MainActivity
 * shows. Started activities are read from Robolectric's record and built by hand, and the main
 * looper is idled after each tap so the pager's changes take effect.
 */
package cz.obrirel.sbrowser.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.help.HelpActivity
import cz.obrirel.sbrowser.help.HelpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    /**
     * Throws if the activity is not a FragmentActivity, if no fragment is tagged "preference", or
     * if the key is missing, so a wrong key fails the test right there.
     */
    private fun <T : Preference> Activity.preference(key: String): T {
        val fragment = (this as FragmentActivity).supportFragmentManager.findFragmentByTag("preference") as PreferenceFragmentCompat
        return fragment.findPreference(key)!!
    }

    @Test
    fun onboardingFromHelpLeadsThroughItsPagesToSignIn() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        help.preference<Preference>(HelpFragment.HELP_ONBOARDING).performClick()
        // Robolectric records the intent without starting anything, so the onboarding screen is
        // built from that intent below.
        val started = shadowOf(help).nextStartedActivity
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, started).setup().get()
        val pager = onboarding.findViewById<ViewPager>(R.id.pager)
        val next = onboarding.findViewById<TextView>(R.id.next_btn)

        // The click goes to the container around the next label, not to the label itself.
        onboarding.findViewById<View>(R.id.next_btn_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        // On the second page (index 1) the next label is hidden.
        assertEquals(View.INVISIBLE, next.visibility)

        // Skip leads to the last page, with a close button and the sign-in button.
        onboarding.findViewById<View>(R.id.skip_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Index 4 is where skip lands, which the comment above calls the last page.
        assertEquals(4, pager.currentItem)
        assertEquals(View.VISIBLE, next.visibility)
        assertEquals(onboarding.getString(R.string.onboarding_closet_btn), next.text.toString())

        onboarding.findViewById<Button>(R.id.onboarding_login).performClick()
        // Sign-in finishes onboarding and hands over to the main screen with the account-sync
        // action.
        assertTrue(onboarding.isFinishing)
        val main = shadowOf(onboarding).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertEquals(OnboardingActivity.ACTION_SYNCHRO_ACCOUNT_STARTED, main.action)
    }

    @Test
    fun tappingThePageContentMovesToTheNextPage() {
        // A plain explicit intent with no extras, as when onboarding is opened directly.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OnboardingActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        onboarding.findViewById<View>(R.id.onboarding_page_1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, onboarding.findViewById<ViewPager>(R.id.pager).currentItem)
        assertFalse(onboarding.isFinishing)
    }

    @Test
    fun backOnTheFirstPageClosesTheOnboardingOpenedFromHelp() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OnboardingActivity::class.java)).setup().get()
        // Called on the first page, so there is no earlier page to go back to.
        onboarding.onBackPressed()
        assertTrue(onboarding.isFinishing)
        // Closed without sign-in, back to the screen that opened it.
        assertEquals(null, shadowOf(onboarding).nextStartedActivity)
    }

    @Test
    fun firstRunDialogNamesTheUsersAreaAndLabelsItsChoices() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var dialog: OnboardingDialogFragment? = null
        // The dialog fragment is added some time after MainActivity starts. The loop polls for up
        // to 10 s, idling the looper and sleeping 50 ms of real time, until the fragment exists
        // and has its view.
        val until = System.currentTimeMillis() + 10_000
        while (dialog?.view == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            dialog = main.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().firstOrNull()
        }
        // Fails with a null error if the loop timed out without the dialog.
        val view = dialog!!.requireView()
        shadowOf(Looper.getMainLooper()).idle()

        // No known place: the default name.
        assertEquals("Weather and news for your area", view.findViewById<TextView>(R.id.location).text.toString())
        assertEquals(main.getString(R.string.not_now), view.findViewById<Button>(R.id.button_not_now).text.toString())
        assertEquals(main.getString(R.string.done), view.findViewById<Button>(R.id.button_done).text.toString())
        assertEquals(main.getString(R.string.onboarding_location_subtitle_disabled), view.findViewById<TextView>(R.id.switch_location).text.toString())
        assertEquals(main.getString(R.string.onboarding_notifications_subtitle_disabled), view.findViewById<TextView>(R.id.switch_notifications).text.toString())
    }
}
