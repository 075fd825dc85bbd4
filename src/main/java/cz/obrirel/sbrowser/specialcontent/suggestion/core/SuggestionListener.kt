/*
 * Callback that receives a finished list of suggestions.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.core

import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion

interface SuggestionListener {
    fun onSuggestionCompleted(results: List<Suggestion>)
}
