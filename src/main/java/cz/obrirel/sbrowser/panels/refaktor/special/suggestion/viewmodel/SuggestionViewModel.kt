/*
 * Publishes suggestions as LiveData and drives a SuggestionService that is built and started as
 * soon as the model is created, with the model as its listener. A query goes to the service, and
 * its results come back through onSuggestionCompleted, which replaces the list. Clearing and
 * deleting update the service and also change the published list at once, without waiting for it.
 * After onCleared stops the service and drops it, any later suggest, clear or delete call skips
 * the service.
 */
package cz.obrirel.sbrowser.panels.refaktor.special.suggestion.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.get
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.specialcontent.suggestion.core.SuggestionListener
import cz.obrirel.sbrowser.specialcontent.suggestion.core.SuggestionService
import cz.obrirel.sbrowser.specialcontent.suggestion.core.SuggestionWorker

class SuggestionViewModel: ViewModel(), ISuggestionViewModel, SuggestionListener {

    companion object {

        /**
         * Scoped to the owner's ViewModelStore, so repeated calls with the same owner return the
         * same instance.
         */
        fun obtain(owner: ViewModelStoreOwner): SuggestionViewModel =
                ViewModelProvider(owner, Factory()).get()

        class Factory: ViewModelProvider.NewInstanceFactory() {

            // modelClass is ignored; a SuggestionViewModel is always returned, through an
            // unchecked cast.
            override fun <T: ViewModel> create(modelClass: Class<T>): T = SuggestionViewModel() as T

        }
    }

    private val _suggestions = MutableLiveData<List<Suggestion>>()
    private var suggestionService: SuggestionService? = null

    override val suggestions: LiveData<List<Suggestion>>
        get() = _suggestions

    init {
        this.suggestionService = SuggestionService(SuggestionWorker(), this)
        this.suggestionService?.start()
    }

    override fun clearSuggestions() {
        this.suggestionService?.clearSuggestions()
        this._suggestions.value = emptyList()
    }

    override fun delete(position: Int) {
        val suggestions = this.suggestions.value
        // If nothing has been published yet, there is nothing to delete.
        if (suggestions == null) {
            return
        }
        // position must be within the current list.
        val suggestion = suggestions[position]
        this.suggestionService?.deleteSuggestion(suggestion)
        val newSuggestions = suggestions.toMutableList()
        // remove drops the first element equal to the one picked. Example: with [a, b, a] and
        // position 2, the a at index 0 is removed.
        newSuggestions.remove(suggestion)
        this._suggestions.value = newSuggestions
    }

    override fun onCleared() {
        super.onCleared()
        this.suggestionService?.stop()
        this.suggestionService = null
    }

    override fun onSuggestionCompleted(results: List<Suggestion>) {
        // LiveData.setValue may only be called on the main thread.
        this._suggestions.value = results
    }

    override fun suggest(query: String?) {
        this.suggestionService?.suggest(query)
    }

}
