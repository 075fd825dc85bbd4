/*
 * Exposes browser-panel state as LiveData streams that only ever reflect the currently selected
 * panel. Fields about the panel itself are mapped from `currentPanel`, fall back to a fixed
 * default when no panel is selected, and drop repeated equal values. Event streams from the
 * view-state and live-screen repositories are tagged with a panel id. They are relayed through
 * mediators only when that id matches `currentPanelId`, which is read at the moment each event
 * arrives. Panel lists, screenshots, saved-state events and crash flags are passed through
 * unfiltered, for every panel.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.model.PanelViewState
import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleMediatorLiveData
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.distinctUntilChanged

/**
 * The repositories are plain constructor parameters, read only while `init` runs; none of them is
 * kept as a field.
 */
class PanelStateNotifierImpl(
    panelRepository: PanelRepository,
    currentPanelRepository: CurrentPanelRepository,
    panelViewStateRepository: ViewStateRepository,
    liveScreenRepository: LiveScreenRepository,
    panelStateRepository: PanelStateRepository
) : PanelStateNotifier {
    /**
     * Source for every mapped field and for `currentPanelId`; a null value means no panel is
     * selected.
     */
    override val currentPanel: LiveData<Panel?>
    override val panels: LiveData<List<Panel>>
    override val url: LiveData<String?>
    override val isAnonymous: LiveData<Pair<Boolean, Boolean>>
    override val icon: LiveData<Bitmap?>
    override val isEmpty: LiveData<Boolean>
    override val isLoading: LiveData<Boolean>
    override val title: LiveData<String?>
    override val progress: LiveData<Int>
    override val pageTranslationState: LiveData<PageTranslationState>
    override val wordTranslationState: LiveData<WordTranslationState>
    override val sslState: LiveData<Int>
    override val navigationState: LiveData<PanelNavigationState>
    override val sstRequest: LiveData<Long>
    override val findResult: LiveData<Triple<Int, Int, Boolean>>
    override val historyUpdated: LiveData<Long>
    override val isFullScreenVideo: LiveData<Boolean>
    override val screen: LiveData<Panel?>
    override val screens: LiveData<Map<Long, Bitmap?>>
    override val stateSavedEvent: LiveData<PanelStateRepository.Type>
    override val currentPanelWithState: LiveData<Pair<Panel, PanelViewState>>
    override val webviewCrash: LiveData<Pair<Boolean, Boolean>>

    init {
        this.panels = panelRepository.panels
        this.currentPanel = currentPanelRepository.currentPanel
        this.currentPanelWithState = panelViewStateRepository.panelWithViewState
        // `distinctUntilChanged` drops equal consecutive values, so re-emitting the same panel
        // with an unchanged url does not notify observers.
        this.url = currentPanel.map { panel: Panel? ->
            if (panel != null) {
                panel.url
            } else {
                null
            }
        }.distinctUntilChanged()
        this.title = currentPanel.map { panel: Panel? ->
            if (panel != null) {
                panel.title
            } else {
                null
            }
        }.distinctUntilChanged()
        // The pair holds `isAnonymous` first and `isTempAnonymous` second; it is (false, false)
        // when no panel is selected.
        this.isAnonymous = currentPanel
            .map { panel: Panel? ->
                if (panel != null) {
                    Pair(panel.isAnonymous, panel.isTempAnonymous)
                } else {
                    Pair(false, false)
                }
            }
            .distinctUntilChanged({ previous, current -> previous == null || previous.first != current.first || previous.second != current.second })
        this.icon = currentPanel.map { panel: Panel? ->
            if (panel != null) {
                panel.icon
            } else {
                null
            }
        }.distinctUntilChanged()
        // With no panel selected, `isEmpty` reports true while `isLoading` reports false.
        this.isEmpty = currentPanel.map { panel: Panel? ->
            if (panel != null) {
                panel.isEmpty
            } else {
                true
            }
        }.distinctUntilChanged()
        this.isLoading = currentPanel.map { panel: Panel? ->
            if (panel != null) {
                panel.isLoading
            } else {
                false
            }
        }.distinctUntilChanged()

        // input mediators, passing on only the values of the current panel:
        this.progress = MediatorLiveData<Int>().apply {
            addSource(
                panelViewStateRepository.progress
            ) { panelIdProgressPair ->
                if (panelIdProgressPair.first == currentPanelId) {
                    value = panelIdProgressPair.second
                }
            }
        }

        // The translation states carry their own `panelId`, and the whole state object is
        // forwarded rather than an unwrapped value.
        this.pageTranslationState = MediatorLiveData<PageTranslationState>().apply {
            addSource(
                panelViewStateRepository.pageTranslationState
            ) { pageTranslationState ->
                if (pageTranslationState.panelId == currentPanelId) {
                    value = pageTranslationState
                }
            }
        }

        this.wordTranslationState = MediatorLiveData<WordTranslationState>().apply {
            addSource(
                panelViewStateRepository.wordTranslationState
            ) { wordTranslationState ->
                if (wordTranslationState.panelId == currentPanelId) {
                    value = wordTranslationState
                }
            }
        }

        // Here `distinctUntilChanged` is applied after the id filter, so only changes within the
        // current panel's stream are compared.
        this.sslState = MediatorLiveData<Int>().apply {
            addSource(
                panelViewStateRepository.sslState
            ) { panelIdSslPair ->
                if (panelIdSslPair.first == currentPanelId) {
                    value = panelIdSslPair.second
                }
            }
        }.distinctUntilChanged()

        this.navigationState = MediatorLiveData<PanelNavigationState>().apply {
            addSource(
                panelViewStateRepository.navigationState
            ) { panelIdNavigationStatePair ->
                if (panelIdNavigationStatePair.first == currentPanelId) {
                    value = panelIdNavigationStatePair.second
                }
            }
        }

        // Null ids are dropped, and the emitted value is the panel id itself, not a separate
        // payload.
        this.sstRequest = MediatorLiveData<Long>().apply {
            addSource(panelViewStateRepository.sstRequest) { panelId ->
                if (panelId != null && panelId == currentPanelId) {
                    value = panelId
                }
            }
        }.distinctUntilChanged()

        this.findResult = MediatorLiveData<Triple<Int, Int, Boolean>>().apply {
            addSource(
                panelViewStateRepository.findResult
            ) { panelIdResultPair ->
                if (panelIdResultPair.first == currentPanelId) {
                    value = panelIdResultPair.second
                }
            }
        }

        // Follows the same rule as `sstRequest`: only a non-null id equal to the current panel's
        // id is emitted, as itself.
        this.historyUpdated = MediatorLiveData<Long>().apply {
            addSource(panelViewStateRepository.historyUpdated) { panelId ->
                if (panelId != null && panelId == currentPanelId) {
                    value = panelId
                }
            }
        }.distinctUntilChanged()

        this.isFullScreenVideo = MediatorLiveData<Boolean>().apply {
            addSource(
                panelViewStateRepository.isFullScreenVideo
            ) { panelIdIsFullscreenPair ->
                if (panelIdIsFullscreenPair.first == currentPanelId) {
                    value = panelIdIsFullscreenPair.second
                }
            }
        }.distinctUntilChanged()

        // The emitted value is the current panel, not the second element of the screen pair. A
        // null pair yields null, which never equals the non-null `currentPanelId`, so it is
        // dropped.
        this.screen = SingleMediatorLiveData<Panel?>().apply {
            addSource(
                liveScreenRepository.screen
            ) { panelIdScreenPair ->
                if (panelIdScreenPair?.first == currentPanelId) {
                    value = currentPanel.value
                }
            }
        }
        // `screens` is keyed by panel id and covers all panels, so it is not filtered here.
        this.screens = liveScreenRepository.screens
        this.stateSavedEvent = panelStateRepository.stateSavedEvent
        this.webviewCrash = panelViewStateRepository.isWebviewCrash
    }

    /**
     * When no panel is selected this is 0L, so only events tagged with id 0 pass the mediators'
     * filters.
     */
    private val currentPanelId: Long
        get() = currentPanel.value?.id ?: 0L
}
