/*
 * A parcelable trending query whose title and clickUrl return its query and url; imageUrl may be
 * null.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TrendingTopicQuery(
    val query: String,
    val url: String,
    override val imageUrl: String?
): ITrendingTopicItem, Parcelable {
    override val title: String
        get() = query
    override val clickUrl: String
        get() = url
}
