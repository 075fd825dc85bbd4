/*
 * Stores whether the sharebox tutorial has been shown as a boolean in the private emailPreferences
 * store, read as false until it is first set.
 */
package cz.obrirel.emailclient.sharebox

import android.content.Context

class ShareBoxSettings(val context: Context) {

    private val preferences = context.getSharedPreferences("emailPreferences", Context.MODE_PRIVATE)

    var tutorialShown: Boolean
        get() = preferences.getBoolean(SHAREBOX_TUTORIAL_SHOWN, false)
        set(value) {
            // apply writes the change in the background without blocking the caller.
            preferences.edit().putBoolean(SHAREBOX_TUTORIAL_SHOWN, value).apply()
        }

    companion object {
        private const val SHAREBOX_TUTORIAL_SHOWN = "shareboxTutorialShown"
    }
}
