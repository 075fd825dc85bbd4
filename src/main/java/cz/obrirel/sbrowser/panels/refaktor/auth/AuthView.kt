/*
 * A PreviewView that keeps the base setup but trims it. After the base init, the panel view loses
 * its history updater, web auth handler and translator manager. The address bar stays invisible
 * whatever URL arrives, and the view loads no initial URL itself.
 */
package cz.obrirel.sbrowser.panels.refaktor.auth

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.BottomNavigationBaseBehavior
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewCallback
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewState
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewView
import cz.obrirel.sbrowser.panels.refaktor.preview.bottombar.PanelPreviewBottomBar
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.BrowserViewModel
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler
import androidx.activity.result.ActivityResultCaller

class AuthView(
    context: Context,
    caller: ActivityResultCaller,
    actionListener: PreviewCallback,
    state: PreviewState,
    viewModel: BrowserViewModel,
    readLaterViewModel: ReadLaterViewModel,
    coordinatedLayout: CoordinatorLayout,
    bottomBarBehavior: BottomNavigationBaseBehavior<FrameLayout>,
    flowHandler: CompositeFlowHandler?,
) : PreviewView(
    context,
    caller,
    actionListener,
    state,
    viewModel,
    readLaterViewModel,
    coordinatedLayout,
    bottomBarBehavior,
    flowHandler
) {

    override fun initPanel() {
        super.initPanel()

        with(panelView) {
            // Set after super.initPanel() so these nulls replace whatever the base init assigned.
            historyUpdater = null
            webAuthHandler = null
            translatorManager = null
        }
    }

    override fun createNavigationBar(): PanelPreviewBottomBar {
        return super.createNavigationBar()
    }

    override fun updateAddressBar(url: String?, forceShow: Boolean) {
        // Ignores url and forceShow; INVISIBLE still keeps the bar's layout space, unlike GONE.
        addressBar.visibility = View.INVISIBLE
    }

    /**
     * Empty, so popupMessage is ignored and nothing is loaded here.
     */
    override fun loadInitUrl(popupMessage: Message?) {

    }
}
