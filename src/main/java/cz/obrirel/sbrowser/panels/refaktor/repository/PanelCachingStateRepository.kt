/*
 * Caches saved Bundles per Panel in two maps, one for open panels and one for hibernated ones, and
 * writes them to the panel state table of the Room database on request. saveState() moves a
 * panel's state between the maps or drops it, then posts the saved type as an event.
 * getSavedState() reads the maps before the database. saveCachedStates() orders open panels before
 * hibernated ones, keeps at most 10 states and deletes the stored rows of every other panel it
 * holds.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import android.os.Bundle
import androidx.lifecycle.LiveData
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.model.PanelState
import cz.obrirel.sbrowser.panels.core.ClosedPanelManager
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps theoretically all info about state about panels.
 *
 * But limits number of panel states saved to the database to 10.
 */
class PanelCachingStateRepository(
    /**
     * @see PanelRepository
     */
    private val panelRepository: PanelRepository,

    ) : PanelStateRepository {

    /**
     * Event for call when state is saved.
     */
    private val _stateSavedEvent: SingleLiveData2<PanelStateRepository.Type> = SingleLiveData2()

    /**
     * Recipient of [_stateSavedEvent]
     */
    override val stateSavedEvent: LiveData<PanelStateRepository.Type>
        get() = _stateSavedEvent

    /**
     * A panel sits in at most one of these maps at a time, since each saveState branch removes it
     * from the other map.
     */
    private val hibernatedPanels = HashMap<Panel, Bundle?>()
    private val openPanelsState = HashMap<Panel, Bundle?>()

    /**
     * Saves current state of this class to room DB.
     */
    override fun saveCachedStates(scope: CoroutineScope) {
        // Both maps are copied inside the coroutine, so the save reflects their content when the
        // body runs, not when it is launched.
        scope.launch {
            val orderedPanels = getPanelPriorityForSave()
            val map = getPanelStates(orderedPanels)
            val dao = BaseDatabase.getInstance().panelStateDAO()
            for (entry in map) {
                val panel = entry.key
                val bundle = entry.value
                // A null bundle from getPanelStates means the panel's row is removed rather than
                // written.
                if (bundle == null) {
                    dao.delete(entry.key)
                    Timber.d("PanelCachingRepository, deleteCachedStates, ${panel.id}")
                } else {
                    val panelState = PanelState(panelId = panel.id)
                    panelState.stateBase64 = PanelState.encodeState(bundle)
                    dao.save(panelState)
                    Timber.d("PanelCachingRepository, saveCachedStates, ${panel.id} ${panelState.panelId}")
                }
            }
        }
    }

    /**
     * Maps panels in the given order to the states to save.
     *
     * Empty panels without state and panels after the first 10 get no state.
     */
    private fun getPanelStates(orderedPanels: List<Pair<Panel, Bundle?>>): Map<Panel, Bundle?> {
        val map = hashMapOf<Panel, Bundle?>()
        var openCount = 0
        // Worked example: with 12 non-empty panels in order, the first 10 keep their bundles and
        // the last 2 map to null; an empty panel with a null or empty bundle maps to null and does
        // not use up one of the 10 slots.
        for ((panel, state) in orderedPanels) {
            if (panel.isEmpty) {
                if (state == null) {
                    map[panel] = null
                } else if (state.isEmpty) {
                    map[panel] = null
                } else {
                    openCount++
                    if (openCount <= 10) {
                        map[panel] = state
                    } else {
                        map[panel] = null
                    }
                }
            } else {
                openCount++
                if (openCount <= 10) {
                    map[panel] = state
                } else {
                    map[panel] = null
                }
            }
        }
        return map
    }

    /**
     * Adds open panels firsts and then hibernated panels.
     */
    private fun getPanelPriorityForSave(): List<Pair<Panel, Bundle?>> {
        val orderedPanels = arrayListOf<Pair<Panel, Bundle?>>()
        // Open panels keep the HashMap's unspecified iteration order; only the hibernated list is
        // sorted, using Panel's own ordering.
        orderedPanels.addAll(openPanelsState.toMap().map {
            it.key to it.value
        })
        val hibernated = arrayListOf<Pair<Panel, Bundle?>>()
        hibernated.addAll(hibernatedPanels.toMap().map {
            it.key to it.value
        })
        hibernated.sortBy { it.first }
        orderedPanels.addAll(hibernated)
        Timber.d("PanelCachingStateRepository, getPanelPriorityForSave, ${openPanelsState.size} ${orderedPanels.size}")
        return orderedPanels
    }

    override fun getSavedState(panel: Panel): Bundle? {
        // Lookup order is hibernated, then open, then the database; a null stored in a map falls
        // through to the next source.
        var bundle = hibernatedPanels[panel]
        if (bundle == null) {
            bundle = openPanelsState[panel]
            if (bundle == null) {
                val dao = BaseDatabase.getInstance().panelStateDAO()
                bundle = dao.get(panel)?.restoreSavedState()
            }
        }
        Timber.d("PanelCachingRepository, getSavedState for panel: ${panel.id} ${bundle?.isEmpty}")
        return bundle
    }

    override fun saveState(panelId: Long, state: Bundle?, type: PanelStateRepository.Type) {
        // Unknown ids and anonymous panels return before any map change or event.
        val panel = panelRepository.findPanelById(panelId) ?: return
        if (panel.isAnonymous || panel.isTempAnonymous) {
            return
        }
        Timber.d("PanelCachingStateRepository, saveState $panelId ${type.name} $state")
        when (type) {
            PanelStateRepository.Type.LIFECYCLE -> {
                // A hibernated entry is dropped, as the open state is newer.
                hibernatedPanels.remove(panel)
                openPanelsState[panel] = state
            }
            PanelStateRepository.Type.HIBERNATE -> {
                openPanelsState.remove(panel)
                hibernatedPanels[panel] = state
            }
            PanelStateRepository.Type.CLEAN -> {
                openPanelsState.remove(panel)
                hibernatedPanels.remove(panel)
                // CLEAN drops both the cached and the stored state without writing a closed-panel
                // record.
                val dao = BaseDatabase.getInstance().panelStateDAO()
                dao.delete(panel)
            }

            PanelStateRepository.Type.DELETE -> {
                openPanelsState.remove(panel)
                hibernatedPanels.remove(panel)
                val dao = BaseDatabase.getInstance().panelStateDAO()
                // The closed-panel record gets the given state, or the database copy when none is
                // given, before that row is deleted.
                var bundle = state
                if (bundle == null) {
                    bundle = dao.get(panel)?.restoreSavedState()
                }
                if (!panel.isEmpty) {
                    // empty panels dont save
                    ClosedPanelManager.saveClosedPanel(panel, -1, bundle)
                }
                dao.delete(panel)
            }
        }
        // Posted for every type, after the maps and database have been updated.
        _stateSavedEvent.postValue(type)
    }
}
