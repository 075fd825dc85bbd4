package cz.obrirel.sbrowser.mainactivity

import android.content.Intent
import android.os.Looper
import android.view.View
import cz.obrirel.podcast.view.SPodcastFragment
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen: its bottom bar switches between the app's modules. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun bottomBarSwitchesBetweenHomePagePodcastsBrowserAndEmail() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        idle()
        val bottomBar = activity.findViewById<View>(R.id.bottom_bar)!!
        fun tap(id: Int) = bottomBar.findViewById<View>(id)!!.performClick().also { idle() }
        fun assertShows(module: AppModule, fragment: Class<*>, button: Int) {
            assertEquals(module, activity.navigationManager.currentAppComponent.value)
            assertTrue(fragment.isInstance(FragmentUtils.getCurrentVisibleFragment(activity.supportFragmentManager)))
            assertTrue("$module's button is not selected", activity.findViewById<View>(button)!!.isSelected)
        }
        // The main screen reopens the module the user left (saved in the app's config), so the browser comes first.
        tap(R.id.bottom_bar_panels_layout)
        assertEquals(AppModule.BROWSER, activity.navigationManager.currentAppComponent.value)
        assertTrue(FragmentUtils.getCurrentVisibleFragment(activity.supportFragmentManager) is PanelFragment)

        tap(R.id.bottom_bar_homepage)
        assertShows(AppModule.HP, NativeHpFragment::class.java, R.id.bottom_bar_homepage)

        tap(R.id.bottom_bar_podcast)
        assertShows(AppModule.PODCAST, SPodcastFragment::class.java, R.id.bottom_bar_podcast)

        // Signed out, e-mail asks the user to sign in first: the sign-in panel opens.
        tap(R.id.bottom_bar_mail)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(AuthPanelFragment::class.java.name))

        tap(R.id.bottom_bar_homepage)
        assertShows(AppModule.HP, NativeHpFragment::class.java, R.id.bottom_bar_homepage)
    }

    private fun idle() {
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }
}
