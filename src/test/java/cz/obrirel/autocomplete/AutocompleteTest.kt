/*
 * Checks Autocomplete.getAutocomplete. It completes a typed prefix to a host from visited history
 * and then favorites, and gives null without a match.
 */
package cz.obrirel.autocomplete

import cz.obrirel.autocomplete.model.AutocompleteInputItemFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutocompleteTest {

    /** As the address bar's view model builds them: one item per visit, newer ones later. */
    private fun items(vararg urls: String) =
        urls.mapIndexed { i, url -> AutocompleteInputItemFactory(url, 1_000L + i).create()!! }

    private val history = items(
        "https://www.seznam.cz/", "https://www.seznam.cz/", "https://www.seznam.cz/zpravy",
        "https://www.sport.cz/", "https://seznamzpravy.cz/clanek/1", "https://mail.google.com/mail/u/0"
    )

    @Test
    fun typedPrefixIsCompletedToTheVisitedSite() {
        assertEquals("seznam.cz", Autocomplete.getAutocomplete("sez", history, emptyList()))
        assertEquals("www.seznam.cz", Autocomplete.getAutocomplete("www.sez", history, emptyList()))
        assertEquals("seznamzpravy.cz", Autocomplete.getAutocomplete("seznamz", history, emptyList()))
        assertEquals("mail.google.com", Autocomplete.getAutocomplete("mail", history, emptyList()))
    }

    @Test
    fun favoritesCompleteOnlyWhatHistoryLacks() {
        // Favorites are used for nov, which no history entry matches. For s, the history match
        // wins over a favorite that also starts with s.
        val favorites = items("https://www.novinky.cz/", "https://www.sauna.cz/")
        assertEquals("novinky.cz", Autocomplete.getAutocomplete("nov", history, favorites))
        assertEquals("seznam.cz", Autocomplete.getAutocomplete("s", history, favorites))
    }

    @Test
    fun nothingIsCompletedWithoutAMatch() {
        // An empty prefix gives null as well.
        assertNull(Autocomplete.getAutocomplete("", history, emptyList()))
        assertNull(Autocomplete.getAutocomplete("xyz", history, emptyList()))
    }
}
