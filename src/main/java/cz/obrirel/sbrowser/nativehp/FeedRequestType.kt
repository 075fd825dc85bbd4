/*
 * Source-only string annotation for feed request kinds and the ad hoc home page box id.
 */
package cz.obrirel.sbrowser.nativehp

import androidx.annotation.StringDef

@StringDef(
        FeedRequestType.Type.ADHOC_FEED,
        FeedRequestType.Type.ARTICLES,
        FeedRequestType.Type.FLAT_STRUCTURE,
        FeedRequestType.Type.TRIPLE_STRUCTURE,
        FeedRequestType.Type.MONO_STRUCTURE)
@Retention(AnnotationRetention.SOURCE)
internal annotation class FeedRequestType {

    object Type {
        /**
         * TRIPLE_STRUCTURE and MONO_STRUCTURE share the same string, so the value alone cannot
         * tell them apart.
         */
        const val TRIPLE_STRUCTURE = "articlesByType"

        const val MONO_STRUCTURE = "articlesByType"

        const val FLAT_STRUCTURE = "articles"

        const val ARTICLES = "articlesByFeed"

        // Hp adhoc feed box id
        const val ADHOC_FEED = "1006"
        /**
         * This holds only ADHOC_FEED; it is a plain val because a list cannot be a const.
         */
        val adHocBoxIds = listOf(ADHOC_FEED)
    }
}
