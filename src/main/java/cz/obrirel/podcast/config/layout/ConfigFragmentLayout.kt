package cz.obrirel.podcast.config.layout

import cz.obrirel.podcast.config.layout.item.base.BaseConfigLayoutItem

/**
 * ConfigFragmentLayout represents structure of one fragment screen.
 * All item must be added to this layout before they can be used.
 *
 */
abstract class ConfigFragmentLayout {

    private val layoutItems = HashMap<Int, BaseConfigLayoutItem<*,*>>()

    open fun add(item: BaseConfigLayoutItem<*,*>): ConfigFragmentLayout {
        addInternal(item)

        return this
    }

    open fun addInternal(item: BaseConfigLayoutItem<*,*>): Boolean {
        // A position of -1 means unset and is replaced by size + 1. With two items stored, the
        // next one gets 3, so auto-assigned positions start at 1.
        if (item.position == -1) {
            item.position = layoutItems.size + 1
        }
        if (layoutItems[item.position] == null) {
            layoutItems[item.position] = item
            return true
        } else {
            // A duplicate position is rejected rather than overwritten, even when an auto-assigned
            // item already took that explicit position.
            throw IllegalArgumentException("Item already exists: position=${item.position}; class=${layoutItems[item.position]!!::class.java}")
        }
    }

    /**
     * Returns the backing map itself, so changes made through it alter this layout.
     */
    val items: MutableMap<Int, BaseConfigLayoutItem<*, *>>
        get() {
        return layoutItems
    }
}
