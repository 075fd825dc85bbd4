package cz.obrirel.common.recycler.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface IViewHolderFactory {
	/**
	 * Create correct viewholder
	 */
	fun <T: RecyclerView.ViewHolder> createViewHolderByType(parent: ViewGroup, viewType: Int): T

	/**
	 * View type according to given item
	 */
	fun <T> getItemViewtype(item: T, position: Int): Int
}
