/*
 * TextView that, whenever its layout bounds change, pushes itself past the parent's start or end
 * edge with negative margins and pads the text back in by the same amount plus a fixed dimension.
 * The offsets come from the parent's larger side, so the view expects a View parent that gives it
 * MarginLayoutParams. Other gravities and other parameter types leave the layout untouched.
 */
package cz.obrirel.exo2.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.obrirel.exo2.R
import kotlin.math.max

class Exo2SeekTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
    defStyleRes: Int = 0,
) : TextView(context, attrs, defStyleAttrs, defStyleRes) {

    companion object {
        private const val TAG = "Exo2SeekTextView"
    }

    private val bound = Rect()

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.Exo2SeekTextView,
            defStyleAttrs,
            defStyleRes
        )
        array.recycle()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs only when the bounds changed, so unchanged layout passes keep the margins set
        // earlier.
        if (changed) {
            bound.set(left, top, right, bottom)
            // Example: a 1080×600 parent gives edgeOffset 540 and animOffset 270; a 300×100 view
            // is wider than tall, so padding is twice the 32dp dimension in pixels.
            val edgeOffset = (max(
                (getParent() as View).width,
                (getParent() as View).height
            ) / 2)
            val animOffset = edgeOffset / 2
            val padding =
                resources.getDimensionPixelSize(R.dimen.exo2_32dp) * if (bound.width() >= bound.height()) {
                    2
                } else {
                    1
                }
            // Negative margins stretch the view past the parent's edge, the padding keeps the text in place.
            when (getGravityHorizontal(this)) {
                Gravity.START -> {
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                        onLayoutGravityStart(this, edgeOffset, padding, animOffset, it)
                    }
                }
                Gravity.END -> {
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                        onLayoutGravityEnd(this, edgeOffset, padding, animOffset, it)
                    }
                }
            }
        }
    }

    private fun onLayoutGravityStart(
        view: Exo2SeekTextView,
        edgeOffset: Int,
        padding: Int,
        animationOffset: Int,
        params: ViewGroup.MarginLayoutParams,
    ) {
        // In the example the start margin of −540 moves the view 540 px before the parent edge,
        // and the top and bottom grow by 270 px each. A start padding of 540 plus the dimension
        // puts the text back inside.
        params.marginStart = edgeOffset * -1
        params.topMargin = animationOffset * -1
        params.bottomMargin = animationOffset * -1
        view.layoutParams = params
        view.setPaddingRelative(
            edgeOffset + padding,
            0,
            0,
            0
        )
    }

    private fun onLayoutGravityEnd(
        view: Exo2SeekTextView,
        edgeOffset: Int,
        padding: Int,
        animationOffset: Int,
        params: ViewGroup.MarginLayoutParams,
    ) {
        // Mirrors the start case on the end side, with the same numbers applied to marginEnd and
        // end padding.
        params.marginEnd = edgeOffset * -1
        params.topMargin = animationOffset * -1
        params.bottomMargin = animationOffset * -1
        view.layoutParams = params
        view.setPaddingRelative(
            0,
            0,
            edgeOffset + padding,
            0
        )
    }
}
