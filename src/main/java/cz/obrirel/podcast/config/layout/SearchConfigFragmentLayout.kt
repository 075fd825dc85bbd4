/*
 * Search layout whose add returns the search type so calls can be chained.
 */
package cz.obrirel.podcast.config.layout

import cz.obrirel.podcast.config.layout.item.base.BaseConfigLayoutItem

class SearchConfigFragmentLayout: ConfigFragmentLayout() {

    /**
     * Auto-assigned positions (size + 1) are never 0.
     */
    val queryViewModelPosition = 0

    override fun add(item: BaseConfigLayoutItem<*,*>): SearchConfigFragmentLayout {
        super.add(item)

        return this
    }
}
