package cz.obrirel.autocomplete.model

import cz.obrirel.autocomplete.Extension

import io.ktor.http.Url

/**
 * Input item for autocomplete.
 *
 * @param url A url of the document.
 * @param timestamp A timestamp of the activity.
 */
class AutocompleteInputItem(
    url: String,
    val timestamp: Long,
) {
    /**
     * Converted eagerly, so any exception from the conversion escapes this constructor.
     */
    val url: Url = with(Extension) { url.toUrl() }
}
