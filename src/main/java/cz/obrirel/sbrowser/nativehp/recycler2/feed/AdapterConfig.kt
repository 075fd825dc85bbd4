/*
 * Holds feed adapter settings: two nullable numbers defaulting to 3 and 9, and an item class
 * defaulting to FeedResponse.Item.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.feed

import cz.obrirel.sbrowser.nativehp.model.FeedResponse

data class AdapterConfig(
    val advertFrequency: Int? = 3,
    val municipalityPromo: Int? = 9,
    val itemClazz: Class<*> = FeedResponse.Item::class.java,
)
