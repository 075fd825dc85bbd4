/*
 * Builds the settings screen in code rather than from XML. onCreatePreferences creates every row,
 * and most rows are non-persistent actions whose clicks log an analytics event and open a dialog,
 * an activity or a system screen. Dialog results come back through onFontSizeChanged and
 * onSelection, told apart by the fragment tag passed when the dialog was shown. Those results are
 * written to PersistentConfig or handed to the host activity. The clear-data branch casts the host
 * to PreferencesActivity, so any other host would throw a ClassCastException there.
 */
package cz.obrirel.sbrowser.preferences

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.help.HelpActivity
import cz.obrirel.sbrowser.helpers.ThemeHelper
import cz.obrirel.sbrowser.notification.view.NotificationPreferenceActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.translator.TranslatorLanguage
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.dialog.listener.IListItemSelectedListener

/**
 * The settings list of [PreferencesActivity]: search engine, colour scheme, font size, translation
 * languages, clearing browsing data, consent, notifications, default browser and help. The colour
 * scheme is stored under `pref_theme` in the default preferences, which the application reads at
 * start. `key_pref_target` `pref_notification` in the arguments opens the notification settings.
 */
class PreferencesFragment : PreferenceFragmentCompat(), IListItemSelectedListener, FontSizeDialog.FontSizeListener {

    /**
     * This is looked up on every access instead of being cached, so it needs an attached fragment;
     * requireContext throws before attach or after detach.
     */
    private val config: PersistentConfig
        get() = PersistentConfig.getInstance(requireContext())

