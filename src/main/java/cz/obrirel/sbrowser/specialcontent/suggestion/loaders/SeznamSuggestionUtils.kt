/*
 * Turns a JSON suggestion response, parsed with Gson into SeznamSuggestionModel, into Suggestion
 * rows, one for each item in its result array. parseResponse builds each row's display text
 * according to the item's type. The two public entry points differ only in the factory they pass
 * in, so the same parsing yields either suggestion rows or search-history rows. getSuggestion
 * joins the text segments and records a highlight range, and getGraphicsExtraInfo adds the
 * trailing metadata. Any exception during parsing is logged and gives an empty list.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.loaders

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.specialcontent.suggestion.model.SeznamSuggestionModel
import cz.obrirel.sbrowser.specialcontent.suggestion.model.SeznamSuggestionResult
import cz.obrirel.sbrowser.specialcontent.suggestion.model.SuggestionItemType

object SeznamSuggestionUtils {

    @JvmStatic
    fun parseSuggestionResponse(
        jsonResponse: String,
        query: String?
    ): List<Suggestion> {
        // The query is passed on so that calculator-like items with no result can show the query
        // itself.
        return parseResponse(jsonResponse, query, ::newSuggestion)
    }

    /**
     * The signed-in user's search history from the suggestion server, as search-history rows.
     */
    @JvmStatic
    fun parseHistorySuggestionResponse(jsonResponse: String): List<Suggestion> =
        parseResponse(jsonResponse, null) { id, title, _, mainText, _ -> Suggestion.newSearchHistory(id, title, mainText) }

    /**
     * Forwards all five values unchanged to Suggestion.newSeznam, in the order parseResponse
     * supplies them.
     */
    private fun newSuggestion(
        id: String,
        title: String,
        highlight: IntArray?,
        mainText: String?,
        leadingText: String?
    ): Suggestion = Suggestion.newSeznam(id, title, highlight, mainText, leadingText)

    /**
     * createSuggestion receives, in order, the response id, the full display text, the highlight
     * range, the main text and the leading text.
     */
    private fun parseResponse(
        jsonResponse: String,
        query: String?,
        createSuggestion: (String, String, IntArray?, String?, String?) -> Suggestion
    ): List<Suggestion> {
        try {
            val result = mutableListOf<Suggestion>()
            val parsedResponse =
                Application.getGson().fromJson(jsonResponse, SeznamSuggestionModel::class.java)
            // Every row gets this response-level id rather than an id of its own.
            val resultsArray = parsedResponse.result

            for (item in resultsArray) {
                var highlight: IntArray? = null
                var suggestionText: String? = null
                var leadingText: String? = null

                // Holds the full display title, which can be longer than suggestionText.
                val suggestionBuilder = StringBuilder()

                // The else branch takes every type not listed, including whatever parse returns
                // for an unrecognised itemType.
                when (SuggestionItemType.parse(item.itemType)) {
                    SuggestionItemType.EXCHANGE -> {
                        val results = item.result
                        if (results != null && results.isNotEmpty()) {
                            suggestionBuilder.append(results[0])
                        } else {
                            suggestionBuilder.append(item.conversion)
                        }
                    }
                    SuggestionItemType.CALCULATOR,
                    SuggestionItemType.MORSE_CODE,
                    SuggestionItemType.ROMAN_NUMERALS,
                    SuggestionItemType.CONVERTER -> {
                        val results = item.result
                        // Example: a calculator item with an empty result and the query "2+2"
                        // shows "2+2".
                        val text = if (results != null && results.isNotEmpty()) results[0] else query
                        // If both the result and the query are null, the title stays empty.
                        if (text != null) {
                            suggestionBuilder.append(text)
                        }
                    }
                    else -> {
                        val suggestion = getSuggestion(item)
                        suggestionBuilder.append(suggestion.suggestion)
                        highlight = suggestion.highlight
                        // Captured before the trailing metadata is added, so the main text
                        // excludes the " – value" suffix.
                        suggestionText = suggestionBuilder.toString()
                        // Example: segments joined to "praha" with trailing value "město" give the
                        // title "praha – město" and the main text "praha".
                        suggestionBuilder.append(getGraphicsExtraInfo(item))
                        leadingText = item.leadingMetaData?.value
                    }
                }
                result.add(
                    createSuggestion(
                        parsedResponse.id,
                        suggestionBuilder.toString(),
                        highlight,
                        suggestionText,
                        leadingText
                    )
                )
            }
            return result
        } catch (e: Exception) {
            // A failure on any item drops the whole list, so no partial result is returned.
            Analytics.logNonFatalException(e)
            return mutableListOf()
        }
    }

    /**
     * The range starts at the offset of the first non-emphasized segment and ends after its
     * length. Segments "pra" (emphasized) and "ha" (not) give "praha" and [3, 5]. Later
     * non-emphasized segments are ignored. With none the range is null, and null text gives an
     * empty string.
     */
    private fun getSuggestion(res: SeznamSuggestionResult): SuggestionResult {
        val suggestion = StringBuilder()
        var highlight: IntArray? = null
        res.text?.forEach {
            if (!it.emphasized && highlight == null) {
                highlight = intArrayOf(suggestion.toString().length, suggestion.toString().length + it.text.length)
            }
            suggestion.append(it.text)
        }
        return SuggestionResult(suggestion.toString(), highlight)
    }

    /**
     * Returns an empty string when the item has no trailing metadata, so the title is unchanged.
     */
    private fun getGraphicsExtraInfo(res: SeznamSuggestionResult): String {
        val trailingMetaData = res.trailingMetaData ?: return ""
        return " – " + trailingMetaData.value
    }
}
