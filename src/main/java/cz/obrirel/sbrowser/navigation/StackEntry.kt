/*
 * Holds one navigation stack record: a module tag, an optional fragment instance, and flags
 * derived from the tag when the entry is created.
 */
package cz.obrirel.sbrowser.navigation

import androidx.fragment.app.Fragment
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment

data class StackEntry(val tag: String, val fragment: Fragment? = null) {
    val stackEntryCreationTime: Long = System.currentTimeMillis() // Milliseconds since 1.1.1970
    val isNativeHp: Boolean = tag == NativeHpFragment.TAG
    val isNativeEmail: Boolean = tag == "EmailClientFragment.TAG"
    val isBrowser: String = PanelFragment.PANEL_FRAGMENT_TAG
    val isPodcast: Boolean = tag == "SPodcastFragment"

    // Záznamy se porovnávají jen podle tagu
    override fun equals(other: Any?): Boolean {
        // The fragment and creation time are ignored, so a new StackEntry(tag) matches a stored
        // entry when NavigationManager removes it from the stack, and hashCode follows the same
        // rule.
        return other is StackEntry && tag == other.tag
    }

    override fun hashCode(): Int = tag.hashCode()
}
