/*
 * Turns JSON answers into topics with toTrendingTopics and checks the promo and the query list,
 * including an entry that is skipped and a query list that is missing.
 */
package cz.obrirel.sbrowser.trendingtopics

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The trending-topics answer as the search bar's topic strip reads it. */
@RunWith(RobolectricTestRunner::class)
class TrendingTopicsParseTest {

    @Test
    fun queriesAreReadInOrderSkippingEntriesThatAreNoObjects() {
        // The string "x" between two objects must drop out; the second object has no url, which
        // reads as an empty string.
        val topics = JSONObject(
            """{"promo":"p","queries":[{"query":"počasí","url":"https://a"},"x",{"query":"sport"}]}"""
        ).toTrendingTopics()!!

        assertEquals("p", topics.promo)
        assertEquals(listOf(Query("počasí", "https://a"), Query("sport", "")), topics.queries)
    }

    @Test
    fun anAnswerWithoutQueriesGivesNoTopics() {
        // A missing queries key gives null, while an empty array gives topics with an empty list.
        assertNull(JSONObject("""{"promo":"p"}""").toTrendingTopics())
        assertEquals(emptyList<Query>(), JSONObject("""{"queries":[]}""").toTrendingTopics()!!.queries)
    }
}
