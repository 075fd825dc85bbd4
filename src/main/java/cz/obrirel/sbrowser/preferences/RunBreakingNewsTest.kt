/*
 * Fires a breaking news test notification using the context of the settings fragment.
 */
package cz.obrirel.sbrowser.preferences

import cz.obrirel.sbrowser.push.breakingNews.BreakingNewsReceiver

internal suspend fun runBreakingNewsTest(settingsFragment: SecretPreferencesFragment) {
    // requireContext throws if the fragment is not attached.
    val context = settingsFragment.requireContext()
    BreakingNewsReceiver.runTestNotification(context)
}
