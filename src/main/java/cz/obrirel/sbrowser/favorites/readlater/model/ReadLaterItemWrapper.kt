package cz.obrirel.sbrowser.favorites.readlater.model

import cz.obrirel.sbrowser.model.ReadLaterItem

/**
 * A read-later item in the list with its selection flag. Two wrappers are equal when they wrap
 * equal items, whatever their flags, so that a selection finds and removes its items.
 */
class ReadLaterItemWrapper(@JvmField val readLaterItem: ReadLaterItem) {
    var isSelected: Boolean = false

    override fun equals(other: Any?): Boolean =
        other is ReadLaterItemWrapper && other.readLaterItem == readLaterItem

    override fun hashCode(): Int = readLaterItem.hashCode()
}
