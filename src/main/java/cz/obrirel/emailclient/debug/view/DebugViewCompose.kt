package cz.obrirel.emailclient.debug.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import cz.obrirel.emailclient.debug.controller.DebugSection
import cz.obrirel.emailclient.debug.controller.DebugViewController
import cz.obrirel.emailclient.debug.controller.IDebugViewController
import cz.obrirel.emailclient.debug.view.screen.DebugScreen
import cz.obrirel.emailclient.debug.viewmodel.IDebugViewModel
import cz.obrirel.emailclient.mvvm.ComposeBindableView
import cz.obrirel.emailclient.theme.IThemeManager

/**
 * DebugView implementation using Jetpack Compose.
 *
 * @param themeManager Theme manager for styling (inherited from ComposeBindableView)
 */
class DebugViewCompose(themeManager: IThemeManager) :
    ComposeBindableView<IDebugViewModel, IDebugViewActions>(themeManager), IDebugView {

    /**
     * Compose content implementation.
     *
     * Creates the debug screen with controller-based navigation.
     *
     * @param viewModel The debug ViewModel
     * @param actions The debug actions interface
     */
    @Composable
    override fun createContent(viewModel: IDebugViewModel, actions: IDebugViewActions?) {
        // The screen cannot work without actions, so a missing binding fails here instead of
        // rendering.
        if (actions == null) {
            throw IllegalStateException("Missing IDebugViewActions for DebugView")
        }

        // Create controller for debug view navigation
        val controller: IDebugViewController = remember { DebugViewController() }
        // remember keeps one controller across recompositions, and a change of section triggers
        // recomposition.
        val currentSection by controller.currentSection.collectAsState()

        // Main is the only section handled, so each new DebugSection needs its own branch.
        when (currentSection) {
            DebugSection.Main -> DebugScreen(
                viewModel,
                actions,
                controller
            )
        }
    }
}
