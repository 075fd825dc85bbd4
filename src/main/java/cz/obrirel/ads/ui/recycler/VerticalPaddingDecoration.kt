/*
 * Turns a padding in dp into pixels once, when the decoration is created.
 */
package cz.obrirel.ads.ui.recycler

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads each item of a list above and below by [paddingDp] density-independent pixels.
 */
class VerticalPaddingDecoration(context: Context, paddingDp: Int) : RecyclerView.ItemDecoration() {
    /**
     * toInt truncates; for example, 8 dp at density 2.625 gives 21.0, so 21 px.
     */
    private val paddingPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), context.resources.displayMetrics
    ).toInt()

    /**
     * Every item gets both offsets, so two neighbouring items are 2 × paddingPx apart.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = paddingPx
        outRect.bottom = paddingPx
    }
}
