/*
 * Draws the menu with Jetpack Compose and reports its scroll state to the app. The base view
 * receives the theme manager. createContent wraps MenuContent in a surface with square start-side
 * corners, and propagateScrollState reports under the Menu view id.
 */
package cz.obrirel.emailclient.menu.view

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel
import cz.obrirel.emailclient.mvvm.ComposeBindableView
import cz.obrirel.emailclient.theme.IThemeManager

/**
 * An implementation of [IMenuView] using [ComposeBindableView]
 */
class MenuComposeView(
    themeManager: IThemeManager,
    private val scrollListenerProperty: AppScrollListenerProperty,
) : ComposeBindableView<IMenuViewModel, IMenuViewActions>(themeManager), IMenuView {

    override val scrollViewId: EmailAppView = EmailAppView.Menu

    override fun propagateScrollState() {
        // Always reports offsets of 0 and 0, whatever the menu's actual scroll position.
        scrollListenerProperty.get().onScrolled(scrollViewId, 0, 0)
    }

    @Composable
    override fun createContent(viewModel: IMenuViewModel, actions: IMenuViewActions?) {
        // Large shape with square corners on the start side
        Surface(
            shape = MaterialTheme.shapes.large.copy(topStart = CornerSize(0.dp), bottomStart = CornerSize(0.dp)),
            color = LocalEmailColors.current.surface,
        ) {
            // The non-null assertion means content must only be created after actions are
            // supplied; a null value throws NullPointerException.
            MenuContent(
                viewModel,
                actions!!
            )
        }
    }
}
