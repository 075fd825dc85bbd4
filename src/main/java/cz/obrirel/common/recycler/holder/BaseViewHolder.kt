package cz.obrirel.common.recycler.holder

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.util.kexts.getActivity
import androidx.lifecycle.Lifecycle

/**
 * A holder binds one item of type T and supplies its layout through Layoutable.
 */
abstract class BaseViewHolder<T: Any>(itemView: View) : RecyclerView.ViewHolder(itemView), Layoutable {
	abstract fun bind(item: T)
	var lifecycle: Lifecycle? = null

	/**
	 * Get activity the item view is inside of
	 */
	val activity: Activity?
		// May be null when no Activity is reachable.
		get() = itemView.getActivity()

	/**
	 * Get context from containner view
	 */
	val context: Context
		get() = itemView.context
}
