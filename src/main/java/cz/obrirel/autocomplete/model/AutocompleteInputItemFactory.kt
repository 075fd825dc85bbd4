/*
 * Builds an AutocompleteInputItem from the stored url and timestamp, returning null instead of
 * throwing when construction fails.
 */
package cz.obrirel.autocomplete.model

/**
 * Factory to create AutocompleteInputItem safely.
 */
class AutocompleteInputItemFactory(val url: String, val timestamp: Long) {
    fun create(): AutocompleteInputItem? {
        return try {
            AutocompleteInputItem(url, timestamp)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
