/*
 * Holds the joined suggestion text and its optional highlight range.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.loaders

data class SuggestionResult(
    val suggestion: String,
    val highlight: IntArray?
)
