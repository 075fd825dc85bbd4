/*
 * Keeps an observable in-memory copy of the stored panels and writes each change through the
 * operator to storage. At construction the stored list is loaded and sorted, gaps in panel numbers
 * may be closed, and anonymous or temporarily anonymous panels are deleted in a background
 * coroutine before the reloaded list is published. Tab events arrive as (panel id, value) pairs
 * through the observer properties and update the matching cached Panel in place. Mutating calls
 * lock on the panels object, and PanelsLiveData makes each new list readable at once from any
 * thread.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.repository.helper.BrowserRepositoryOperator
import cz.obrirel.sbrowser.panels.refaktor.repository.helper.PanelRepositoryOperator
import cz.obrirel.sbrowser.panels.refaktor.utils.ObserverLiveData
import cz.obrirel.sbrowser.persistance.IPersistentConfig
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Caching repository for Panels.
 */
open class PanelCachingRepository(
    val operator: PanelRepositoryOperator =
        BrowserRepositoryOperator(
            UserProvider.getUserProvider(Application.getAppContext()),
            PersistentConfig.getInstance(Application.getAppContext())
        ), val config: IPersistentConfig = PersistentConfig.getInstance(Application.getAppContext())
) : PanelRepository {

    /**
     * Assigned in the init block below; when anonymous panels must be deleted, its value stays
     * null until that background deletion has finished.
     */
    final override val panels: PanelsLiveData

    init {
        val livePanels = PanelsLiveData()
        // Sorted in place, because the gap check in correctWrongPanelNumbers compares neighbouring
        // entries.
        val panelsDb = operator.getByQuery2()
        panelsDb.sort()
        // True means nothing was deleted, so the list is published directly. Otherwise the
        // callback runs on an IO thread after deletion and reloads from storage, because the
        // numbers changed there are not reflected in panelsDb.
        if (removeAnonymousPanelsIfNecessary(panelsDb) { anonymousPanels ->
                val panelsAfterRemoval = operator.getByQuery2()
                panelsAfterRemoval.sort()
                // The callback receives only the deleted panels, so this block runs only when the
                // current panel was one of them.
                anonymousPanels.find { it.id == config.getCurrentPanelId() }?.also { currentPanel ->
                    //The removed current panel is replaced by the closest panel before it.
                    val lowerPanelIds = panelsDb
                        .filter { (it.panelNumber ?: 0) < (currentPanel.panelNumber ?: 0) }
                        .map { it.id }
                    // The highest surviving panel that ranked below the removed current one wins.
                    // Example: with 0 to 3, where 2 is current and 1 and 2 are anonymous, panel 0
                    // is chosen. If none remains, -1 is stored.
                    val previousPanel = panelsAfterRemoval.asSequence()
                        .filter { it.id in lowerPanelIds }
                        .maxByOrNull { it.panelNumber ?: 0 }
                    config.setCurrentPanelId(previousPanel?.id ?: -1L)
                }
                livePanels.postValue(panelsAfterRemoval)
            }) {
            livePanels.value = panelsDb
        }
        panels = livePanels
    }

    /**
     * Each tab observer ignores ids that are not cached and writes only when the value differs, so
     * repeated events cause no extra saves. Here url and originalUrl are compared and replaced
     * together.
     */
    private val onTabPanelUrlChanged: ObserverLiveData<Pair<Long, Pair<String?, String?>>> =
        object : ObserverLiveData<Pair<Long, Pair<String?, String?>>>() {
            override fun onChanged(panelIdUrlPair: Pair<Long, Pair<String?, String?>>) {
                super.onChanged(panelIdUrlPair)
                val panelUrlPair = panelIdUrlPair.second
                findPanelById(panelIdUrlPair.first)?.let { panel ->
                    if(panel.url != panelUrlPair.first || panel.originalUrl != panelUrlPair.second) {
                        panel.url = panelUrlPair.first
                        panel.originalUrl = panelUrlPair.second
                        save(panel)
                    }
                }
            }
        }

    override val url: ObserverLiveData<Pair<Long, Pair<String?, String?>>>
        get() = onTabPanelUrlChanged

    private val onTabPanelTitleChanged: ObserverLiveData<Pair<Long, String?>> =
        object : ObserverLiveData<Pair<Long, String?>>() {
            override fun onChanged(panelIdTitlePair: Pair<Long, String?>) {
                super.onChanged(panelIdTitlePair)
                findPanelById(panelIdTitlePair.first)?.let { panel ->
                    if(panel.title != panelIdTitlePair.second) {
                        panel.title = panelIdTitlePair.second
                        save(panel)
                    }
                }
            }
        }

    override val title: ObserverLiveData<Pair<Long, String?>>
        get() = onTabPanelTitleChanged

    private val onTabPanelLoading: ObserverLiveData<Pair<Long, Boolean>> =
        object : ObserverLiveData<Pair<Long, Boolean>>() {
            override fun onChanged(panelIdLoadingPair: Pair<Long, Boolean>) {
                super.onChanged(panelIdLoadingPair)
                findPanelById(panelIdLoadingPair.first)?.let { panel ->
                    if(panel.isLoading != panelIdLoadingPair.second) {
                        // Loading state is changed on the cached object only and is never saved.
                        // refresh() re-publishes the list so observers see it.
                        panel.isLoading = panelIdLoadingPair.second
                        refresh()
                    }
                }
            }
        }

    override val isLoading: ObserverLiveData<Pair<Long, Boolean>>
        get() = onTabPanelLoading

    //On tab panel porn changed.
    private val onTabPanelPorn: ObserverLiveData<Pair<Long, Boolean>> =
        object : ObserverLiveData<Pair<Long, Boolean>>() {
            override fun onChanged(panelIdPornPair: Pair<Long, Boolean>) {
                super.onChanged(panelIdPornPair)
                findPanelById(panelIdPornPair.first)?.let { panel ->
                    if(panel.isTempAnonymous != panelIdPornPair.second) {
                        panel.isTempAnonymous = panelIdPornPair.second
                        save(panel)
                    }

                }
            }

        }

    override val isPorn: ObserverLiveData<Pair<Long, Boolean>>
        get() = onTabPanelPorn

    //On tab panel icon changed.
    private val onTabPanelIconChanged: ObserverLiveData<Pair<Long, Bitmap?>> =
        object : ObserverLiveData<Pair<Long, Bitmap?>>() {
            override fun onChanged(panelIdIconPair: Pair<Long, Bitmap?>) {
                super.onChanged(panelIdIconPair)
                findPanelById(panelIdIconPair.first)?.let { panel ->
                    if(panel.icon != panelIdIconPair.second &&
                        panelIdIconPair.second?.run { !isRecycled } != false) {
                        // Reached when the bitmap differs and is either null or not recycled. A
                        // null bitmap makes run yield null, which is != false, so clearing the
                        // icon is allowed while a recycled bitmap is ignored.
                        panel.icon = panelIdIconPair.second
                        save(panel)
                    }
                }
            }
        }

    override val icon: ObserverLiveData<Pair<Long, Bitmap?>>
        get() = onTabPanelIconChanged

    /**
     * The config flag is set after a list of fewer than two panels or after a renumbering. It is
     * not set after a scan that found no gap, so such lists are scanned again next time. A null
     * number counts as 0.
     */
    private fun List<Panel>.correctWrongPanelNumbers(): List<Panel> {
        if (size < 2) {
            config.setWrongPanelNumbersCorrected(true)
            return this
        }
        if (!config.isWrongPanelNumbersCorrected()) {
            for (i in 1 until size) {
                if ((this[i].panelNumber ?: 0) - (this[i-1].panelNumber ?: 0) > 1) {
                    // At the first gap wider than one, every panel is renumbered by its index and
                    // saved. Example: 0,1,3,4 fails at index 2 and becomes 0,1,2,3. The objects
                    // change in place, so the caller's list carries the new numbers.
                    return mapIndexed { index, panel ->
                        panel.apply {
                            panelNumber = index
                            operator.save(panel, true)
                        }
                    }.also {
                        config.setWrongPanelNumbersCorrected(true)
                    }
                }
            }
        }
        return this
    }

    /**
     * Finds last occurrence relating to the parent_id within the list of panels
     * and returns such a Panel. If no occurrence found, returns the given parent_id panel.
     */
    private fun findLastChildOrParentPanel(parentId: Long, panels: List<Panel>): Panel? {
        var panel: Panel? = null
        for (child in panels) {
            if (child.parentPanelId == parentId) {
                // A later child is compared against the number of the descendant chosen so far,
                // not against the earlier child itself. When it ranks higher, the last panel of
                // its subtree becomes the result.
                if (panel != null && (child.panelNumber ?: 0) <= (panel.panelNumber ?: 0)) {
                    continue
                }
                panel = child.findListChildInFamilyTree(panels)
            }
        }
        if (panel != null) {
            return panel
        }
        // With no child found, the parent itself is returned from the cache, or null if its id is
        // unknown.
        return findPanelById(parentId)
    }

    /**
     * Returns the last panel of the family tree of this panel within the Panels list.
     */
    private fun Panel.findListChildInFamilyTree(panels: List<Panel>): Panel {
        // The family list always starts with this panel, so it is never empty; a panel without
        // children returns itself.
        val familySortedList = createFamilySortedList(panels, this)
        return familySortedList[familySortedList.size - 1]
    }

    /**
     * Builds the subtree depth-first: the panel first, then each child's subtree in the order the
     * children appear in panels. Example: A with children B (which has child D) and C gives A, B,
     * D, C.
     */
    private fun createFamilySortedList(panels: List<Panel>, panel: Panel): List<Panel> {
        val list = mutableListOf(panel)
        var isEmptyList = true
        for(child in panels) {
            if(child.parentPanelId == panel.id) {
                list.addAll(createFamilySortedList(panels, child))
                isEmptyList = false
            }
        }
        if(isEmptyList) {
            list.sortWith(Comparator { o1, o2 -> o1.id.compareTo(o2.id) })
        }
        return list
    }

    private fun removeAnonymousPanelsIfNecessary(
        panelList: List<Panel>,
        onComplete: ((List<Panel>) -> Unit)? = null
    ): Boolean {
        // Renumbering runs before the anonymous filter and mutates the caller's panels.
        panelList.correctWrongPanelNumbers().filter {
            it.isAnonymous || it.isTempAnonymous
        }.run {
            if(isNotEmpty()) {
                // onComplete runs on this IO thread and receives the list of deleted panels.
                CoroutineScope(Dispatchers.IO).launch {
                    removeAnonymousPanels(this@run)
                    onComplete?.invoke(this@run)
                }
                return false
            }

            //No anonymous panels, the list can be used as it is.
            return true
        }
    }

    /**
     * Deletes the given anonymous panels, starting with the highest panel number,
     * and decrements the panel numbers that follow each of them.
     */
    private suspend fun removeAnonymousPanels(
        anonymousList: List<Panel>
    ) {
        // Deleting from the highest number down keeps unchanged the numbers of the panels still
        // waiting to be deleted, because each decrement only affects the panels that follow. Null
        // and negative numbers cause no shift.
        for (anonymousPanel in anonymousList.sortedByDescending { it.panelNumber }) {
            operator.delete(anonymousPanel)
            anonymousPanel.panelNumber?.also { panelNumber ->
                if(panelNumber >= 0) {
                    operator.decrementPanelNumber(panelNumber)
                }
            }
        }
    }

    /**
     * Places the panel right after the last panel of the parent's subtree and shifts every panel
     * from that number up by one. Example: a parent at 3 with leaf children 4 and 5 gives 6, and
     * panels 6 and higher move up. An unknown parent leaves the number unchanged.
     */
    private fun setPanelParentIdAndPanelNumber(panel: Panel, parentPanelId: Long, panels: List<Panel>) {
        panel.parentPanelId = parentPanelId
        findLastChildOrParentPanel(parentPanelId, panels)?.also { lastParent ->
            panel.panelNumber = lastParent.panelNumber?.plus(1)
            panel.panelNumber?.let { panelNumber ->
                updatePanelsNumber(panels, panelNumber.toLong())
            }
        }
    }

    /**
     * Panel numbers of the remaining panels are not changed here. A null cache publishes an empty
     * list.
     */
    override suspend fun delete(deletedPanels: List<Panel>, dispatcher: CoroutineDispatcher) {
        for (panel in deletedPanels) {
            operator.delete(panel)
        }
        panels.postValue(
            synchronized(this@PanelCachingRepository.panels) {
                this@PanelCachingRepository.panels.value?.run {
                    toMutableList().apply {
                        removeAll(deletedPanels)
                    }
                }
            } ?: emptyList(),
            dispatcher
        )
    }

    override fun findPanelById(id: Long): Panel? {
        return super<PanelRepository>.findPanelById(id)
    }

    override fun findPanelByNumber(panelNumber: Int): Panel? {
        return super<PanelRepository>.findPanelByNumber(panelNumber)
    }

    /**
     * A new copy on each read, so adding to it, removing from it or sorting it leaves the
     * published list untouched; the Panel objects are shared.
     */
    open val list: MutableList<Panel>?
        get() = panels.value?.toMutableList()

    override fun isEmpty() = super<PanelRepository>.isEmpty()

    /**
     * Storage is read on the caller's context, and only the assignment runs on dispatcher.
     */
    override suspend fun refresh(dispatcher: CoroutineDispatcher) {
        operator.getByQuery2().apply { sort() }.also { panelsDb ->
            withContext(dispatcher) {
                panels.value = panelsDb
            }
        }
    }

    /**
     * A panel that is not yet cached counts as new. If it has a parent, it is numbered and others
     * are shifted before a second save, then it is added and sorted in. A panel that is already
     * cached was changed in place, so the list is only re-published. With a null cache, an empty
     * list is published.
     */
    override fun save(panel: Panel) {
        synchronized(panels) {
            operator.save(panel)
            if (panels.value?.contains(panel) != true) {
                val panelsDb = list
                panelsDb?.apply {
                    if(panel.parentPanelId != -1L) {
                        // The shift runs before add, so the new panel itself is not pushed up.
                        setPanelParentIdAndPanelNumber(panel, panel.parentPanelId, panelsDb)
                        operator.save(panel)
                    }
                    add(panel)
                    sort()
                }
                panels.postValue(panelsDb ?: emptyList())
            } else {
                refresh()
            }
        }
    }

    /**
     * Panels without a number are skipped. Example: 0,1,2,3 with newPanelNumber 2 gives 0,1,3,4,
     * which leaves 2 free.
     */
    open fun updatePanelsNumber(panelList: List<Panel>, newPanelNumber: Long) {
        for (panel in panelList) {
            panel.panelNumber?.let { storedPanelNumber ->
                if (storedPanelNumber >= newPanelNumber) {
                    panel.panelNumber = panel.panelNumber?.plus(1)
                    operator.save(panel, true)
                }
            }
        }
    }

    /**
     * Publishes the same list again without reading storage, so observers learn of edits made
     * directly on cached Panel objects.
     */
    private fun refresh() {
        synchronized(panels) {
            panels.postValue(panels.value ?: emptyList())
        }
    }

    /**
     * Keeps numbers contiguous by treating the list index as the panel number. Example: with 0 to
     * 4, deleting 2 leaves four panels, and the panels at indices 2 and 3 (numbers 3 and 4) become
     * 2 and 3. A null number skips renumbering.
     */
    override fun delete(panel: Panel) {
        synchronized(panels) {
            val panelsDb = list
            panelsDb?.apply {
                remove(panel)
                sort()
            }
            val size = panelsDb?.size ?: 0
            panel.panelNumber?.let { panelNumber ->
                for (index in panelNumber until size) {
                    panelsDb?.apply {
                        this[index].apply {
                            decrementPanelNumber()
                            operator.save(this, true)
                        }
                    }
                }
            }
            operator.delete(panel)
            panels.value = panelsDb ?: emptyList()
        }
    }

    /**
     * Each publish bumps version and stores the value at once. A delivery that was scheduled
     * earlier is dropped if a newer publish came in meanwhile, so observers never receive an older
     * list after a newer one.
     */
    class PanelsLiveData() : MutableLiveData<List<Panel>>() {
        private val version = AtomicLong(0)
        private val immediateValue = AtomicReference<List<Panel>?>(null)

        /**
         * Runs on the main thread from a posted runnable.
         */
        private fun publishIfCurrent(expectedVersion: Long) {
            if (version.get() == expectedVersion) {
                super.setValue(
                    immediateValue.get()
                )
            }
        }

        override fun setValue(panels: List<Panel>?) {
            publishNow(panels)
        }

        override fun postValue(panels: List<Panel>) {
            publishNow(panels)
        }

        /**
         * A read right after a background publish sees the new list before observers have received
         * it.
         */
        override fun getValue(): List<Panel>? {
            return immediateValue.get() ?: super.getValue()
        }

        private fun publishNow(panels: List<Panel>?) {
            val observerVersion = version.incrementAndGet()
            immediateValue.set(panels)
            // Off the main thread a runnable is posted, since LiveData allows setValue only on the
            // main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.setValue(panels)
            } else {
                Handler(Looper.getMainLooper())
                    .post { publishIfCurrent(observerVersion) }
            }
        }

        /**
         * dispatcher must run on the main thread for super.setValue. The set is skipped if another
         * publish happened during the switch.
         */
        suspend fun postValue(
            panels: List<Panel>,
            dispatcher: CoroutineDispatcher = Dispatchers.Main
        ) {
            val observerVersion = version.incrementAndGet()
            immediateValue.set(panels)
            withContext(dispatcher) {
                if (version.get() == observerVersion) {
                    super.setValue(panels)
                }
            }
        }
    }
}
