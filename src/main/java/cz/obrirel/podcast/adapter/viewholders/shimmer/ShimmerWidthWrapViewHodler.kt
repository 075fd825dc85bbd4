/*
 * Shows a wrap-width shimmer placeholder built from the layout id the model carries. The inflated
 * view replaces all previous children of the shimmer root.
 */
package cz.obrirel.podcast.adapter.viewholders.shimmer

import android.view.LayoutInflater
import android.view.View

import com.facebook.shimmer.ShimmerFrameLayout

import cz.obrirel.common.model.ShimmerLayoutModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.ShimmerLayoutHolderWidthWrapBinding

class ShimmerWidthWrapViewHodler(view: View) : BaseViewHolder<ShimmerLayoutModel>(view) {

    private val binding: ShimmerLayoutHolderWidthWrapBinding =
        ShimmerLayoutHolderWidthWrapBinding.bind(view)

    override fun getLayout(): Int = R.layout.shimmer_layout_holder_width_wrap

    override fun bind(item: ShimmerLayoutModel) {

        // Zero means no layout, so the earlier content stays as it was.
        if (item.layout == 0)
            return

        // This cast throws unless the holder's root is a ShimmerFrameLayout.
        val shimmer = itemView as ShimmerFrameLayout
        val inflater = LayoutInflater.from(shimmer.context)

        shimmer.removeAllViews()
        // containerShimmerHolder only supplies layout params, and the inflated view is attached to
        // the shimmer root itself.
        shimmer.addView(
            inflater.inflate(item.layout, binding.containerShimmerHolder, false)
        )
    }
}
