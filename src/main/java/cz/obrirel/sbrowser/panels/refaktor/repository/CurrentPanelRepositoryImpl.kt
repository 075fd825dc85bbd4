/*
 * Keeps the current panel in a LiveData and stores its id in the persistent config, so the choice
 * outlives this object. On creation it loads the panel for the stored id. It then observes the
 * panel list forever: it republishes that panel when the list changes and resets it when the list
 * becomes empty. clear() must be called to stop that observation, and -1 is the id stored when no
 * panel is current.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.persistance.IPersistentConfig
import cz.obrirel.sbrowser.persistance.PersistentConfig

/**
 * Current open panel.
 */
class CurrentPanelRepositoryImpl(
    /**
     * @see PanelRepository
     */
    private val panelRepository: PanelRepository,

    /**
     * @see IPersistentConfig
     */
    private val config: IPersistentConfig = PersistentConfig.getInstance(Application.getAppContext())
) : CurrentPanelRepository {

    /**
     * Current panel observable.
     */
    override val currentPanel: MutableLiveData<Panel?> = MutableLiveData<Panel?>()

    /**
     * Observer from [PanelRepository]
     */
    private val stateObserver = Observer<List<Panel>> {
        // Looking the stored id up in each new list replaces the held Panel with the list's
        // current object; if the id is absent from a non-empty list, the old value stays.
        it.firstOrNull { panel -> panel.id == config.currentPanelId }?.let { panel ->
            this.currentPanel.value = panel
            Timber.d("CurrentPanelRepositoryImpl, updateCurrent ${panel.id} ${panel.url}")
        }

        if (it.isEmpty()) {
            config.currentPanelId = -1L
            if (currentPanel.value != null) {
                currentPanel.value = null
            }
            Timber.d("CurrentPanelRepositoryImpl, panels are empty")
        }
    }

    init {
        getDefault()?.let {
            this.currentPanel.value = it
        }
        // Registered only after the initial value is set; observeForever keeps this observer, and
        // with it this repository, attached until clear() removes it.
        panelRepository.panels.observeForever(stateObserver)
    }

    private fun getDefault(): Panel? {
        return panelRepository.findPanelById(config.currentPanelId)
    }

    override fun clear() {
        panelRepository.panels.removeObserver(stateObserver)
    }

    /**
     * setValue on the LiveData requires the main thread, so callers must save from there.
     */
    override fun saveCurrentPanel(panel: Panel?) {
        if (panel == null) {
            config.currentPanelId = -1L
            this.currentPanel.value = null
            return
        }

        config.currentPanelId = panel.id
        this.currentPanel.value = panel
        Timber.d("CurrentPanelRepositoryImpl, saveCurrentPanel ${panel.id} ${panel.url}")
    }
}
