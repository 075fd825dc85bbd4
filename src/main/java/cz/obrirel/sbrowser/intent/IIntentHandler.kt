/*
 * Contract for routing an incoming intent, plus extra keys for preview and home-page search.
 */
package cz.obrirel.sbrowser.intent

import android.content.Intent

interface IIntentHandler {
  companion object {
    const val EXTRA_PREVIEW = "preview"
    const val EXTRA_TARGET_HP = "target_hp"
  }

  fun handleIntent(intent: Intent?, isAppLaunching: Boolean): Boolean
}
