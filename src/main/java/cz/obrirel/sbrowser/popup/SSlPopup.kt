/*
 * Shows a certificate-warning popup below an anchor view for a given URL. show builds a
 * WarningView, wraps the caller's listener so cancel, proceed and WebView update are each
 * forwarded and then close the popup, and hosts the view in a BetterPopupWindow. An optional dim
 * view stays visible while the popup is open.
 */
package cz.obrirel.sbrowser.popup

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import cz.obrirel.sbrowser.popup.base.BetterPopupWindow
import cz.obrirel.sbrowser.ssl.CertErrorDialog
import cz.obrirel.sbrowser.ssl.SslErrorActionListener
import cz.obrirel.sbrowser.view.WarningView

class SSlPopup {
    companion object {
        fun show(anchor: View, url: String, listener: CertErrorDialog.CertErrorDialogListener, dim: View? = null):
                BetterPopupWindow {
            // Captured by the warning listener so the popup can dismiss itself once it exists
            var popUp: BetterPopupWindow? = null
            val context: Context = anchor.context

            val warningView = WarningView(context)
            warningView.setTopLevelUrl(url)
            // The wrapper reads popUp only when a callback fires, so dismissal happens only after
            // popUp is assigned below; an earlier callback still reaches the caller's listener.
            warningView.setWarningListener(object : CertErrorDialog.CertErrorDialogListener, SslErrorActionListener {
                override fun onCancel() {
                    listener.onCancel()
                    popUp?.dismiss()
                }

                override fun onProceed() {
                    listener.onProceed()
                    popUp?.dismiss()
                }

                override fun onUpdateWebView() {
                    listener.onUpdateWebView()
                    popUp?.dismiss()
                }
            })

            warningView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            warningView.visibility = View.VISIBLE
            // getChildAt returns null when there are no children, so this expects WarningView to
            // have built its child views already.
            warningView.getChildAt(0).background = null


            val window = BetterPopupWindow(
                anchor,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            window.setContentView(warningView)
            window.showLikePopDownMenu()
            window.setOnDismissListener { dim?.visibility = View.GONE }
            popUp = window
            // The dim view is shown only once the window is up, and the dismiss listener
            // registered above hides it again.
            dim?.visibility = View.VISIBLE
            return window
        }
    }

    interface SSlInfoPopUp {
        fun showSslInfo(sslPopUpListener: CertErrorDialog.CertErrorDialogListener? = null)
    }
}
