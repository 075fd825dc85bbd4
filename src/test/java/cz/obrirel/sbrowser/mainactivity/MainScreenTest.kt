package cz.obrirel.sbrowser.mainactivity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import cz.obrirel.podcast.view.SPodcastFragment
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.MainScreenRun.Companion.idle
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.onboarding.OnboardingActivity
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import android.net.Uri
import cz.obrirel.sbrowser.analytics.IntentProxyService
import cz.obrirel.sbrowser.games.GamesFragment
import cz.obrirel.sbrowser.intent.PendingIntentFactory
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.preferences.PreferencesActivity
import cz.obrirel.sbrowser.qr.QrActivity
import org.junit.Assert.assertNull
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen: its bottom bar switches between the app's modules. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun bottomBarSwitchesBetweenHomePagePodcastsBrowserAndEmail() {
        val activity = MainScreenRun().activity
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

    @Test
    fun backOnTheHomePageKeepsTheHomePage() {
        val activity = MainScreenRun().activity
        assertTrue(FragmentUtils.getCurrentVisibleFragment(activity.supportFragmentManager) is NativeHpFragment)
        // Back on the home page, alone on the stack, sends the app to the background and keeps the home page.
        val window = activity.window.decorView
        repeat(2) {
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
            idle()
        }
        val home = FragmentUtils.getCurrentVisibleFragment(activity.supportFragmentManager)
        assertTrue(home is NativeHpFragment && home.requireView().isShown)
    }

    @Test
    fun widgetNotificationAndDeepLinkIntentsOpenTheirScreens() {
        val run = MainScreenRun()
        val activity = run.activity
        val app = activity.application
        fun started(): Intent? = shadowOf(app).nextStartedActivity
        while (started() != null) { /* what the start opened */ }

        // A widget's tap goes through the proxy service, which logs it and hands it on to the main screen.
        val tap = Intent(app, IntentProxyService::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://www.example.org/widget"))
        Robolectric.buildService(IntentProxyService::class.java, tap).create().startCommand(0, 1)
        val forwarded = started()!!
        assertEquals(MainActivity::class.java.name, forwarded.component?.className)
        run.send(forwarded)
        assertEquals("https://www.example.org/widget", PanelViewModel.obtain(activity).panelStateNotifier.currentPanel.value?.url)
        // A dismissed notification is only counted.
        val dismiss = Intent(app, IntentProxyService::class.java).setAction(IntentProxyService.ACTION_BREAKING_NEWS_NOTIF_DISMISS)
        Robolectric.buildService(IntentProxyService::class.java, dismiss).create().startCommand(0, 2)
        assertNull(started())

        // The search widget's QR button (request code 151) opens the QR reader.
        run.send(shadowOf(PendingIntentFactory.createPendingIntentToOpenQr(activity)).savedIntent)
        assertEquals(QrActivity::class.java.name, started()?.component?.className)

        // Deep links: a game, the notification settings.
        run.send(Intent(Intent.ACTION_VIEW, Uri.parse("sbrowser://deeplinks.example/games/sudoku")))
        assertTrue(FragmentUtils.getCurrentVisibleFragment(activity.supportFragmentManager) is GamesFragment)
        run.send(Intent(Intent.ACTION_VIEW, Uri.parse("sbrowser://deeplinks.example/settings/notifications")))
        val settings = started()!!
        assertEquals(PreferencesActivity::class.java.name, settings.component?.className)
        assertEquals("pref_notification", settings.getStringExtra("key_pref_target"))
        // The e-mail link, native e-mail being off (the remote config has no default for it), leaves the screen as it was.
        val module = activity.navigationManager.currentAppComponent.value
        run.send(Intent(Intent.ACTION_VIEW, Uri.parse("sbrowser://deeplinks.example/email")))
        assertEquals(module, activity.navigationManager.currentAppComponent.value)
    }

    @Test
    fun theOnboardingsSignInButtonOpensTheSignIn() {
        val run = MainScreenRun()
        val activity = run.activity
        // The onboarding's last page hands its sign-in button on to the main screen with this action.
        run.send(Intent(activity, MainActivity::class.java).setAction(OnboardingActivity.ACTION_SYNCHRO_ACCOUNT_STARTED))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(AuthPanelFragment::class.java.name))
    }
}
