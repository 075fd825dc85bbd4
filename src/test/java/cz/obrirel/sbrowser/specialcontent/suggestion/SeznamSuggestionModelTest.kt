/*
 * Parses a suggestion response with Gson into SeznamSuggestionModel. It checks that an item's
 * result field reads as a list of strings whether the JSON holds an array, a single bare string or
 * no such field.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion

import com.google.gson.Gson
import cz.obrirel.sbrowser.specialcontent.suggestion.model.SeznamSuggestionModel
import org.junit.Assert.assertEquals
import org.junit.Test

/** The search suggestions answer as the suggestion list reads it. */
class SeznamSuggestionModelTest {

    @Test
    fun resultIsReadFromAnArrayOrFromOneBareString() {
        val model = Gson().fromJson(
            """{"id":"1","source":"s","result":[
                {"itemType":"exchange","result":["25,10 Kč","24,90 Kč"],"conversion":"EUR"},
                {"itemType":"calculator","result":"42"},
                {"itemType":"default","text":[{"text":"poč"}]}]}""",
            SeznamSuggestionModel::class.java
        )

        assertEquals(listOf("25,10 Kč", "24,90 Kč"), model.result[0].result)
        // A bare string becomes a one-element list, and a missing field stays null.
        assertEquals(listOf("42"), model.result[1].result)
        assertEquals(null, model.result[2].result)
        // Fields next to result, such as conversion, are read as plain strings.
        assertEquals("EUR", model.result[0].conversion)
    }
}
