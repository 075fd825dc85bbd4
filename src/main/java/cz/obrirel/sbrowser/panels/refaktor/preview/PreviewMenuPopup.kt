/*
 * Fills a menu popup for the preview with actions on the page shown in the BrowserView. The first
 * item always opens the current URL in a new panel, and a share item is added only when the
 * current URL is non-null. Each item passes an icon resource to dismissCallback, dismisses the
 * popup and logs an analytics event.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import android.view.View
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.panels.PanelSource
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.popup.base.BaseMenuPopup
import cz.obrirel.sbrowser.uiflow.IFlowHandler

class PreviewMenuPopup(
    private val panelActionListener: PanelActionListener,
    private val view: BrowserView,
    private val flowHandler: IFlowHandler?,
    anchorView: View
) : BaseMenuPopup(anchorView) {

    fun show(type: Int, dismissCallback: (Int) -> Unit) {
        super.show(type)

        // Existing rows are cleared first, so showing the popup again does not duplicate items.
        contentLayout.removeAllViews()
        contentLayoutContainer.setRadius(context.resources.getDimensionPixelSize(R.dimen.menu_preview_radius))

        addItem(R.drawable.ic_3_menu_add_tab, R.string.web_browser_open_new_panel, false, false, false) {
            panelActionListener.addPanel(
                view.getActualUrl().value,
                false,
                panelSource = PanelSource.NATIVE_HP
            )
            dismissCallback(R.drawable.ic_3_person)
            dismiss()
            Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_PREVIEW_NEW_TAB_CLICK)
        }

        // The URL is read once here and captured by the share action, while the title is read only
        // when the item is tapped.
        val url = view.getActualUrl().value
        if (url != null) {
            addItem(R.drawable.ic_3_menu_share, R.string.menu_share, false, false, false) {
                flowHandler?.openShare(url, view.getActualTitle().value)
                dismissCallback(R.drawable.ic_3_menu_share)
                dismiss()
                Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_PREVIEW_SHARE_CLICK)
            }
        }
    }
}
