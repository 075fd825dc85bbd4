/*
 * Declares a store of browser panels: the whole list as LiveData, plus change streams for URL,
 * flag, icon, title and loading state, each value tagged with a panel id as a Long. The refresh
 * and batch delete calls suspend and run on Dispatchers.IO unless the caller passes another
 * dispatcher. The lookup helpers read only the list's current value.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.utils.ObserverLiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface PanelRepository : PanelListener {

    val panels: LiveData<List<Panel>>

    /**
     * Each value pairs a panel id with two nullable strings; isEmpty below reads only the first of
     * them.
     */
    val url: ObserverLiveData<Pair<Long, Pair<String?, String?>>>
    val isPorn: ObserverLiveData<Pair<Long, Boolean>>
    val icon: ObserverLiveData<Pair<Long, Bitmap?>>
    val title: ObserverLiveData<Pair<Long, String?>>
    val isLoading: ObserverLiveData<Pair<Long, Boolean>>

    suspend fun refresh(dispatcher: CoroutineDispatcher = Dispatchers.IO)
    suspend fun delete(deletedPanels: List<Panel>, dispatcher: CoroutineDispatcher = Dispatchers.IO)
    fun delete(panel: Panel)
    fun save(panel: Panel)

    /**
     * Searches the current snapshot of panels, so it returns null before any list has been set or
     * when no panel matches; with duplicate ids, the first match wins.
     */
    fun findPanelById(panelId: Long): Panel? = panels.value?.firstOrNull { it.id == panelId }
    fun findPanelByNumber(panelNumber: Int): Panel? = panels.value?.firstOrNull { panelNumber == it.panelNumber }

    // Pairs each panel id with whether the first part of its URL is empty
    fun isEmpty(): LiveData<Pair<Long, Boolean>> =
            url.liveData.map { pair -> pair.first to (pair.second.first?.isEmpty() == true) }.distinctUntilChanged()
}
