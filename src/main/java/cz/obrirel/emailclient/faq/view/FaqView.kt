/*
 * Hosts the FAQ Compose screen inside the app's bindable-view framework. createContent wraps
 * FaqScreen in a Surface tinted with the theme's surface colour. propagateScrollState reports this
 * view to the shared scroll listener under the Faq id.
 */
package cz.obrirel.emailclient.faq.view

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.faq.viewmodel.IFaqViewModel
import cz.obrirel.emailclient.mvvm.ComposeBindableView
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.ui.theme.EmailTheme

class FaqView(
    themeManager: IThemeManager,
    private val scrollListenerProperty: AppScrollListenerProperty
) : ComposeBindableView<IFaqViewModel, IFaqViewActions>(themeManager), IFaqView {

    override val scrollViewId: EmailAppView = EmailAppView.Faq

    /**
     * Always sends zero for both dy and totalScroll, whatever the column's real scroll position
     * is.
     */
    override fun propagateScrollState() {
        scrollListenerProperty.get().onScrolled(
            scrollViewId,
            dy = 0,
            totalScroll = 0
        )
    }

    @Suppress("FunctionName", "Indentation")
    @Composable
    override fun createContent(viewModel: IFaqViewModel, viewActions: IFaqViewActions?) {
        Surface(color = EmailTheme.colors.surface) {
            FaqScreen(
                viewModel = viewModel,
                viewActions = viewActions!!
            )
        }
    }
}
