/*
 * Keeps a map of view state per panel plus LiveData streams that mirror browser events, so UI
 * layers can observe either the raw event or the state built up so far. Each ViewStateListener
 * callback publishes its raw value and, for the kinds of state kept per panel, folds it into the
 * map through updateViewState. When an update concerns the panel that CurrentPanelRepository
 * reports as current, or when the current panel changes, the panel and its state are republished
 * together on panelWithViewState. The current-panel observer is registered at construction and
 * stays attached until clear() is called. Updates use LiveData.setValue, so callers must be on the
 * main thread.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3 as SingleLiveData
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.model.PanelViewState
import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData2
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData as MutableObservableFlag
import androidx.lifecycle.LiveData as ObservableFlag

internal class PanelViewStateRepository(private val currentPanelRepository: CurrentPanelRepository) : ViewStateRepository {

    /**
     * Created with an empty map that is later mutated in place and reassigned to itself, so
     * observers always receive the same HashMap instance.
     */
    private val _viewState = MutableObservableFlag(HashMap<Long, PanelViewState>())
    private val _panelWithViewState = MutableObservableFlag<Pair<Panel, PanelViewState>>()

    private val _progress = MutableObservableFlag<Pair<Long, Int>>()

    private val _pageTranslationState = MutableObservableFlag<PageTranslationState>()
    private val _wordTranslationState = MutableObservableFlag<WordTranslationState>()

    private val _sslState = MutableObservableFlag<Pair<Long, Int>>()
    private val _navigationState = MutableObservableFlag<Pair<Long, PanelNavigationState>>()
    private val _sstRequest = SingleLiveData<Long>()
    private val _findResult = SingleLiveData<Pair<Long, Triple<Int, Int, Boolean>>>()
    private val _historyUpdated = SingleLiveData2<Long>()

    private val _isFullScreenVideo = MutableObservableFlag<Pair<Long, Boolean>>()

    private val _webviewCrash = MutableObservableFlag<Pair<Boolean, Boolean>>()

    // Stores the reduced state and republishes it when it belongs to the current panel
    private fun updateViewState(id: Long, reducer: (PanelViewState) -> PanelViewState) {
        val viewState = this.viewState.value

        // A panel with no entry starts from a fresh PanelViewState(id); for example, the first
        // onProgressChanged(7, 50) yields the default state for panel 7 with progress set to 50.
        val oldState = viewState?.get(id) ?: PanelViewState(id)

        val panelViewState = reducer.invoke(oldState)

        viewState?.put(id, panelViewState)
        // Reassigning the same map is what notifies viewState observers, because the put above
        // changes no LiveData value by itself.
        _viewState.value = viewState
        val currentPanel = currentPanelRepository.currentPanel.value
        // Updates for a background panel stay only in the map: with panel 3 current, the progress
        // update for panel 7 returns here without touching panelWithViewState.
        if (currentPanel == null || panelViewState.id != currentPanel.id) {
            return
        }
        _panelWithViewState.value = Pair(currentPanel, panelViewState)
    }



    override fun removeViewState(panelIds: List<Long>) {
        viewState.value?.let {
            for (panelId in panelIds)
                it.remove(panelId)

            // postValue delivers the notification later on the main thread, whereas the other
            // updates in this class notify synchronously.
            _viewState.postValue(it)
        }
    }


    override fun onWorldTranslationStateChanged(state: WordTranslationState) {
        _wordTranslationState.value = state

        updateViewState(state.panelId) { s -> s.copy(wordTranslationState = state) }
    }

    override fun onFindResultReceived(result: Pair<Long, Triple<Int, Int, Boolean>>) {
        _findResult.value = result
    }

    override fun onHistoryUpdated(id: Long) {
        _historyUpdated.value = id
    }


    override fun showSstRequest(id: Long) {
        _sstRequest.value = id
    }


    override fun onPageTranslationStateChanged(state: PageTranslationState) {
        _pageTranslationState.value = state

        updateViewState(state.panelId) { s -> s.copy(pageTranslationState = state) }
    }


    override fun onNavigationStateChanged(
        id: Long,
        state: PanelNavigationState
    ) {
        _navigationState.value = Pair(id, state)

        updateViewState(id) { s -> s.copy(navigationState = state) }
    }

    override fun onProgressChanged(id: Long, progress: Int) {
        _progress.value = Pair(id, progress)

        updateViewState(id) { s -> s.copy(progress = progress) }
    }

    override fun onSslStateChanged(
        id: Long,
        state: Int
    ) {
        _sslState.value = Pair(id, state)

        updateViewState(id) { s -> s.copy(sslState = state) }
    }
    /**
     * Only the raw pair is published; full-screen state is not folded into the map of panel state.
     */
    override fun isFullScreenVideo(id: Long, fullScreen: Boolean) {
        _isFullScreenVideo.value = Pair(id, fullScreen)

    }

    override fun onWebviewCrash(webviewCrashed: Pair<Boolean, Boolean>) {
        _webviewCrash.value = webviewCrashed
    }

    override fun clear() {
        // Detaches the observer that stateObserver's initializer registers with observeForever;
        // without this call, the current-panel LiveData keeps a reference to this repository and
        // keeps driving it.
        currentPanelRepository.currentPanel.removeObserver(stateObserver)
    }


    override val wordTranslationState: ObservableFlag<WordTranslationState>
        get() = _wordTranslationState

    override val viewState: ObservableFlag<HashMap<Long, PanelViewState>>
        get() = _viewState

    override val panelWithViewState: ObservableFlag<Pair<Panel, PanelViewState>>
        get() = _panelWithViewState

    override val pageTranslationState: ObservableFlag<PageTranslationState>
        get() = _pageTranslationState

    override val findResult: ObservableFlag<Pair<Long, Triple<Int, Int, Boolean>>>
        get() = _findResult

    override val historyUpdated: ObservableFlag<Long>
        get() = _historyUpdated

    override val sstRequest: ObservableFlag<Long>
        get() = _sstRequest

    override val navigationState: ObservableFlag<Pair<Long, PanelNavigationState>>
        get() = _navigationState

    override val progress: ObservableFlag<Pair<Long, Int>>
        get() = _progress

    override val sslState: ObservableFlag<Pair<Long, Int>>
        get() = _sslState

    override val isFullScreenVideo: ObservableFlag<Pair<Long, Boolean>>
        get() = _isFullScreenVideo

    override val isWebviewCrash: ObservableFlag<Pair<Boolean, Boolean>>
        get() = _webviewCrash

    // Publishes the stored view state of a newly selected panel
    val stateObserver =
        Observer<Panel?> { panel ->
            panel?.let { currentPanel ->
                _viewState.value = _viewState.value
                // A panel that has had no updates gets a default PanelViewState with its id, so
                // panelWithViewState follows every non-null selection, while a null panel
                // republishes nothing. The observer is declared after all the LiveData fields, so
                // if observeForever delivers an existing panel at once, those fields are already
                // initialized.
                _viewState.value?.get(currentPanel.id)?.let {
                    _panelWithViewState.value = Pair(currentPanel, it)
                } ?: let {
                    _panelWithViewState.value = Pair(currentPanel, PanelViewState(currentPanel.id))
                }
            }
        }
            .also {currentPanelRepository.currentPanel.observeForever(it)}


}
