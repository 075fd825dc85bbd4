/*
 * A key function that returns null for any item.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.firmy

class MarketOffersNullKey : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
