package cz.obrirel.sbrowser.panels.refaktor

import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects incoming search suggestions and sends them to the search view
 */
internal class SearchSuggestionCollector(private val searchView: SearchView) :
    FlowCollector<String> {

    /**
     * Each emitted string goes unchanged to the search view's autocomplete.
     */
    override suspend fun emit(value: String) {
            searchView::autoCompleteSuggestion.invoke(value)
    }
}
