/*
 * Turns a list position into a content type by applying contentType to the item at that position.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.firmy

class MarketOffersItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
