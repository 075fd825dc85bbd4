/*
 * Contract for observing and changing the shown debug section.
 */
package cz.obrirel.emailclient.debug.controller

import kotlinx.coroutines.flow.StateFlow

interface IDebugViewController {

    val currentSection: StateFlow<DebugSection>

    fun setSection(section: DebugSection)
}
