/*
 * Both modifiers measure, on each global positioning of the element, how much of its window bounds
 * overlaps the window's visible display frame, as visible width times visible height over the full
 * area. The threshold variant keeps a remembered flag and calls back only when the ratio moves
 * across the threshold, while the ratio variant reports every computed ratio.
 */
package cz.obrirel.sbrowser.core.ui

import android.graphics.Rect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import kotlin.math.max
import kotlin.math.min

/**
 * Calls [onVisibilityChanged] whenever the part of the element's area that lies inside the window's
 * visible display frame crosses [threshold] (ratio of the visible area to the whole area).
 * Uses [onGloballyPositioned] internally.
 */
fun Modifier.onVisibilityThresholdReached(
    threshold: Float = 0.5f,
    onVisibilityChanged: (Boolean) -> Unit
) = composed {
    val view = LocalView.current
    // Starts false, so the first callback fires only once the ratio first reaches the threshold;
    // remembered so it survives recomposition.
    val visibilityReached = remember { mutableStateOf(false) }
    onGloballyPositioned { coordinates ->
        val bounds = coordinates.boundsInWindow()
        val top = bounds.top
        val bottom = bounds.bottom

        val displayFrame = Rect()
        view.getWindowVisibleDisplayFrame(displayFrame)
        val right = min(bounds.right, displayFrame.right.toFloat())
        // Overlap width is clamped at zero when the element lies wholly outside the frame
        // horizontally, so the product below cannot turn negative.
        val widthInScreen = (right - max(bounds.left, displayFrame.left.toFloat())).let {
            if (it < 0f) 0f else it
        }
        val heightInScreen = (min(bottom, displayFrame.bottom.toFloat()) - max(
            top,
            displayFrame.top.toFloat()
        )).let { if (it < 0f) 0f else it }
        val area = (bottom - top) * (bounds.right - bounds.left)

        // A zero-area element yields 0 rather than dividing by zero; for example 100x200 bounds
        // with 100 px of height inside the frame give 100*100/20000 = 0.5.
        val ratio = if (area > 0f) widthInScreen * heightInScreen / area else 0f
        val visibilityReachedNow = ratio >= threshold
        if (visibilityReachedNow != visibilityReached.value) {
            visibilityReached.value = visibilityReachedNow
            onVisibilityChanged(visibilityReachedNow)
        }
    }
}

/**
 * Reports through [onRatioChanged] the ratio of the element's area that lies inside the window's
 * visible display frame, each time [onGloballyPositioned] is called.
 */
fun Modifier.onVisibilityRatioChanged(
    onRatioChanged: (Float) -> Unit,
) = composed {
    val view = LocalView.current
    onGloballyPositioned { coordinates ->
        val bounds = coordinates.boundsInWindow()
        val top = bounds.top
        val bottom = bounds.bottom

        // A fresh Rect is filled on every positioning call, so the frame read is always the
        // current one.
        val displayFrame = Rect()
        view.getWindowVisibleDisplayFrame(displayFrame)
        val right = min(bounds.right, displayFrame.right.toFloat())
        val widthInScreen = (right - max(bounds.left, displayFrame.left.toFloat())).let {
            if (it < 0f) 0f else it
        }
        val heightInScreen = (min(bottom, displayFrame.bottom.toFloat()) - max(
            top,
            displayFrame.top.toFloat()
        )).let { if (it < 0f) 0f else it }
        val area = (bottom - top) * (bounds.right - bounds.left)
        val visibilityRatio = if (area > 0f) widthInScreen * heightInScreen / area else 0f
        onRatioChanged(visibilityRatio)
    }

}
