/*
 * Base RecyclerView adapter whose holder creation throws for every view type, so subclasses must
 * override onCreateViewHolder.
 */
package cz.obrirel.common.recycler.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.recycler.holder.BaseViewHolder

abstract class BaseAdapter : RecyclerView.Adapter<BaseViewHolder<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
		throw IllegalArgumentException("Unknown view type!!!")
	}
}
