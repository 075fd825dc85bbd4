/*
 * Shows the duplicate inbox help screen on a themed surface and reports a zero scroll position for
 * it to the app scroll listener.
 */
package cz.obrirel.emailclient.faq.view

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.faq.viewmodel.IDuplicateInboxHelpViewModel
import cz.obrirel.emailclient.mvvm.ComposeBindableView
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.ui.theme.EmailTheme

class DuplicateInboxHelpView(themeManager: IThemeManager,
                             private val scrollListenerProperty: AppScrollListenerProperty)
    : ComposeBindableView<IDuplicateInboxHelpViewModel, IDuplicateInboxHelpViewActions>(themeManager),
    IDuplicateInboxHelpView {

    override val scrollViewId: EmailAppView = EmailAppView.FaqDuplicateInboxes

    override fun propagateScrollState() {
        // The listener is read from the property on each call, and both offsets are always zero.
        scrollListenerProperty.get().onScrolled(scrollViewId, 0, 0)
    }

    @Composable
    override fun createContent(viewModel: IDuplicateInboxHelpViewModel,
                               actions: IDuplicateInboxHelpViewActions?) {
        Surface(color = EmailTheme.colors.surface) {
            // The non-null assertion throws if actions is null, so content must be composed only
            // after actions are bound.
            DuplicateInboxHelpScreen(viewModel, actions!!)
        }

    }

}
