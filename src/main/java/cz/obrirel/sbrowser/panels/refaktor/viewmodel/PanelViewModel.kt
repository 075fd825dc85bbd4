/*
 * Coordinates the browser's panels: it creates, switches, closes and hibernates them through the
 * injected repositories, and announces each change as a LiveData event for the UI to observe. Add,
 * close and select actions are merged into sharedPanelAction, and switchPanel reorders the opened
 * list and publishes a selection only while that merged stream has observers. The opened list
 * keeps the most recently shown panel at the front and is locked with synchronized(openedPanels)
 * wherever it is reordered. Bulk closing, login and logout run on IO coroutines, then return to
 * the main dispatcher to call init(), which either picks a panel to show or opens the panel
 * manager.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3 as SingleLiveData
import cz.obrirel.sbrowser.helper.MemoryMonitor
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.ClosedPanelState
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.panels.PanelSource
import cz.obrirel.sbrowser.panels.core.ClosedPanelManager
import cz.obrirel.sbrowser.panels.refaktor.actions.PanelAddAction
import cz.obrirel.sbrowser.panels.refaktor.actions.PanelCloseAction
import cz.obrirel.sbrowser.panels.refaktor.actions.PanelSelectAction
import cz.obrirel.sbrowser.panels.refaktor.model.PpNavigationSource
import cz.obrirel.sbrowser.panels.refaktor.repository.CurrentPanelRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.CurrentPanelRepositoryImpl
import cz.obrirel.sbrowser.panels.refaktor.repository.LiveScreenRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelCachingRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelCachingStateRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelLiveScreenRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifierImpl
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelViewStateRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.ViewStateRepository
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData2
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleMediatorLiveData
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.config.ConfigFactory
import cz.obrirel.sbrowser.preferences.SecretPreferencesFragment
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import kotlin.math.max
import kotlin.math.min
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.LinkedList

/**
 * View model handling the panels and the actions performed on them.
 */
