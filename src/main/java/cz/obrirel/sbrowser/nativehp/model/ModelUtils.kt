/*
 * Holds constant ids for feed item types and tag types, and groups six of the tag ids into
 * INTERESTED_TAGS.
 */
package cz.obrirel.sbrowser.nativehp.model

object ModelUtils {
    const val FEED_ITEM_TYPE_LABEL_MUNICIPALITY = "local"
    const val FEED_ITEM_TYPE_ID_MUNICIPALITY = 12

    const val TAG_SHOW = 2
    const val TAG_PLAYLIST = 11
    const val TAG_PUBLISHER = 10
    const val TAG_MEDIUM = 9
    const val TAG_MEDIUM_AUTHOR = 12
    const val TAG_MUNICIPALITY = 13

    @JvmStatic
    val INTERESTED_TAGS: List<Int> = listOf(
        TAG_SHOW,
        TAG_PLAYLIST,
        TAG_PUBLISHER,
        TAG_MEDIUM_AUTHOR,
        TAG_MUNICIPALITY,
        TAG_MEDIUM,
    )
}
