/*
 * Builds the preview's popup menu with items for a new tab, read later and share. show first
 * clears the content, so calling it again does not duplicate items. Each item runs its action,
 * reports an id through dismissCallback and closes the popup. The read later icon is chosen from
 * isReadLater given at construction, and share appears only when a flow handler exists and the
 * view has a current URL. The new tab and share items also log analytics events.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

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
    private val isReadLater: Boolean,
    anchor: View,
) : BaseMenuPopup(anchor) {

    companion object {
        /**
         * Reported through dismissCallback when read later is chosen, instead of a drawable id.
         */
        const val FAVORITE_ITEM_ID = 1209183098
    }

    private fun onShareClicked(flowHandler: IFlowHandler, url: String, dismissCallback: (id: Int) -> Unit) {
        // Shares the URL captured when the menu was built, with the view's current title.
        flowHandler.openShare(url, view.getActualTitle().value)
        dismissCallback(R.drawable.ic_3_menu_share)
        dismiss()
        Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_PREVIEW_SHARE_CLICK)
    }

    private fun onFavoriteClicked(dismissCallback: (id: Int) -> Unit) {
        dismissCallback(FAVORITE_ITEM_ID)
        dismiss()
    }

    private fun onNewTabClicked(dismissCallback: (id: Int) -> Unit) {
        // Opens the view's current URL in a new panel marked as coming from the native HP.
        panelActionListener.addPanel(
            url = view.getActualUrl().value,
            source = PanelSource.NATIVE_HP,
        )
        dismissCallback(R.drawable.ic_3_person)
        dismiss()

        Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_PREVIEW_NEW_TAB_CLICK)
    }


    /**
     * dismissCallback gets the id of the chosen item; the popup closes itself after each item.
     */
    fun show(type: Int, dismissCallback: (id: Int) -> Unit) {
        super.show(type)

        // Removing old views must happen before the items below are added, or a second show would
        // list them twice.
        contentLayout.let { content ->
            content.removeAllViews()
            contentLayoutContainer.setRadius(
                context.resources.getDimensionPixelSize(
                    R.dimen.menu_preview_radius
                ).toFloat()
            )
        }



        addItem(
            R.drawable.ic_3_menu_add_tab, R.string.web_browser_open_new_panel,
            false, false, false
        ) {
            onNewTabClicked(dismissCallback)
        }

        addItem(
            if (isReadLater) R.drawable.ic_read_later_selected else R.drawable.ic_read_later_default,
            R.string.favorites_read_later_add_article,
            false, false, false
        ) {
            onFavoriteClicked(dismissCallback)
        }

        // The URL is read once here; if it is null when the menu opens, no share item is shown.
        flowHandler?.let { handler ->
            view.getActualUrl().value?.let { url ->
                addItem(
                    R.drawable.ic_3_menu_share, R.string.menu_share,
                    false, false, false
                ) {
                    onShareClicked(
                        flowHandler = handler,
                        url = url,
                        dismissCallback = dismissCallback
                    )
                }
            }
        }

    }

}
