package cz.obrirel.kommons.kexts

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

/** [View.VISIBLE] for true, [View.GONE] for false. */
fun View.setVisible(visible: Boolean) {
  visibility = if (visible) View.VISIBLE else View.GONE
}

/** The direct children, in layout order. */
fun ViewGroup.getChildren(): List<View> = List(childCount) { getChildAt(it) }

/** An unstarted animator of the alpha from [from] to [to]. */
fun View.animAlpha(from: Float, to: Float): ObjectAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, from, to)

/** An unstarted animator of the x translation from [from] to [to]. */
fun View.animTranslationX(from: Float, to: Float): ObjectAnimator =
  ObjectAnimator.ofFloat(this, View.TRANSLATION_X, from, to)

fun View.setPaddingTop(top: Int) {
  setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

/** The top margin of a view in a layout with margins; 0 otherwise, and setting it is then ignored. */
var View.topMargin: Int
  get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
  @JvmName("updateTopMargin")
  set(value) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
      it.topMargin = value
      layoutParams = it
    }
  }

fun View.setTopMargin(top: Int) {
  topMargin = top
}
