/*
 * Holds which debug section is shown and lets callers switch it.
 */
package cz.obrirel.emailclient.debug.controller

import kotlinx.coroutines.flow.MutableStateFlow

class DebugViewController : IDebugViewController {

    /**
     * Typed as mutable here but exposed as read-only through the interface; setting the current
     * value again emits nothing.
     */
    override val currentSection: MutableStateFlow<DebugSection> = MutableStateFlow(DebugSection.Main)

    override fun setSection(section: DebugSection) {
        currentSection.value = section
    }
}
