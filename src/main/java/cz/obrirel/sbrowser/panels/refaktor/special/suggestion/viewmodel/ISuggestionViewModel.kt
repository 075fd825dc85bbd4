/*
 * Defines the suggestion list as observable data, plus the query, clear and delete operations on
 * it.
 */
package cz.obrirel.sbrowser.panels.refaktor.special.suggestion.viewmodel

import androidx.lifecycle.LiveData
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion

interface ISuggestionViewModel {

    val suggestions: LiveData<List<Suggestion>>

    fun suggest(query: String?)

    fun clearSuggestions()

    fun delete(position: Int)

}
