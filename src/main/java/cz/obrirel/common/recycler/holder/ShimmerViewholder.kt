/*
 * Shows a shimmer placeholder by inflating the layout id from a ShimmerLayoutModel into the
 * holder's FrameLayout item view.
 */
package cz.obrirel.common.recycler.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.podcast.R

class ShimmerViewholder(view: View) : BaseViewHolder<ShimmerLayoutModel>(view) {

	override fun getLayout(): Int = R.layout.shimmer_layout_holder

	override fun bind(item: ShimmerLayoutModel) {
		val layout = item.layout

		// A zero layout id leaves the view as it is.
		if (layout == 0) {
			return
		}

		val containerView = itemView as FrameLayout

		val inflater = LayoutInflater.from(containerView.context)
		// Clearing first means a recycled holder shows only the newly bound layout.
		containerView.removeAllViews()

		containerView.addView(inflater.inflate(layout, itemView.findViewById<ViewGroup>(R.id.container_shimmer_holder), true))
	}
}
