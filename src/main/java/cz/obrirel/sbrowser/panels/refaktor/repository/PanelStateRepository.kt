package cz.obrirel.sbrowser.panels.refaktor.repository

import android.os.Bundle
import androidx.lifecycle.LiveData
import cz.obrirel.sbrowser.model.Panel
import kotlinx.coroutines.CoroutineScope

interface PanelStateRepository {

    /**
     * Returns the saved state bundle of the given panel.
     */
    fun getSavedState(panel: Panel): Bundle?

    fun saveState(panelId: Long, state: Bundle?, type: Type)

    /**
     * The reason type of each saved state.
     */
    val stateSavedEvent: LiveData<Type>

    /**
     * Persists the cached states.
     */
    fun saveCachedStates(scope: CoroutineScope)

    /**
     * Describes why some state is being saved.
     */
    enum class Type {
        DELETE,
        CLEAN,
        HIBERNATE,
        LIFECYCLE
    }
}
