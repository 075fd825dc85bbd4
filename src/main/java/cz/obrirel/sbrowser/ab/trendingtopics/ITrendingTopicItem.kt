/*
 * Common shape of a trending topic entry: display title, optional image, and target URL.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

import cz.obrirel.sbrowser.nativehp.model.IModel

interface ITrendingTopicItem : IModel {
    val title: String
    val imageUrl: String?
    val clickUrl: String
}
