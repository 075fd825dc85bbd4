/*
 * Fires a social test notification using the context of the settings fragment.
 */
package cz.obrirel.sbrowser.preferences

import cz.obrirel.sbrowser.push.social.SocialReceiver

internal suspend fun runSocialNewsTest(settingsFragment: SecretPreferencesFragment) {
    val context = settingsFragment.requireContext()
    SocialReceiver.runTestNotification(context)
}
