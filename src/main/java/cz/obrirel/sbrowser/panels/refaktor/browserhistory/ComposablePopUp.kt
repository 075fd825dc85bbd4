/*
 * Shows a caller-supplied view in a focusable popup near the bottom-left of the anchor's window.
 * The view is wrapped in a FrameLayout that takes over the anchor's lifecycle and saved-state
 * owners. A ComposeView looks for these owners in its view tree when it attaches. The PopupWindow
 * is returned so callers can dismiss it themselves.
 */
package cz.obrirel.sbrowser.panels.refaktor.browserhistory

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import cz.obrirel.sbrowser.view.ViewUtils

open class ComposablePopUp {
    fun showPopupWithComposableContent(anchor: View, composeView: View): PopupWindow {
        val content = FrameLayout(anchor.context)
        content.id = android.R.id.content

        // the popup content takes over the anchor's view tree owners
        content.setViewTreeLifecycleOwner(anchor.findViewTreeLifecycleOwner())
        content.setViewTreeSavedStateRegistryOwner(anchor.findViewTreeSavedStateRegistryOwner())

        content.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        content.addView(composeView)

        // Passing true makes the popup focusable, so it receives key events, including back.
        val popupWindow = PopupWindow(
            content,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            true,
        )
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(null)
        // A tap on the container that no child consumes closes the popup.
        content.setOnClickListener { popupWindow.dismiss() }
        // With BOTTOM gravity, y counts upward from the window's bottom edge, so the popup sits 62
        // dp above it, flush left.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM or Gravity.LEFT, 0, ViewUtils.convetrDpToPx(anchor.context, 62.0f))
        return popupWindow
    }

}
