/*
 * Adds spacing around RecyclerView items, chosen by the layout id stored in each view's
 * R.id.view_holder_item_view_type tag. Instances come only from factory. getItemOffsets first
 * takes the divider offsets from DividerItemDecoration, then overwrites sides per item type.
 * Notification and reorder-box rows get distinct spacing at the first and last positions.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.ContextThemeWrapper
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R

class AdapterItemDecoration private constructor(context: Context, orientation: Int) : DividerItemDecoration(context, orientation) {

    val dp8: Int
    val dp12: Int
    val dp16: Int
    val dp32: Int
    val paint: Paint = Paint()

    init {
        dp8 = context.resources.getDimensionPixelSize(R.dimen.native_hp_8dp)
        dp12 = context.resources.getDimensionPixelSize(R.dimen.native_hp_12dp)
        dp16 = context.resources.getDimensionPixelSize(R.dimen.native_hp_16dp)
        dp32 = context.resources.getDimensionPixelSize(R.dimen.native_hp_32dp)
        paint.alpha = 0
        paint.setShadowLayer(Recycler2Utils.dpToPixel(4f, context), 0f, Recycler2Utils.dpToPixel(2f, context), Color.argb(30, 0, 13, 22))
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // A missing or non-Int tag becomes -1L, a Long, which equals none of the Int layout ids,
        // so such views fall to the else branch.
        val holderType: Number? = view.getTag(R.id.view_holder_item_view_type) as? Int
            ?: -1L

        // Without a layout manager the offsets from super stay as they are.
        val layoutManager: RecyclerView.LayoutManager = parent.layoutManager ?: return
        val childIndex: Int = layoutManager.getPosition(view)

        when (holderType) {
            R.layout.view_holder_user_notification -> {
                outRect.right = dp12
                outRect.left = dp12
                // Last position is tested before first, so a lone item (index 0 of 1) gets top 8dp
                // and bottom 16dp, not the first-item values.
                when {
                    childIndex == layoutManager.itemCount - 1 -> {
                        outRect.top = dp8
                        outRect.bottom = dp16
                    }
                    childIndex == 0 -> {
                        outRect.top = 0
                        outRect.bottom = dp8
                    }
                    else -> {
                        outRect.bottom = dp8
                        outRect.top = dp8
                    }
                }
            }
            // Same order of checks, so a lone reorder row gets top 8dp and bottom 32dp; only the
            // right side is set, so the left keeps super's value.
            R.layout.view_holder_reorder_box -> {
                when {
                    childIndex == layoutManager.itemCount - 1 -> {
                        outRect.top = dp8
                        outRect.bottom = dp32
                    }
                    childIndex == 0 -> {
                        outRect.top = dp16
                        outRect.bottom = dp8
                    }
                    else -> {
                        outRect.bottom = dp8
                        outRect.top = dp8
                    }
                }
                outRect.right = dp16
            }
            // Post, ad and promo rows change only the bottom, leaving the other sides as super set
            // them.
            R.layout.view_holder_native_hp_post -> {
                outRect.bottom = dp8
            }
            R.layout.view_holder_munipolis_native_hp_post_local -> {
                outRect.bottom = dp8
            }
            R.layout.view_holder_ad -> {
                outRect.bottom = dp8
            }
            R.layout.view_holder_munipolis_box_promo -> {
                outRect.bottom = dp8
            }
            R.layout.view_holder_promo_login -> {
                outRect.bottom = dp8
            }
            else -> {

                view.toString()
            }
        }
    }

    companion object {
        private val TAG: String = AdapterItemDecoration::class.java.simpleName

        @JvmStatic
        fun factory(context: Context, orientation: Int): AdapterItemDecoration {
            // The themed wrapper makes the R.dimen lookups in init resolve under NativeHpStyle.
            val contextWrapper: Context = ContextThemeWrapper(context, R.style.NativeHpStyle)
            return AdapterItemDecoration(context = contextWrapper, orientation = orientation)
        }
    }
}
