package cz.obrirel.sbrowser.panels.refaktor.repository

import androidx.lifecycle.LiveData
import cz.obrirel.sbrowser.model.Panel

/**
 * Current open panel.
 */
interface CurrentPanelRepository {

    /**
     * Current panel observable.
     */
    val currentPanel: LiveData<Panel?>

    /**
     * Sets panel as current, reflects changes to iteration panels.
     *
     * @param panel panel to set as current.
     */
    fun saveCurrentPanel(panel: Panel?)

    /**
     * Clear repository from all observers.
     */
    fun clear()
}
