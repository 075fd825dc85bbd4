/*
 * Adds shimmer placeholder rows to an adapter's backing list and later removes them, notifying the
 * adapter of each change. showShimmer appends one WrapContent around a ShimmerLayoutModel per
 * placeholder. hideShimmer walks the list and drops wrappers whose content layout matches
 * shimmerLayout() or whose layout matches shimmerContainer(), as well as bare ShimmerLayoutModel
 * items. Both calls do nothing off the main thread.
 */
package cz.obrirel.common.recycler.adapter

import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.viewmodel.WrapContent

interface IShimmerAdapter {

	fun shimmerLayout(): Int
	fun shimmerContainer(): Int
	val dataSetForShimmer: MutableList<*>?
	val adapterForShimmer: RecyclerView.Adapter<*>


	@MainThread
	fun showShimmer(count: Int = 1) {
		showShimmer(shimmerLayout(), count)
	}

	@MainThread
	fun showShimmer(layout: Int, count: Int) {
		if (CommonUtil.isOnMainThread()) {
			// Only a mutable data set can receive shimmer placeholders
			val dataSet = dataSetForShimmer as? MutableList<Any?>

			if (dataSet != null) {
				// Placeholders go after existing items: with size 5 and count 3 they take
				// positions 5, 6 and 7, notified as range (5, 3).
				val size = dataSet.size

				for (i in 0 until count) {
					dataSet.add(
						WrapContent(ShimmerLayoutModel(layout), shimmerContainer(), size + i)
					)
				}
				adapterForShimmer.notifyItemRangeInserted(size, count)
			}
		}
	}

	@MainThread
	fun hideShimmer(dataSet: MutableList<*>) {
		if (CommonUtil.isOnMainThread()) {
			val iterator = dataSet.iterator()
			var indexOf: Int

			while (iterator.hasNext()) {
				val check = iterator.next()

				if (check is WrapContent<*>) {
					if ((check as WrapContent<ShimmerLayoutModel>).content is ShimmerLayoutModel) {
						if ((check.content as ShimmerLayoutModel).layout == shimmerLayout()) {
							// The index is read before removal, so the notification reports where
							// the item stood.
							indexOf = dataSet.indexOf(check)
							iterator.remove()
							adapterForShimmer.notifyItemRemoved(indexOf)
							continue
						}
					}
					if (check.layout == shimmerContainer()) {
						indexOf = dataSet.indexOf(check)
						iterator.remove()
						adapterForShimmer.notifyItemRemoved(indexOf)
						continue
					}
				} else if (check is ShimmerLayoutModel) {
					indexOf = dataSet.indexOf(check)
					iterator.remove()
					adapterForShimmer.notifyItemRemoved(indexOf)
					continue
				}
			}
		}
	}

	fun hideShimmer() {
		val dataset = dataSetForShimmer

		if (dataset != null) {
			hideShimmer(dataset)
		}
	}
}
