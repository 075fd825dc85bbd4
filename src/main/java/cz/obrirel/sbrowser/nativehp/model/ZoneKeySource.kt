/*
 * Supplies a Grouping with the articles from source and keys each one by getRecommendingZone,
 * which can be null.
 */
package cz.obrirel.sbrowser.nativehp.model

class ZoneKeySource(private val source: Iterable<UserBoxArticle>) :
    Grouping<UserBoxArticle, String?> {

    override fun keyOf(element: UserBoxArticle): String? = element.getRecommendingZone()
    override fun sourceIterator(): Iterator<UserBoxArticle> = source.iterator()
}
