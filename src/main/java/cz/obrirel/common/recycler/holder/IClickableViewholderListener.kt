/*
 * Callback receiving the clicked holder, its item and an optional tag.
 */
package cz.obrirel.common.recycler.holder

interface IClickableViewholderListener {
	fun onHolderClick(holder: BaseViewHolder<*>, item: Any?, tag: Any? = null)
}
