/*
 * Checks that the developer screens stay hidden. The home page's address bar opens them only for
 * exact keywords, in any letter case, the system keeps them unexported, and the debug screen
 * rejects intents it did not build. A second test turns the hidden menu switch on and follows the
 * menu row into the debug screen. A third feeds a lone bracket to the cookies screen's view model.
 * Each address-bar entry goes through the same editor action that the keyboard's Go key sends.
 */
package cz.obrirel.sbrowser.preferences

import android.content.ComponentName
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import org.robolectric.RuntimeEnvironment
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.MainScreenRun.Companion.idle
import cz.obrirel.sbrowser.MainScreenRun.Companion.views
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.debug.DebugActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.LightSearchView
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserActionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HiddenScreensGateTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun developerScreensOpenOnlyThroughTheirHiddenGates() {
        val opened = mutableListOf<String>()
        // The home page's address bar.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val searchView = LightSearchView(ContextThemeWrapper(host, R.style.SBrowserTheme))
        searchView.actionListener = object : BrowserActionListener {
            override fun goToUrl(url: String, isTyped: Boolean) { opened += url }
            override fun requestFocus(trigger: Int, sourceId: String?) {}
            override fun clearFocus(clearOnlyCursor: Boolean) {}
            override fun hasFocus() = false
            override fun showSTTDialog(source: String) {}
        }
        // Types the text and presses Go. Returns the next intent the host started, or null when
        // the text went to goToUrl instead; nextStartedActivity also removes the intent it
        // returns, so each call sees only its own.
        fun enter(text: String): Intent? {
            searchView.input.setText(text)
            searchView.onEditorAction(searchView.input, EditorInfo.IME_ACTION_GO, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            return shadowOf(host).nextStartedActivity
        }

        // Other text in the address bar is a search or an address, never a hidden screen.
        assertNull(enter("about:seznam settings"))
        assertNull(enter("seznam"))
        // Both non-keyword inputs went to goToUrl, so two addresses are recorded.
        assertEquals(2, opened.size)
        // Mixed case still opens the screen, so the keyword match ignores case.
        assertEquals(SecretPreferencesActivity::class.java.name, enter("About:Seznam")?.component?.className)
        assertEquals(AboutCookiesActivity::class.java.name, enter("about:cookies")?.component?.className)
        // Still two, because a keyword opens its screen without also loading an address.
        assertEquals(2, opened.size)

        // Other apps can't start them.
        for (screen in listOf(SecretPreferencesActivity::class.java, AboutCookiesActivity::class.java,
                SecretLoggingActivity::class.java, DebugActivity::class.java)) {
            assertFalse(screen.name, app.packageManager.getActivityInfo(ComponentName(app, screen), 0).exported)
        }
        // The debug screen refuses an intent that its menu item did not make.
        assertThrows(IllegalStateException::class.java) {
            // create() alone is enough to reach the check, since this plain intent lacks what the
            // menu item adds.
            Robolectric.buildActivity(DebugActivity::class.java, Intent(app, DebugActivity::class.java)).create()
        }
    }

    @Test
    fun theMenuOpensTheDebugScreenOnceTheHiddenSettingsShowIt() {
        // What the hidden settings' "Debug in menu" switch writes.
        PersistentConfig.getInstance(app).setShowDebugInMenu(true)
        val activity = MainScreenRun().activity
        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_menu)!!.performClick()
        idle()
        val menu = shadowOf(activity.application).latestPopupWindow.contentView
        // The label may not take clicks itself. The walk goes up from the matching text through
        // its parents to the first view with a click listener, and clicks that.
        views(menu).filterIsInstance<TextView>().single { it.text.toString() == app.getString(R.string.debug_title) }
            .let { row -> generateSequence(row as View) { it.parent as? View }.first { it.hasOnClickListeners() } }.performClick()

        val debug = Robolectric.buildActivity(DebugActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val installationId = debug.findViewById<TextView>(R.id.text_debug_installation_id)!!
        // The ID arrives asynchronously. Up to 100 idles of the main looper give it time, and the
        // idling stops once the text is filled.
        repeat(100) { if (installationId.text.isEmpty()) idle() }
        // A Firebase installation ID is 22 characters of letters, digits, dash or underscore, as
        // the regex requires.
        assertTrue(installationId.text.toString(), Regex("Firebase installation id: [\\w-]{22}").matches(installationId.text))
    }

    @Test
    fun aLoneBracketTypedIntoTheCookiesSearchIsSearchedForAsText() {
        val activity = Robolectric.buildActivity(AboutCookiesActivity::class.java).setup().get()
        // ViewModelProvider on the same activity returns the instance the screen itself uses.
        val vm = ViewModelProvider(activity)[AboutCookiesActivity.VM::class.java]
        // What the search field does with each change of its text.
        vm.search("(")
        assertEquals("(", vm.viewState.searchInputState.value)
        // The bracket is taken as plain text rather than as a pattern, and nothing matches it, so
        // the filtered list is empty.
        assertEquals(emptyList<Any>(), vm.viewState.filterState.value)
    }
}
