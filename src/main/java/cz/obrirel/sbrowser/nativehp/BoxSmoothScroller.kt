/*
 * Scrolls a recycler list so the target item lands at the start, always taking the same time.
 */
package cz.obrirel.sbrowser.nativehp

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class BoxSmoothScroller(
  private val animDuration: Int,
  context: Context,
) : LinearSmoothScroller(context) {

  /**
   * Both time calculations ignore dx, so every scroll, short or long, lasts animDuration.
   */
  override fun calculateTimeForDeceleration(dx: Int): Int = animDuration
  override fun calculateTimeForScrolling(dx: Int): Int = animDuration
  override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
