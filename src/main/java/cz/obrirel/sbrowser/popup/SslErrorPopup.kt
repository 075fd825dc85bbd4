/*
 * Shows a certificate warning for a URL in a full-width popup dropped down from the anchor,
 * optionally revealing a dim view behind it. The caller's listener hears the cancel or proceed
 * choice first, then the popup closes itself. Any dismissal hides the dim view again.
 */
package cz.obrirel.sbrowser.popup

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cz.obrirel.sbrowser.popup.base.BetterPopupWindow
import cz.obrirel.sbrowser.ssl.SslErrorActionListener
import cz.obrirel.sbrowser.view.WarningView

class SslErrorPopup {
    companion object {
        fun show(anchor: View, url: String, listener: SslErrorActionListener, dim: View? = null): BetterPopupWindow {
            // Assigned after the warning view is built; its listener dismisses the popup
            var popUp: BetterPopupWindow? = null

            val warningView = WarningView(anchor.context).also { v ->
                v.setTopLevelUrl(url)
                // Wraps the caller's listener so that either choice also closes the popup.
                v.setWarningListener(object : SslErrorActionListener {
                    override fun onCancel() {
                        listener.onCancel()
                        popUp?.dismiss()
                    }

                    override fun onProceed() {
                        listener.onProceed()
                        popUp?.dismiss()
                    }
                })
                v.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                v.visibility = View.VISIBLE
                // Assumes the warning view has at least one child and clears that child's
                // background.
                v.getChildAt(0).background = null
            }

            popUp = BetterPopupWindow(anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                contentView = warningView
                showLikePopDownMenu()
                setOnDismissListener {
                    dim?.visibility = View.GONE
                }
            }
            // Shown only after the popup is up and its dismiss listener is set.
            dim?.visibility = View.VISIBLE
            return popUp
        }
    }

    interface SslErrorPopupPresenter {
        fun showSslInfo(listener: SslErrorActionListener? = null)
    }
}
