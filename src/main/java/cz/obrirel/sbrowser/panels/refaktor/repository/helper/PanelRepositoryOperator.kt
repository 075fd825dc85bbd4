/*
 * Abstracts panel storage; the defaults make save non-fast and let getByQuery2 run with no extra
 * filter.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository.helper

import cz.obrirel.sbrowser.model.Panel

interface PanelRepositoryOperator {
    suspend fun decrementPanelNumber(panelNumberFrom: Int)
    fun save(panel: Panel, fastWithoutNotification: Boolean = false)
    fun delete(panel: Panel)
    fun getByQuery2(query: String? = null): MutableList<Panel>
}
