/*
 * Homepage layout that records where its popular-channels and category items land and keeps its
 * own type through chained add calls.
 */
package cz.obrirel.podcast.config.layout

import cz.obrirel.podcast.config.layout.item.CategoryConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.PopularChannelsConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.base.BaseConfigLayoutItem

class HomepageConfigFragmentLayout: ConfigFragmentLayout() {

    /**
     * Each stays null until a matching item is added, and a later match overwrites it.
     */
    var showCategoriesActionPosition: Int? = null
    var showPopularsActionPosition: Int? = null

    /**
     * This also runs from add, and super throws on a taken position, so a position is recorded
     * only after the add succeeds.
     */
    override fun addInternal(item: BaseConfigLayoutItem<*,*>): Boolean {
        val addInternal = super.addInternal(item)
        if (addInternal) {
            if (item is PopularChannelsConfigLayoutItem) {
                showPopularsActionPosition = item.position
            } else if (item is CategoryConfigLayoutItem) {
                showCategoriesActionPosition = item.position
            }
        }

        return addInternal
    }

    override fun add(item: BaseConfigLayoutItem<*,*>): HomepageConfigFragmentLayout {
        super.add(item)

        return this
    }
}
