package cz.obrirel.sbrowser.preferences

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import cz.obrirel.sbrowser.help.HelpActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {

    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun openSettings() = Robolectric.buildActivity(
        PreferencesActivity::class.java,
        Intent().putExtra("key_pref_source", "hp"),
    ).setup().get()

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

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val stored = activity.getSharedPreferences("${activity.packageName}_preferences", Context.MODE_PRIVATE)
        assertEquals("dark", stored.getString("pref_theme", null))
    }

    @Test
    fun helpTopicChosenFromSettingsIsHandedToTheBrowserAsItsAddress() {
        val settings = openSettings()
        settings.preference<Preference>("pref_help").performClick()
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(HelpActivity::class.java.name, started.intent.component?.className)

        val help = Robolectric.buildActivity(HelpActivity::class.java, started.intent).setup().get()
        help.preference<Preference>("help_settings").performClick()
        assertTrue(help.isFinishing)
        val helpResult = shadowOf(help)
        shadowOf(settings).receiveResult(started.intent, helpResult.resultCode, helpResult.resultIntent)

        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        val result = shadowOf(settings).resultIntent
        assertEquals(Intent.ACTION_VIEW, result.action)
        assertEquals("http://help.example/app/android/settings/", result.dataString)
    }
}
