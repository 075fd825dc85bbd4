/*
 * Hosts Jetpack Compose content as a bindable view: createView returns a ComposeView that applies
 * the theme and renders whatever is currently bound, while bind and unbind swap the view model and
 * actions held in a Compose state. Because that state is observable, binding after the view is
 * created recomposes the content, and unbinding leaves the themed container empty. Subclasses
 * supply the actual UI through createContent and may force dark mode.
 */
package cz.obrirel.emailclient.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.kommons.mvvm.IBindableView
import cz.obrirel.kommons.mvvm.IViewActions
import cz.obrirel.kommons.mvvm.IViewModel
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LifecycleOwner

abstract class ComposeBindableView<V : IViewModel, A : IViewActions>(
    private val themeManager: IThemeManager
) : IBindableView<V, A> {

    open val isDarkModeForced: Boolean = false

    /**
     * Null while unbound; reading it inside composition subscribes to it, so bind and unbind
     * trigger recomposition.
     */
    private val _bindComponents: MutableState<BindComponents?> = mutableStateOf(null)

    @Composable
    abstract fun createContent(viewModel: V, viewActions: A?)

    @Composable
    private fun ViewContent() {
        _bindComponents.value?.run {
            createContent(viewModel, viewActions)
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?
    ): View {
        return ComposeView(inflater.context).apply {
            // Composition is torn down when the view's lifecycle owner is destroyed, not when the
            // view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                val isDarkMode = isDarkModeForced || isSystemInDarkTheme()
                EmailTheme(themeManager.getTheme(isDarkMode)) {
                    ViewContent()
                }
            }
        }
    }

    override fun bind(viewModel: V, viewActions: A?, lifecycleOwner: LifecycleOwner) {
        _bindComponents.value =
            BindComponents(viewModel, viewActions)
    }

    override fun unbind(lifecycleOwner: LifecycleOwner) {
        _bindComponents.value = null
    }

    inner class BindComponents(val viewModel: V, val viewActions: A?)
}
