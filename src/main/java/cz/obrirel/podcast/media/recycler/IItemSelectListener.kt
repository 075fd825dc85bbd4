/*
 * Callbacks for selecting or tapping a list row by index.
 */
package cz.obrirel.podcast.media.recycler

interface IItemSelectListener {
    fun onSelected(index: Int, longPress: Boolean = false)
    fun onClick(index: Int)
}
