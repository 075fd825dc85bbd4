/*
 * Read-only view of a trending item: title, click target and optional image.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.model

import cz.obrirel.sbrowser.nativehp.model.IModel

interface ITrendingTopicItem : IModel {
    val title: String
    val imageUrl: String?
    val clickUrl: String
}
