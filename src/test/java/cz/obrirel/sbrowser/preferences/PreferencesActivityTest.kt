/*
 * Runs the settings screen, opened as from the home page, and checks what its entries do beyond
 * the screen. The theme entry sets the app-wide night mode and stores it, and the help entry hands
 * a help address back as the screen's result. Clearing data empties history and cookies and asks
 * first about synced passwords, and the translation dialog keeps its ticks across recreation. The
 * default-browser entry depends on the browser role, and the consent entry loads the consent page
 * and forwards the given consent to the stats. Background work is awaited by idling the main
 * looper in bounded polling loops.
 */
package cz.obrirel.sbrowser.preferences

import android.app.Activity
import android.app.Dialog
import android.app.role.RoleManager
import android.provider.Settings
import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.os.Looper
import android.webkit.CookieManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import cz.obrirel.cmp.Cmp
import cz.obrirel.cmp.CmpProvider
import cz.obrirel.cmp.CmpWebView
import android.widget.TextView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.help.HelpActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.translator.TranslatorLanguage
import cz.obrirel.stats.SznStats
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {

    /**
     * The default night mode is process-wide static state, so without this reset the theme test
     * would leave later tests in dark mode.
     */
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * Every test that opens settings this way sets the key_pref_source extra to hp.
     */
    private fun openSettings() = Robolectric.buildActivity(
        PreferencesActivity::class.java,
        Intent().putExtra("key_pref_source", "hp"),
    ).setup().get()

    /**
     * Looks the preference up in the fragment tagged preference. The !! makes a missing key fail
     * the test at once.
     */
    private fun <T : Preference> Activity.preference(key: String): T {
        val fragment = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("preference") as androidx.preference.PreferenceFragmentCompat
        return fragment.findPreference(key)!!
    }

    @Test
    fun colourSchemeChosenInSettingsIsAppliedAndKeptForTheNextStart() {
        val activity = openSettings()
        val theme = activity.preference<ListPreference>("pref_theme")
        // As the list dialog does when an entry is picked.
        if (theme.callChangeListener("dark")) theme.value = "dark"

        // The change listener applied the night mode itself, with no restart needed.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // PreferenceManager's default file is named after the package plus _preferences, so this
        // reads what the screen persisted.
        val stored = activity.getSharedPreferences("${activity.packageName}_preferences", Context.MODE_PRIVATE)
        assertEquals("dark", stored.getString("pref_theme", null))
    }

    @Test
    fun helpTopicChosenFromSettingsIsHandedToTheBrowserAsItsAddress() {
        val settings = openSettings()
        settings.preference<Preference>("pref_help").performClick()
        // Help is started for a result, which the settings screen needs back.
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(HelpActivity::class.java.name, started.intent.component?.className)

        val help = Robolectric.buildActivity(HelpActivity::class.java, started.intent).setup().get()
        help.preference<Preference>("help_settings").performClick()
        // Clicking a topic finishes help with its result set.
        assertTrue(help.isFinishing)
        val helpResult = shadowOf(help)
        // Robolectric does not pass results between activities by itself, so help's result code
        // and intent are delivered to settings by hand.
        shadowOf(settings).receiveResult(started.intent, helpResult.resultCode, helpResult.resultIntent)

        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        val result = shadowOf(settings).resultIntent
        assertEquals(Intent.ACTION_VIEW, result.action)
        // Settings then finishes too and passes on a VIEW intent carrying the topic's address.
        assertEquals("http://help.example/app/android/settings/", result.dataString)
    }

    @Test
    fun clearingHistoryAndCookiesEmptiesThemAndSetsTheAppsOwnCookieAgain() {
        val history = BaseDatabase2.getInstance().historyDAO()
        // The history database is used off the main thread, as the browser records a visit.
        fun <T : Any> io(query: () -> T): T = Single.fromCallable(query).subscribeOn(Schedulers.io()).blockingGet()
        // One saved visit and one site cookie give the clearing something to remove.
        io { history.save(History("https://vlaky.example/odjezdy", "Odjezdy vlaků", 1, History.DEFAULT_COLOR, 0)) }
        val cookies = CookieManager.getInstance()
        cookies.setCookie("https://vlaky.example", "relace=1")

        val settings = openSettings()
        settings.preference<Preference>("pref_clear_data").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The list dialog is reached through its dialog fragment, tagged clear_data, once the idle
        // above has shown it.
        val dialog = (settings.supportFragmentManager.findFragmentByTag("clear_data") as DialogFragment).dialog as AlertDialog
        // Ticked as in the list: history (0) and cookies and site data (1).
        for (position in listOf(0, 1)) dialog.listView.performItemClick(null, position, position.toLong())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Clearing runs in the background; its result, on the main thread, sets the app's own cookie again.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cookies.getCookie("https://vlaky.example") == null && cookies.getCookie("https://obrirel.cz") != null) break
            Thread.sleep(20)
        }
        assertNull(cookies.getCookie("https://vlaky.example"))
        assertEquals(0, io { history.countHistoryUrl() })
        // After the wipe, the app's own cookie for its domain again starts with sbrowser=1.
        assertTrue(cookies.getCookie("https://obrirel.cz").startsWith("sbrowser=1"))
    }

    @Test
    fun clearingPasswordsWhilePasswordSyncIsOnAsksFirstAndThenClosesTheDialog() {
        val settings = openSettings()
        // Password sync is switched on before the dialog opens. With sync on, clearing passwords
        // needs a confirmation.
        PersistentConfig.getInstance(settings).setSynchroPasswordsEnabled(true)
        settings.preference<Preference>("pref_clear_data").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (settings.supportFragmentManager.findFragmentByTag("clear_data") as DialogFragment).dialog as AlertDialog
        // Saved passwords (3).
        dialog.listView.performItemClick(null, 3, 3)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The warning is on the screen in place of the list.
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(warning.isShowing)
        // The list dialog is hidden while the warning is up.
        assertFalse(dialog.isShowing)
        assertEquals(settings.getString(R.string.history_delete_confirm_password_title),
            warning.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the warning removes the clear_data fragment, so the whole dialog is gone.
        assertNull(settings.supportFragmentManager.findFragmentByTag("clear_data"))
    }

    @Test
    fun translationLanguagesTickedBeforeTheScreenTurnsAreSavedByOk() {
        // The controller is kept so the activity can be recreated, as on a screen rotation.
        val controller = Robolectric.buildActivity(PreferencesActivity::class.java, Intent().putExtra("key_pref_source", "hp")).setup()
        controller.get().preference<Preference>("pref_translator_languages").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is looked up afresh on each call, since recreation replaces the activity, its
        // fragment manager and the dialog.
        fun dialog() = (controller.get().supportFragmentManager.findFragmentByTag("translator_languages") as DialogFragment).dialog as AlertDialog
        // Every language is on at first; the first one in the list is ticked off.
        dialog().listView.performItemClick(null, 0, 0)
        // The tick must survive in saved state here, because OK is pressed only on the recreated
        // dialog.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val config = PersistentConfig.getInstance(controller.get())
        val languages = TranslatorLanguage.getPageTranslationSupportedLanguages()
        assertFalse(config.isLanguageActive(languages[0]))
        // Only the first language is off, and all the others keep their initial on state.
        assertTrue(languages.drop(1).all { config.isLanguageActive(it) })
    }

    @Test
    fun defaultBrowserAsksForTheBrowserRoleUntilTheAppHoldsIt() {
        val settings = openSettings()
        val roles = shadowOf(settings.getSystemService(RoleManager::class.java))
        // The shadow RoleManager starts with no roles. Making the browser role available lets the
        // entry request it.
        roles.addAvailableRole(RoleManager.ROLE_BROWSER)
        settings.preference<Preference>("pref_default_browser").performClick()
        // While the role isn't held, the click asks for it through the system's role request,
        // started for a result.
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(settings).nextStartedActivityForResult.intent.action)

        roles.addHeldRole(RoleManager.ROLE_BROWSER)
        settings.preference<Preference>("pref_default_browser").performClick()
        // Once the role is held, the entry opens the system's default apps settings instead.
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(settings).nextStartedActivity.action)
    }

    @Test
    fun consentEntryOpensTheConsentDialogAndTheConsentGivenReachesTheStats() {
        val settings = openSettings()
        settings.preference<Preference>("pref_consent").performClick()
        // The consent check builds its dialog around the consent page's web view.
        fun field(type: Class<*>, name: String, of: Any?) = type.getDeclaredField(name).apply { isAccessible = true }.get(of)
        var dialog: Dialog? = null
        // The consent check builds its dialog in the background. This polls up to 200 times, 20 ms
        // apart, for the dialog held in Cmp's instance through its cmpProvider.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            dialog = field(Cmp::class.java, "instance", null)?.let { field(Cmp::class.java, "cmpProvider", it) }
                ?.let { field(CmpProvider::class.java, "dialog", it) } as Dialog?
            if (dialog != null) break
            Thread.sleep(20)
        }
        // create() builds the dialog's views without showing it, so the web view can be found.
        dialog!!.create()
        val webView = dialog.findViewById<CmpWebView>(cz.obrirel.cmp.R.id.cmpWebview)
        val page = shadowOf(webView).lastLoadedUrl
        assertTrue(page, page.startsWith("https://cmp.example/html/cmp-mobile.html?sid=") && page.endsWith("&manualOpen"))
        // The dialog is built but stays hidden until the page has loaded.
        assertFalse(dialog.isShowing)

        // The page has loaded: the dialog shows it.
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)

        // The user agrees on the page; the consent's TC string goes to the stats.
        val expires = System.currentTimeMillis() / 1000 + 86_400
        (shadowOf(webView).getJavascriptInterface("Android") as CmpWebView.JsObject).receiveConsent(
            """{"value":{"tcString":"TC-SETTINGS","lastUpdated":"2026-12-15T10:00:00.000Z",
            "consents":[{"name":"analytics","state":true,"expirationTime":$expires}]}}""")
        // Polls as above until the stats hold the TC string from the consent.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (SznStats.euconsent == "TC-SETTINGS") break
            Thread.sleep(20)
        }
        assertEquals("TC-SETTINGS", SznStats.euconsent)
        // Receiving the consent also closes the dialog.
        assertFalse(dialog.isShowing)
    }
}
