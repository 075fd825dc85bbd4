package cz.obrirel.sbrowser.panels.refaktor.browserhistory

import android.view.View
import android.widget.PopupWindow
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme

class BrowserHistoryPopUp : ComposablePopUp() {

    fun show(
        anchor: View,
        browserHistory: BrowserHistoryState,
        onItemClicked: (BrowserWebHistoryItem) -> Unit,
        onActionClicked: ((Int) -> Unit)? = null,
    ) {
        // Declared before the callbacks so they can capture it. It is set only after the popup is
        // shown, and until then dismiss calls do nothing.
        var popUpWindow: PopupWindow? = null

        // Wrap the onActionClicked callback to also dismiss the popup
        val wrappedOnActionClicked: ((Int) -> Unit)? = onActionClicked?.let { originalCallback ->
            { index: Int ->
                originalCallback(index)
                popUpWindow?.dismiss()
            }
        }

        val context = anchor.context

        // The speed dial section needs both a speed navigation item and an action callback.
        val hasSpeedNavigation = browserHistory.speedNavigationItem != null
            && wrappedOnActionClicked != null
        // The stack layout is used only on phones, and only when actions are provided.
        val shouldUseStackLayout = !ActionBarConfig.isTablet(context)
            && wrappedOnActionClicked != null// phone

        val composeView = ComposeView(context).apply {
            setContent {
                AppSeznamTheme {
                    // Capped at 85% of the screen height, e.g. an 800dp screen gives at most
                    // 680dp.
                    val maxHeight = LocalConfiguration.current.screenHeightDp * 0.85f

                    BrowserHistoryContent(
                        modifier = Modifier
                            .heightIn(max = maxHeight.dp)
                            .wrapContentHeight()
                            .width(262.dp),
                        history = browserHistory,
                        hasSpeedDial = hasSpeedNavigation,
                        isStackLayout = shouldUseStackLayout,
                        onItemClicked = { item ->
                            onItemClicked(item)
                            popUpWindow?.dismiss()
                        },
                        onActionClicked = wrappedOnActionClicked,
                    )
                }
            }
        }

        // Assigning here lets both click handlers close this popup.
        popUpWindow = showPopupWithComposableContent(anchor, composeView)
    }
}
