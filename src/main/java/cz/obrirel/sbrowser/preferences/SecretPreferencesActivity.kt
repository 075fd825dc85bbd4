/*
 * Activity that shows SecretPreferencesFragment with an action bar titled from secret_pref_title.
 * Callers either get an intent or start it directly through the companion helpers.
 */
package cz.obrirel.sbrowser.preferences

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.setUpInsets
import cz.obrirel.sbrowser.view.activity.BaseActionBarFragmentActivity

/**
 * Hosts [SecretPreferencesFragment].
 *
 * @see BaseActionBarFragmentActivity
 * @see SecretPreferencesFragment
 */
class SecretPreferencesActivity : BaseActionBarFragmentActivity() {
    companion object {
        private val CLAZZ = SecretPreferencesActivity::class.java

        @JvmStatic
        fun intent(context: Context) = Intent(context, CLAZZ)

        @JvmStatic
        fun open(context: Context) = context.startActivity(intent(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate so the base activity's setup has already run.
        setUpInsets()
    }

    override fun createPreferenceFragment(): Fragment {
        // Returns a new fragment instance on every call.
        return SecretPreferencesFragment()
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.secret_pref_title)
    }
}