    /**
     * This is registered as a property initializer because result launchers must be registered
     * before the fragment is started. The empty callback discards the outcome, and the role is
     * checked again on the next click anyway.
     */
    private val defaultBrowserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)

        screen.addPreference(ListPreference(context).apply {
            key = KEY_SEARCH_ENGINE
            setTitle(R.string.settings_search_engine)
            // The shown value is read from SearchChangeUtils each time the screen is built and is
            // saved only by the change listener, so shared preferences never hold a copy.
            isPersistent = false
            val providers = SearchChangeUtils.SearchProvider.values()
            entries = providers.map { it.getProviderName(context) }.toTypedArray()
            // Names and ids come from the same providers array, so entry i and value i describe
            // the same provider.
            entryValues = providers.map { it.id.toString() }.toTypedArray()
            value = SearchChangeUtils.getSearchProvider(context).id.toString()
            summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
            // Only offered while the search change is on; the choice is stored in PersistentConfig.
            isVisible = config.isSearchChangeMasterEnabled && config.isSearchChangeEnabled
            setOnPreferenceChangeListener { _, newValue ->
                val id = (newValue as String).toInt()
                SearchChangeUtils.setSearchProvider(context, providers.first { it.id == id })
                true
            }
        })

        screen.addPreference(ListPreference(context).apply {
            // This row is persistent, unlike the others, so its value is stored under this key.
            // SYSTEM applies while nothing has been stored yet.
            key = KEY_THEME
            setTitle(R.string.settings_color_scheme)
            setDialogTitle(R.string.settings_color_scheme)
            entries = resources.getStringArray(R.array.settings_color_scheme_entries)
            entryValues = arrayOf(ThemeHelper.Theme.LIGHT, ThemeHelper.Theme.DARK, ThemeHelper.Theme.SYSTEM)
            setDefaultValue(ThemeHelper.Theme.SYSTEM)
            summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
            setOnPreferenceClickListener {
                Analytics.logEvent(AnalyticsEvent.SETTINGS_COLORSCHEME_CLICK)
                // Returning false lets the preference go on with its own click handling, which
                // opens the choice dialog.
                false
            }
            // The new theme is applied to the app, to analytics and to the e-mail client before
            // returning true, which saves the value.
            setOnPreferenceChangeListener { _, newValue ->
                val theme = newValue as String
                ThemeHelper.setAppTheme(theme)
                ThemeHelper.setAppThemeAnalytics(theme)
                ThemeHelper.setEmailAppTheme(theme)
                true
            }
        })

        screen.addPreference(action(KEY_FONT_SIZE, R.string.settings_font_size) {
            Analytics.logEvent(AnalyticsEvent.SETTINGS_FONTSIZE_CLICK)
            // With this fragment as the target, the chosen size arrives in onFontSizeChanged.
            FontSizeDialog.showDialog(config.fontSizeType, parentFragmentManager, TAG_FONT_SIZE, this, 0)
        })

        screen.addPreference(action(KEY_TRANSLATOR_LANGUAGES, R.string.settings_translator_languages) {
            // The checked languages come back through onSelection under TAG_LANGUAGES.
            ActiveLanguagesDialogFragment.showDialog(parentFragmentManager, TAG_LANGUAGES, this, 0)
        })

        screen.addPreference(action(KEY_CLEAR_DATA, R.string.settings_clear_title) {
            Analytics.logEvent(AnalyticsEvent.SETTINGS_DELETEDATA_CLICK)
            // The checked options come back through onSelection under TAG_CLEAR_DATA.
            ClearBrowserDialogFragment.showDialog(parentFragmentManager, TAG_CLEAR_DATA, this, 0)
        })

        screen.addPreference(action(KEY_CONSENT, R.string.settings_consent) {
            Analytics.logEvent(AnalyticsEvent.SETTINGS_CMP_CLICK)
            // PreferencesActivity takes the consent dialog's callbacks.
            SbrowserAccountManager.getManager(context).updateCMP(
                requireActivity() as AppCompatActivity,
                UserProvider.getUserProvider(context).currentUser,
            )
        })

        screen.addPreference(action(KEY_NOTIFICATIONS, R.string.settings_notifications_title) {
            Analytics.logEvent(AnalyticsEvent.SETTINGS_NOTIFICATIONS_CLICK)
            openNotifications()
        })

        screen.addPreference(action(KEY_DEFAULT_BROWSER, R.string.settings_default_browser) {
            Analytics.logEvent(AnalyticsEvent.SETTINGS_DEFAULT_BROWSER)
            openDefaultBrowserSettings(context)
        })

        screen.addPreference(action(KEY_HELP, R.string.settings_help) {
            Analytics.logEvent(AnalyticsEvent.SETTINGS_HELP_CLICK)
            // Started by the activity, which hands a link chosen in help back to its caller.
            requireActivity().startActivityForResult(Intent(context, HelpActivity::class.java), HELP_REQUEST_CODE)
        })

        preferenceScreen = screen

        // This runs only on first creation. After a rotation or a restore, savedInstanceState is
        // non-null, so the notification screen is not opened again.
        if (savedInstanceState == null && arguments?.getString(KEY_PREF_TARGET) == KEY_NOTIFICATIONS) {
            openNotifications()
        }
    }

    /**
     * Builds a row that only reacts to clicks. Returning true marks the click as handled, so no
     * default handling follows.
     */
    private fun action(key: String, title: Int, onClick: () -> Unit) = Preference(preferenceManager.context).apply {
        this.key = key
        setTitle(title)
        isPersistent = false
        setOnPreferenceClickListener {
            onClick()
            true
        }
    }

    private fun openNotifications() {
        // The activity receives the result (a request to open the e-mail notification settings).
        NotificationPreferenceActivity.startNotificationActivity(requireActivity())
    }

    private fun openDefaultBrowserSettings(context: Context) {
        // From Android 10 on, the app asks for the browser role directly when the role exists and
        // is not held. Every other case falls back to the system's default-apps screen: older
        // versions, no RoleManager, an unavailable role, or a role that is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = context.getSystemService(RoleManager::class.java)
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER) &&
                !roleManager.isRoleHeld(RoleManager.ROLE_BROWSER)
            ) {
                defaultBrowserLauncher.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER))
                return
            }
        }
        startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
    }

    override fun onFontSizeChanged(fontSize: Int) {
        // The size type from FontSizeDialog is stored as it is.
        config.fontSizeType = fontSize
        Analytics.logEvent(AnalyticsEvent.SETTINGS_FONTSIZE_SET)
    }

    override fun onSelection(tag: String, selectedIndexes: Array<Int>, items: Array<CharSequence>?) {
        when (tag) {
            TAG_LANGUAGES -> {
                // Every supported language is set, not only the checked ones, so an unchecked
                // language is switched off. For example, with three languages and [0, 2] checked,
                // the first and third are active and the second is not.
                TranslatorLanguage.getPageTranslationSupportedLanguages().forEachIndexed { i, language ->
                    config.setLanguageActive(language, selectedIndexes.contains(i))
                }
            }
            TAG_CLEAR_DATA -> {
                // An empty selection returns before the confirm event is logged, so nothing is
                // cleared.
                if (selectedIndexes.isEmpty()) return
                Analytics.logEvent(AnalyticsEvent.SETTINGS_DELETEDATA_CONFIRM)
                // The positions of R.array.delete_data_options: history, cookies and site data,
                // cached images and files, saved passwords, form data.
                (requireActivity() as PreferencesActivity).clearBrowsing(
                    selectedIndexes.contains(1),
                    selectedIndexes.contains(3),
                    selectedIndexes.contains(4),
                    if (selectedIndexes.contains(0)) CLEAR_HISTORY_ALL else 0,
                    selectedIndexes.contains(2),
                )
            }
        }
    }

    companion object {
        const val KEY_PREF_TARGET = "key_pref_target"
        const val KEY_SEARCH_ENGINE = "pref_search_engine"
        /**
         * This key doubles as the stored preference name, so renaming it would lose the saved
         * scheme.
         */
        const val KEY_THEME = "pref_theme"
        const val KEY_FONT_SIZE = "pref_font_size"
        const val KEY_TRANSLATOR_LANGUAGES = "pref_translator_languages"
        const val KEY_CLEAR_DATA = "pref_clear_data"
        const val KEY_CONSENT = "pref_consent"
        const val KEY_NOTIFICATIONS = "pref_notification"
        const val KEY_DEFAULT_BROWSER = "pref_default_browser"
        const val KEY_HELP = "pref_help"

        /**
         * These strings are the dialogs' fragment tags, and onSelection branches on them.
         */
        private const val TAG_FONT_SIZE = "font_size"
        private const val TAG_LANGUAGES = "translator_languages"
        private const val TAG_CLEAR_DATA = "clear_data"

        /** PreferencesActivity's request code for help. */
        private const val HELP_REQUEST_CODE = 105

        /** The history value that deletes all of it (ClearBrowsingUtils.delete). */
        private const val CLEAR_HISTORY_ALL = 5
    }
}