class PanelViewModel(
    internal val liveScreenRepository: LiveScreenRepository,
    internal val panelRepository: PanelRepository,
    internal val panelStateRepository: PanelStateRepository,
    internal val currentPanelRepository: CurrentPanelRepository,
    internal val panelViewStateRepository: ViewStateRepository,
    internal val configFactory: ConfigFactory,
    override val panelStateNotifier: PanelStateNotifier,
    private val mainCoroutineDispatcher: CoroutineDispatcher = Dispatchers.Main
) : ViewModel(), IPanelViewModel, PanelActionListener {
    /**
     * Holds the id of the panel passed to the last private switchPanel call. It is written before
     * the zero-id check, so an id of 0 is stored even though that switch stops immediately.
     */
    private var currentPanelId: Long = 0

    private val _configuration = MutableLiveData<Configuration>()
    /**
     * The flag is set to true by showSnackBar, and the bundle carries the link under the key
     * "linkUrl".
     */
    private val _isSnackBarShowing = SingleLiveData2<Pair<Boolean, Bundle>>()
    private val _isNetworkAvailable = SingleLiveData2<Boolean>()
    /**
     * The first value is true for reload and false for stop; the second value is the id of the
     * target panel.
     */
    private val _reloadOrStop = SingleLiveData2<Pair<Boolean, Long>>()
    /**
     * Holds the panel id, the URL and the typed flag, in that order.
     */
    private val _loadUrl = SingleLiveData2<Triple<Long, String, Boolean>>()
    private val _goBackward = SingleLiveData<Long>()
    private val _goForward = SingleLiveData<Long>()
    /**
     * Holds the current panel's id and the step count passed to goBackOrForward.
     */
    private val _goBckOrForward = SingleLiveData<Pair<Long, Int>>()
    /**
     * Publishes the add action to observers first, then stores the panel on IO while blocking the
     * calling thread. This ensures the panel is saved before addPanel or closePanel go on to
     * switch to it.
     */
    private val _addPanelEvent = object : SingleLiveData2<PanelAddAction>() {
        override fun setValue(value: PanelAddAction?) {
            super.setValue(value)
            // A null value is still delivered to observers, but nothing is saved for it.
            value ?: return
            // the added panel has to be stored before the caller continues
            val deferred = viewModelScope.async(Dispatchers.IO) {
                panelRepository.save(value.panel)
            }
            // Waits for the save on the caller's thread, so setValue returns only after
            // panelRepository.save has finished.
            runBlocking {
                deferred.await()
            }
        }
    }
    /**
     * closePanel sets PanelCloseAction values here, and sharedPanelAction forwards them to its
     * observer.
     */
    internal val _closePanelEvent = ClosePanelEventLiveData(this)
    private val _selectPanelEvent = object : SingleLiveData2<PanelSelectAction>() {
        override fun setValue(value: PanelSelectAction?) {
            // For a user-initiated selection, the panel-manager event is set to tab -1 with no
            // source before the selection is published. Because setValue dispatches synchronously,
            // showPanelManager observers see this value ahead of selectPanelEvent observers.
            if (value?.userAction == true) {
                _showPanelManagerEvent.value = -1 to null
            }

            super.setValue(value)
        }
    }

    /**
     * Posted by checkOpenedPanelsLimit with the panel it removes from the opened list.
     */
    private val _hibernatePanelEvent = SingleLiveData<Panel>()
    /**
     * Panels currently opened, most recent first. switchPanel moves the selected panel to index 0,
     * addPanelBackground inserts at index 1 behind the front panel, and onDestroyView replaces the
     * list with a new empty one.
     */
    private val _openedPanels =
        MutableLiveData<LinkedList<Panel>>(
            LinkedList()
        )

    /**
     * Forwards every close, add and select value unchanged into one stream. switchPanel checks
     * hasObservers on this stream, so without an observer no selection is published and the opened
     * list is left alone.
     */
    internal val sharedPanelAction: LiveData<Any?> = SingleMediatorLiveData<Any?>().apply {
        addSource(closePanelEvent) { this.value = it }
        addSource(addPanelEvent) { this.value = it }
        addSource(selectPanelEvent) { this.value = it }
    }

    /**
     * Holds a tab index and a navigation source. Tab 1 with OTHER is used when no panel can be
     * shown, and tab -1 with null is used on a user selection.
     */
    internal val _showPanelManagerEvent =
        MutableLiveData<Pair<Int, PpNavigationSource?>>()
    private val _specialContentVisibility = MutableLiveData<Boolean>()

    /**
     * This block is placed after every field that init() touches (the opened list, the events and
     * sharedPanelAction). Kotlin runs initializers in declaration order, so moving it above them
     * would make init() read fields that are still null.
     */
    init {
        init()
    }

    override val specialContentVisibility: LiveData<Boolean>
        get() = _specialContentVisibility

    override val configuration: LiveData<Configuration>
        get() = _configuration

    override fun onConfigurationChanged(config: Configuration) {
        _configuration.value = config
    }

    override val showPanelManager: LiveData<Pair<Int, PpNavigationSource?>>
        get() = _showPanelManagerEvent

    /**
     * Stores the requested tab and source for observers of showPanelManager.
     */
    override fun showPanelManager(tab: Int, source: PpNavigationSource?) {
        _showPanelManagerEvent.value = tab to source
    }

    private val closePanelEvent: LiveData<PanelCloseAction>
        get() = _closePanelEvent

    internal val selectPanelEvent: LiveData<PanelSelectAction>
        get() = _selectPanelEvent

    val addPanelEvent: LiveData<PanelAddAction>
        get() = _addPanelEvent

    internal val reloadOrStop: LiveData<Pair<Boolean, Long>>
        get() = _reloadOrStop

    internal val loadUrl: LiveData<Triple<Long, String, Boolean>>
        get() = _loadUrl

    /**
     * Does nothing without a current panel. If the opened list is empty, the URL is written into
     * the current panel, saved, and the panel is switched to with shouldExitWhenPressedBack set.
     * Otherwise only a load event carrying the panel id, URL and typed flag is emitted.
     */
    override fun loadUrl(url: String, typed: Boolean, additionalHeaders: Map<String, String>) {
        val currentPanel = currentPanelRepository.currentPanel.value ?: return

        // The comparison with true sends a null list to the else branch, which emits a load event.
        if (_openedPanels.value?.isEmpty() == true) {
            currentPanel.url = url
            panelRepository.save(currentPanel)

            // no panel is opened yet -> switch to the current panel with the new url
            switchPanel(currentPanel, shouldExitWhenPressedBack = true)
        } else {
            _loadUrl.value = Triple(currentPanel.id, url, typed)
        }
    }

    internal val goBackward: LiveData<Long>
        get() = _goBackward

    /**
     * goBackward, goForward and goBackOrForward each emit the current panel's id, and nothing when
     * no panel is current.
     */
    override fun goBackward() {
        val currentPanel = currentPanelRepository.currentPanel.value ?: return
        _goBackward.value = currentPanel.id
    }

    internal val goForward: LiveData<Long>
        get() = _goForward

    override fun goForward() {
        val currentPanel = currentPanelRepository.currentPanel.value ?: return
        _goForward.value = currentPanel.id
    }

    internal val goBackOrForward: LiveData<Pair<Long, Int>>
        get() = _goBckOrForward

    override fun goBackOrForward(goBackSteps: Int) {
        val currentPanel = currentPanelRepository.currentPanel.value ?: return
        _goBckOrForward.value = Pair(currentPanel.id, goBackSteps)
    }

    /**
     * Counts the panels in the repository list, treating an unloaded list as 0, against
     * SOFT_OVERFLOW_PANEL_COUNT reduced by the offset from SecretPreferencesFragment.
     */
    fun isOverflowPanelCount(): Boolean {
        val panels = panelRepository.panels.value
        return (panels?.size ?: 0) >= (SOFT_OVERFLOW_PANEL_COUNT - SecretPreferencesFragment.PANELS_COUNT_OVERFLOW_OFFSET)
    }

    override fun isNetworkAvailable(): LiveData<Boolean> = _isNetworkAvailable

    override fun onNetworkAvailable(available: Boolean) {
        _isNetworkAvailable.value = available
    }

    override val isSnackBarShowing: LiveData<Pair<Boolean, Bundle>>
        get() = _isSnackBarShowing

    /**
     * Always sets the showing flag to true; the URL travels in the bundle.
     */
    override fun showSnackBar(linkUrl: String?, isAnonymous: Boolean) {
        _isSnackBarShowing.value = Pair(
            true,
            Bundle().apply {
                putString("linkUrl", linkUrl)
            }
        )
    }

    /**
     * Builds a panel without saving it or publishing any event. If no number is given, the number
     * is one above the highest in the repository, with null numbers counted as 0. For example,
     * numbers 0, 2 and null give 3, while a missing or empty list gives 0. A parent id of -1 means
     * the panel has no parent.
     */
    private fun createPanel(
        url: String?,
        isAnonymous: Boolean = false,
        isAutoclosable: Boolean = true,
        parentPanelId: Long = -1L,
        panelNumber: Int? = null,
        source: PanelSource? = null
    ): Panel {
        val createdPanelNumber = panelNumber ?: panelRepository.panels.value?.maxOfOrNull {
            it.panelNumber ?: 0
        }?.plus(
            1
        ) ?: 0
        return Panel(createdPanelNumber, url, isAnonymous).apply {
            this.isAutoclosable = isAutoclosable
            this.parentPanelId = parentPanelId
            shouldLoadUrlAfterRestore = false
            // A missing source is stored as -1.
            this.sourceId = source?.sourceId?.toLong() ?: -1L
            // The limit check runs inside apply, before the new panel joins the opened list. The
            // new panel is therefore never counted or chosen for hibernation.
            checkOpenedPanelsLimit()
        }
    }

    /**
     * Looks up the stored state of the closed panel, opens a new foreground panel with the same
     * URL and that state (null if none was stored), and removes the closed-panel record only after
     * the new panel has been added.
     */
    override fun reviveClosedPanel(panel: ClosedPanel, isAnonymous: Boolean) {
        val closedPanelState: ClosedPanelState? =
            BaseDatabase.getInstance().closedPanelStateDAO().get(panel)

        val lastSavedState = closedPanelState?.restoreSavedState()

        addPanel(panel.url, isAnonymous, savedState = lastSavedState)

        ClosedPanelManager.delete(panel)
    }

    /**
     * Kontroluje limity otevřených panelů a hibernuje nejstarší otevřený panel, který není aktuální,
     * v případě, že je překročen limit.
     */
    private fun checkOpenedPanelsLimit() {
        // Returns a percentage, which is compared below with MEMORY_USAGE_THRESHOLD_PERCENT.
        val memoryUsage = MemoryMonitor.getPercentMemoryUsage()

        val currentSize = openedPanels.value?.size
        if (currentSize != null) {
            // Requires more than 3 opened panels, and then either more than 5, or memory usage
            // above 70 percent. For example, 4 panels at 80 percent trigger hibernation, 4 panels
            // at 50 percent do not, and 6 panels trigger it at any memory usage.
            if (currentSize > MIN_OPENED && (currentSize > MAX_OPENED || memoryUsage > MEMORY_USAGE_THRESHOLD_PERCENT)) {
                // Walks from the end of the list, where the least recently shown panels are. It
                // hibernates the first panel that is not current and then returns, so at most one
                // panel is hibernated per call.
                val indices = openedPanels.value?.indices?.reversed() ?: return
                for (i in indices) {
                    val panel = openedPanels.value?.getOrNull(i)

                    if (panel != null) {
                        if (panel.id != currentPanelRepository.currentPanel.value?.id) {
                            // postValue delivers the event later on the main thread, whereas the
                            // removal below happens right away.
                            _hibernatePanelEvent.postValue(panel)
                            closeOpenPanels(arrayListOf(panel))
                            return
                        }
                    }
                }
            }
        }
    }

    internal val hibernatePanelEvent: LiveData<Panel>
        get() = _hibernatePanelEvent

    private fun checkAndSwitchToLastPanel(
        url: String,
        shouldExitWhenPressedBack: Boolean
    ): Boolean {
        val panel = lastPanel ?: return false
        var lastPanelUrl = panel.originalUrl ?: panel.urlOrNull

        val lastPanelDomain = if (!TextUtils.isEmpty(lastPanelUrl)) {
            // The check "http" also matches "https" URLs, which are therefore left unchanged.
            if (!lastPanelUrl!!.startsWith("http")) {
                lastPanelUrl = "http://$lastPanelUrl"
            }
            val domain = Utils.urlToDomain(lastPanelUrl, false)!!
            if (domain.startsWith("m.")) domain.replaceFirst(Regex("m\\."), "") else domain
        } else {
            null
        }

        val newDomain = Utils.urlToDomain(
            if (!url.startsWith("http")) {
                "http://$url"
            } else {
                url
            }, false
        )!!
        val newPanelDomain = if (newDomain.startsWith("m.")) newDomain.replaceFirst(Regex("m\\."), "") else newDomain

        // Because && binds tighter than ||, each search pair and each email pair forms a single
        // alternative. A panel without a URL is always reused.
        if (lastPanelDomain == null
            || newPanelDomain == lastPanelDomain
            || UrlUtils.isSearchUrl(url) && UrlUtils.isSearchUrl(lastPanelUrl)
            || UrlUtils.isEmailUrl(url) && UrlUtils.isEmailUrl(lastPanelUrl)
        ) {
            panel.url = url
            // A panel that had no URL becomes autoclosable once it takes the new URL.
            if (lastPanelUrl == null) {
                panel.isAutoclosable = true
            }
            panel.shouldLoadUrlAfterRestore = true
            panelRepository.save(panel)
            // scrollToCurrent is false here, unlike in addPanel.
            switchPanel(panel, false, shouldExitWhenPressedBack)
            return true
        }
        return false
    }

    /**
     * Removes the panels from the opened list under the lock and posts that same list, so
     * observers are notified later on the main thread, even when this is called from IO. View
     * states are dropped for every given id, whether or not the panel was opened. Returns true if
     * anything was removed; an empty input returns false but is still posted.
     */
    internal fun closeOpenPanels(panels: List<Panel>): Boolean {
        synchronized(openedPanels) {
            val retCode = _openedPanels.value?.removeAll(panels.toSet()) ?: false
            _openedPanels.postValue(openedPanels.value)
            panelViewStateRepository.removeViewState(panels.map { it.id })

            return retCode
        }
    }

    private val openedPanels: LiveData<LinkedList<Panel>>
        get() = _openedPanels

    /**
     * Returns the panels to keep state for, not their ids. Repository panels are sorted descending
     * by Panel's ordering and filtered by canBeSavedAfterClose, then the savable opened panels are
     * put in front. distinctBy keeps the first panel per number, so an opened panel wins over a
     * repository panel with the same number. At most 10 panels are returned; for example, 3 opened
     * and 12 repository panels yield 10.
     */
    private fun collectPanelIdsToSave(): MutableList<Panel> {
        val savable = mutableListOf<Panel>().apply {
            addAll(panelRepository.panels.value ?: emptyList())
            sortDescending()
        }.filter {
            it.canBeSavedAfterClose()
        }.toMutableList().apply {
            addAll(0, openedPanels.value?.filter {
                it.canBeSavedAfterClose()
            } ?: emptyList())
        }
            .distinctBy { it.panelNumber }
            .toMutableList()
        return savable.subList(0, min(10, savable.size))
    }

    /**
     * For a child panel, picks its closest sibling or its parent. If there is none, it falls back
     * to the repository entry at index panelNumber - 1, clamped to 0. Otherwise it uses the panel
     * numbered one lower, or the first panel when that number is outside the list's indices. For
     * example, number 4 in a list of 6 looks up number 3, while number 0 falls back to list[0].
     */
    private fun getNewCurrentPanel(panel: Panel, skipNonParentPanel: Boolean): Panel? {
        val list = panelRepository.panels.value?.toMutableList() ?: return null
        if (list.isEmpty()) return null
        val panelId = if (panel.parentPanelId != -1L) {
            val sibling = findClosestSiblingOrParent(panel)
            if (sibling != null) {
                panelRepository.findPanelById(sibling.id)
            } else {
                val index = max(0, panel.panelNumber?.minus(1) ?: 0)
                if (index < list.size) list[index] else null
            }
        } else null
        // With skipNonParentPanel set (a back press under the phone configuration), a panel
        // without a parent gets no successor, and null is returned.
        if (panelId != null || skipNonParentPanel)
            return panelId

        if (panel.panelNumber != null) {
            val nextNumber = panel.panelNumber!! - 1
            return if (nextNumber in list.indices) panelRepository.findPanelByNumber(nextNumber) else list[0]
        }
        return null
    }

    /**
     * Collects the panels sharing the given panel's parent, sorted by number, with null counted as
     * 0, and scans them from the highest number down. The scan stops at the first panel numbered
     * below the given one, once something has been kept. The result is therefore the lowest
     * sibling numbered at or above it, or the highest sibling when all are below. For example, for
     * number 5: siblings 2, 4, 7 give 7; 6, 7, 9 give 6; 2, 4 give 4. With no siblings, the parent
     * is looked up by id.
     */
    private fun findClosestSiblingOrParent(panel: Panel): Panel? {
        val parentId = panel.parentPanelId
        val panels = mutableListOf<Panel>().apply {
            panelRepository.panels.value?.toMutableList()?.forEach {
                if (it.parentPanelId == parentId) {
                    add(it)
                }
            }
            sortWith { o1, o2 -> (o1.panelNumber ?: 0).compareTo(o2.panelNumber ?: 0) }
        }
        var sibling: Panel? = null
        for (i in panels.indices.reversed()) {
            val childPanel = panels[i]
            if (childPanel.panelNumber != null && panel.panelNumber != null) {
                if (childPanel.panelNumber!! + 1 <= panel.panelNumber!! && sibling != null) {
                    break
                }
            }
            sibling = childPanel
        }
        return sibling ?: panelRepository.findPanelById(parentId)
    }

    /**
     * The current panel, but only while the repository list still contains it.
     */
    private val initPanel: Panel?
        get() {
            val current = currentPanelRepository.currentPanel.value ?: return null
            return if (panelRepository.panels.value?.contains(current) == true) {
                current
            } else null
        }

    /**
     * The last panel of the repository list, returned as the instance held in the opened list and
     * matched by id. It is null when that panel is not opened or the list is empty or unloaded.
     */
    private val lastPanel: Panel?
        get() = panelRepository.panels.value?.let { panels ->
            val list = panels.toMutableList()
            synchronized(openedPanels) {
                if (list.isNotEmpty()) {
                    val last = list[list.size - 1]
                    openedPanels.value?.firstOrNull { p -> p.id == last.id }
                } else null
            }
        }

    /**
     * Creates the panel, publishes the add event (which blocks until the panel is saved), then
     * switches to it as a user action with scrollToCurrent set. Returns the panel's id.
     */
    override fun addPanel(
        url: String?,
        isAnonymous: Boolean,
        isAutoclosable: Boolean,
        shouldExitWhenPressedBack: Boolean,
        isTyped: Boolean,
        parentPanelId: Long,
        panelNumber: Int?,
        source: PanelSource?,
        resultMsg: Message?,
        savedState: Bundle?
    ): Long {
        val panel = createPanel(url, isAnonymous, isAutoclosable, parentPanelId, panelNumber, source)

        _addPanelEvent.value = PanelAddAction(panel, false)
        switchPanel(
            panel,
            true,
            shouldExitWhenPressedBack,
            isTyped,
            resultMsg,
            savedState
        )
        return panel.id
    }

    /**
     * The first URL opens in the foreground unless allBackground is set, and every other URL opens
     * as a background, non-child panel. For example, three URLs with allBackground false show the
     * first and queue two behind it.
     */
    override fun addMultiplePanels(urls: List<String>, isAnonymous: Boolean, allBackground: Boolean) {
        urls.forEachIndexed { index, url ->
            if (index == 0 && !allBackground) {
                addPanel(url, isAnonymous)
            } else {
                addPanelBackground(url, isAnonymous, false)
            }
        }
    }

    /**
     * An empty URL is ignored. Otherwise the last panel is reused when it matches, and only when
     * it does not is a new foreground, autoclosable panel added.
     */
    override fun addPanelMaybe(url: String, shouldExitWhenPressedBack: Boolean) {
        if (!TextUtils.isEmpty(url) && !checkAndSwitchToLastPanel(
                url,
                shouldExitWhenPressedBack
            )
        ) {
            addPanel(url, false, true, shouldExitWhenPressedBack)
        }
    }

    /**
     * Opens the bundled asset page; switchPanel skips the screen-view log for exactly this URL.
     */
    override fun addEmptyPanel(isAnonymous: Boolean, panelNumber: Int?): Long {
        return addPanel(
            "file:///android_asset/sn_page.html", isAnonymous,
            panelNumber = panelNumber
        )
    }

    /**
     * Adds a panel without selecting it. A child panel takes the current panel's id as its parent,
     * or 0 when no panel is current. Any other panel gets 0.
     */
    override fun addPanelBackground(
        url: String,
        isAnonymous: Boolean,
        isChildPanel: Boolean,
        source: PanelSource?
    ): Long {
        val parentId = if (isChildPanel) currentPanelRepository.currentPanel.value?.id ?: 0L else 0L
        val panel = createPanel(url, isAnonymous, true, parentId, source = source)

        val toSave = synchronized(openedPanels) {
            openedPanels.value?.apply {
                // Removing first keeps the panel from appearing twice. Inserting at index 1 leaves
                // the front panel, the one shown, in place.
                remove(panel)
                if (isEmpty()) {
                    addFirst(panel)
                } else {
                    add(1, panel)
                }
            }
        }
        _addPanelEvent.value = PanelAddAction(panel, true)
        // Sets the same list instance again so observers are notified of the in-place change.
        _openedPanels.value = toSave

        return panel.id
    }

    /**
     * Opens a panel without a URL. Anonymity and parent default to the current panel's values, or
     * to false and 0 when no panel is current. The message is passed through to the select event.
     */
    override fun addPopupPanel(
        resultMsg: Message,
        targetUrl: String?,
        parentPanelId: Long?,
        isAnonymous: Boolean?
    ): Long {
        val isAnonymousValue = isAnonymous ?: currentPanelRepository.currentPanel.value?.isAnonymous ?: false
        val parentIdValue = parentPanelId ?: currentPanelRepository.currentPanel.value?.id ?: 0L
        return addPanel(
            null,
            isAnonymousValue,
            true,
            parentPanelId = parentIdValue,
            resultMsg = resultMsg
        )
    }

    /**
     * Calls from outside count as user actions, so the selection also sets the panel-manager event
     * to tab -1.
     */
    override fun switchPanel(
        panel: Panel,
        scrollToCurrent: Boolean,
        shouldExitWhenPressedBack: Boolean,
        isTyped: Boolean,
        resultMsg: Message?,
        savedState: Bundle?
    ) {
        switchPanel(
            panel,
            scrollToCurrent,
            shouldExitWhenPressedBack,
            isTyped,
            resultMsg,
            savedState,
            true
        )
    }

    private fun switchPanel(
        panel: Panel,
        scrollToCurrent: Boolean = true,
        shouldExitWhenPressedBack: Boolean = false,
        isTyped: Boolean = false,
        resultMsg: Message? = null,
        savedState: Bundle? = null,
        userAction: Boolean
    ) {
        // A panel whose id is 0 is not switched to.
        currentPanelId = panel.id
        if (currentPanelId == 0L) {
            return
        }
        // Stops only when the repository list has not been loaded.
        panelRepository.panels.value?.contains(panel) ?: return
        if (panel.url != "file:///android_asset/sn_page.html") {
            AnalyticsUtils.logScreenView(
                Application.getAppContext(),
                "browser",
                "browser"
            )
        }
        // The current panel is saved before any event is published, so observers reading
        // currentPanel see the new one.
        currentPanelRepository.saveCurrentPanel(panel)

        if (sharedPanelAction.hasObservers()) {
            synchronized(openedPanels) {
                // isPanelInList records whether the panel was already opened before it moves to
                // the front.
                val isPanelInList = openedPanels.value?.remove(panel) ?: false
                openedPanels.value?.addFirst(panel)
                _openedPanels.value = openedPanels.value

                // A panel that was not opened, and arrives without a state, gets its stored state
                // from panelStateRepository. An already opened panel gets the given savedState,
                // which may be null.
                val panelState = if (!isPanelInList && savedState == null) {
                    panelStateRepository.getSavedState(panel)
                } else {
                    savedState
                }
                // Holds the repository panel count, or -1 if none is loaded. When
                // addNewPanelIfEmpty is set (tablet) and exactly one panel exists, back is set to
                // exit.
                val isLastPanelInList = panelRepository.panels.value?.size ?: -1
                _selectPanelEvent.value = PanelSelectAction(
                    panel,
                    scrollToCurrent,
                    shouldExitWhenPressedBack || configFactory.addNewPanelIfEmpty && isLastPanelInList == 1,
                    isTyped,
                    resultMsg,
                    panelState,
                    userAction
                )
            }
        }
    }

    /**
     * Targets the given panel or the current one. Stop is emitted only while it is loading, and
     * reload (below) only while it is not.
     */
    override fun stopLoading(panel: Panel?) {
        (panel ?: currentPanelRepository.currentPanel.value)?.let {
            if (it.isLoading) {
                _reloadOrStop.value = false to it.id
            }
        }
    }

    override fun reload(panel: Panel?) {
        (panel ?: currentPanelRepository.currentPanel.value)?.let {
            if (!it.isLoading) {
                _reloadOrStop.value = true to it.id
            }
        }
    }

    /**
     * After this reset every panel counts as not opened, so the next switchPanel restores each
     * panel's stored state.
     */
    override fun onDestroyView() {
        _openedPanels.value = LinkedList()
    }

    /**
     * Targets the given panel, or the current one; id 0 is ignored. The close event is published
     * first. Only when the current panel is closed is a successor chosen: skipping non-parent
     * panels applies on back under the phone configuration. Under the tablet configuration, an
     * asset-page panel numbered 0 is created if nothing is left. The switch is not a user action,
     * and back is set to exit only for that freshly created panel.
     */
    override fun closePanel(
        panel: Panel?,
        isBack: Boolean,
        canShowPanelManager: Boolean
    ) {
        val panelPosition: Panel = panel ?: currentPanelRepository.currentPanel.value ?: return
        if (0L == panelPosition.id) {
            return
        }
        Timber.d("PanelViewModel, closePanel ${panelPosition.id} ${panelPosition.url}")
        val currPanel = currentPanelRepository.currentPanel.value
        val isCurrentPanelClosed = currPanel != null && panelPosition.id == currPanel.id
        _closePanelEvent.value = PanelCloseAction(arrayListOf(panelPosition))
        if (isCurrentPanelClosed) {
            var addNewPanelIfEmpty = false
            var newCurrentPanel =
                getNewCurrentPanel(
                    panelPosition,
                    isBack && configFactory.shouldSkipNonParentPanel
                )
            if (newCurrentPanel == null && configFactory.addNewPanelIfEmpty) {
                newCurrentPanel =
                    createPanel("file:///android_asset/sn_page.html", panelNumber = 0).also {
                        _addPanelEvent.value = PanelAddAction(it, false)
                        addNewPanelIfEmpty = true
                    }
            }

            if (newCurrentPanel == null) {
                if (canShowPanelManager) {
                    // Posted, so it arrives on the main thread after the current panel has been
                    // cleared below.
                    _showPanelManagerEvent.postValue(1 to PpNavigationSource.OTHER)
                }
                // no panel left to switch to
                currentPanelRepository.saveCurrentPanel(null)
                return
            }
            switchPanel(
                newCurrentPanel,
                true,
                addNewPanelIfEmpty,
                userAction = false
            )
        }
    }

    /**
     * Runs on the caller's scope, or on viewModelScope with IO. All panels are closed, and init()
     * then runs on the main dispatcher to pick a panel or show the panel manager.
     */
    override fun closePanels(save: Boolean, coroutineScope: CoroutineScope?) {
        runOnProperScope(coroutineScope) {
            closePanels(emptyList(), save)
            withContext(mainCoroutineDispatcher) {
                init()
            }
        }
    }

    /**
     * Closes every repository panel not in excluding. With save set, up to 10 savable panels that
     * are not opened get a null state saved with type DELETE; without it, no state is saved, and
     * CLEAN is passed on. The steps run in order: live screens are removed, the panels leave the
     * opened list, ClosePanelsSynchronizedClose runs on the main dispatcher, and the panels are
     * finally deleted from the repository.
     */
    private suspend fun closePanels(
        excluding: List<Panel>,
        save: Boolean = false
    ) {
        val synchronizedBlock: suspend () -> Unit = {
            val tempList = panelRepository.panels.value?.toMutableList() ?: mutableListOf()
            tempList.removeAll(excluding)
            val panelsToSave: MutableList<Panel> =
                if (save) collectPanelIdsToSave() else mutableListOf()
            val type = if (save) {
                PanelStateRepository.Type.DELETE
            } else {
                PanelStateRepository.Type.CLEAN
            }
            if (panelsToSave.isNotEmpty() && openedPanels.value != null) {
                // Opened panels get no state write here.
                panelsToSave.removeAll(openedPanels.value ?: emptyList())
                panelsToSave.forEach { panel ->
                    panelStateRepository.saveState(panel.id, null, type)
                }
            }
            tempList.forEach { panel ->
                liveScreenRepository.removeLiveScreen(panel.id)
            }

            closeOpenPanels(tempList)
            withContext(mainCoroutineDispatcher) {
                ClosePanelsSynchronizedClose(this@PanelViewModel, tempList, type).execute()
            }
            panelRepository.delete(tempList, mainCoroutineDispatcher)
        }

        if (panelRepository.panels.value != null) {
            // Runs at once when the panel list is loaded. Otherwise it waits for the first
            // emission; the predicate returns true, so the block runs exactly once.
            synchronizedBlock()
        } else {
            // wait until the panels are loaded
            panelRepository.panels.asFlow().first {
                synchronizedBlock()
                true
            }
        }
    }

    /**
     * Keeps only the current panel and closes the rest without saving; nothing happens when no
     * panel is current.
     */
    override fun closePanelsExcludingCurrent() {
        val currentPanel = currentPanelRepository.currentPanel.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            closePanels(arrayListOf(currentPanel), false)
        }
    }

    /**
     * Keeps the panels whose modifiedDate falls within the last 30 days, measured in milliseconds
     * from now, and closes the others without saving. For example, a panel last modified 40 days
     * ago is closed.
     */
    override fun closePanelsExcludingLatest() {
        viewModelScope.launch(Dispatchers.IO) {
            val cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_MONTH, -30)
            val lastOpened =
                BaseDatabase.getInstance().panelDAO().getByQuery("modifiedDate > " + cal.timeInMillis)
                    ?: emptyList()
            closePanels(lastOpened, false)
        }
    }

    /**
     * Prefers the current panel if the repository still has it, else the first repository panel.
     * If that panel is already opened and isBack is false, only the panel manager is shown;
     * otherwise it is switched to with its stored state, not as a user action. With no panel at
     * all, the tablet configuration adds a home-page panel, and the phone configuration shows the
     * panel manager at tab 1.
     */
    fun init(isBack: Boolean = false) {
        val panel = initPanel ?: panelRepository.panels.value?.firstOrNull()
        if (panel != null) {
            val savedPanels = if (!isBack) (openedPanels.value?.map {
                it.id
            }?.toSet() ?: emptySet()).contains(panel.id) else false
            if (savedPanels) {
                _showPanelManagerEvent.value = 1 to PpNavigationSource.OTHER
            } else {
                switchPanel(
                    panel,
                    savedState = panelStateRepository.getSavedState(panel),
                    userAction = false
                )
            }
            return
        }
        if (configFactory.addNewPanelIfEmpty) {
            addPanel(SeznamSoftware.getHomePageUrl(Application.getAppContext()))
        } else {
            _showPanelManagerEvent.value = 1 to PpNavigationSource.OTHER
        }
    }

    /**
     * A given scope keeps its own dispatcher; only the fallback on viewModelScope uses IO. Returns
     * the launched job.
     */
    private fun runOnProperScope(coroutineScope: CoroutineScope?, block: suspend CoroutineScope.() -> Unit): Job {
        return coroutineScope?.launch {
            block()
        } ?: viewModelScope.launch(Dispatchers.IO) {
            block()
        }
    }

    override fun showSpecialContent() {
        _specialContentVisibility.value = true
    }

    override fun hideSpecialContent() {
        _specialContentVisibility.value = false
    }

    /**
     * Clears both repositories when the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        panelViewStateRepository.clear()
        currentPanelRepository.clear()
    }

    /**
     * Snapshots the panels, refreshes the repository, and treats the panels missing after the
     * refresh as removed. Their live screens are dropped and they leave the opened list, after
     * which init() picks a panel on the main dispatcher.
     */
    override fun onLogin() {
        viewModelScope.launch(Dispatchers.IO) {
            val currentPanels = panelRepository.panels.value?.toMutableList()
            panelRepository.refresh(mainCoroutineDispatcher)
            val removedPanels: List<Panel> = currentPanels?.apply {
                removeAll(panelRepository.panels.value ?: emptyList())
            } ?: emptyList()
            removedPanels.forEach { panel ->
                liveScreenRepository.removeLiveScreen(panel.id)
            }
            closeOpenPanels(removedPanels)
            withContext(mainCoroutineDispatcher) {
                init()
            }
        }
    }

    /**
     * Follows the same refresh-and-prune sequence as onLogin.
     */
    override fun onLogout() {
        viewModelScope.launch(Dispatchers.IO) {
            val currentPanels = panelRepository.panels.value?.toMutableList()
            panelRepository.refresh(mainCoroutineDispatcher)
            val removedPanels: List<Panel> = currentPanels?.apply {
                removeAll(panelRepository.panels.value ?: emptyList())
            } ?: emptyList()
            removedPanels.forEach { panel ->
                liveScreenRepository.removeLiveScreen(panel.id)
            }
            closeOpenPanels(removedPanels)
            withContext(mainCoroutineDispatcher) {
                init()
            }
        }
    }

    companion object {
        // opened panel count above which a panel is hibernated when memory usage exceeds the threshold
        private const val MIN_OPENED = 3

        // opened panel count above which a panel is hibernated regardless of memory usage
        private const val MAX_OPENED = 5

        // the memory usage threshold (in percent) to hibernate panels
        private const val MEMORY_USAGE_THRESHOLD_PERCENT = 70

        const val SOFT_OVERFLOW_PANEL_COUNT = Int.MAX_VALUE

        /**
         * The context must resolve to a MainActivity, or IllegalStateException is thrown. The view
         * model is scoped to that activity, so every caller with the same activity gets one shared
         * instance.
         */
        fun obtain(context: Context): PanelViewModel {
            val activity = context.getActivity() as? MainActivity
            return activity?.let {
                ViewModelProvider(it, Factory()).get(PanelViewModel::class.java)
            } ?: throw IllegalStateException()
        }

        /**
         * Wires one PanelCachingRepository into the current-panel, state and notifier
         * repositories. The view-state repository is built on the current-panel repository. It
         * builds a PanelViewModel whatever modelClass is requested, using the main dispatcher by
         * default.
         */
        internal class Factory : ViewModelProvider.NewInstanceFactory() {

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val panelModel = PanelCachingRepository()
                val currentPanel = CurrentPanelRepositoryImpl(panelModel)
                val viewState = PanelViewStateRepository(currentPanel)
                val liveScreen = PanelLiveScreenRepository(Application.getAppContext())
                val panelState = PanelCachingStateRepository(panelModel)
                val panelStateNotifier = PanelStateNotifierImpl(
                    panelModel,
                    currentPanel,
                    viewState,
                    liveScreen,
                    panelState
                )
                val config = PanelViewModelConfigFactory()
                @Suppress("UNCHECKED_CAST")
                return PanelViewModel(
                    liveScreen,
                    panelModel,
                    panelState,
                    currentPanel,
                    viewState,
                    config,
                    panelStateNotifier
                ) as T
            }
        }

        /**
         * isTablet is read once, when the config is built. On tablets an empty list gets a new
         * panel and non-parent panels are not skipped; on phones the reverse holds.
         */
        internal class PanelViewModelConfigFactory : ConfigFactory {
            private val isTablet = ActionBarConfig.isTablet(Application.getAppContext())

            override val addNewPanelIfEmpty: Boolean
                get() = isTablet

            override val shouldSkipNonParentPanel: Boolean
                get() = !isTablet
        }
    }
}
