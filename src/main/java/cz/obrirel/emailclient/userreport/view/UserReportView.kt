/*
 * Renders the user report screen with Compose inside a Surface coloured from the current email
 * colours. The theme manager is passed to the base class. Scroll state is reported under the
 * UserReport view id through the injected scroll listener property, which is read on each
 * propagation.
 */
package cz.obrirel.emailclient.userreport.view

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.mvvm.ComposeBindableView
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.userreport.view.widgets.UserReportScreen
import cz.obrirel.emailclient.userreport.viewmodel.IUserReportViewModel

/**
 * UserReport view implemented using Jetpack Compose.
 */
class UserReportView(
  themeManager: IThemeManager,
  private val scrollListenerProperty: AppScrollListenerProperty,
) : ComposeBindableView<IUserReportViewModel, IUserReportViewActions>(themeManager), IUserReportView {

  /**
   * Scroll view ID.
   */
  override val scrollViewId: EmailAppView = EmailAppView.UserReport

  /**
   * Propagate scroll state to observers.
   */
  override fun propagateScrollState() {
    // Both trailing arguments are fixed at 0, so every propagation sends the same values whatever
    // the screen's content.
    scrollListenerProperty.get().onScrolled(scrollViewId, 0, 0)
  }

  //----------------------------------------------------------------------------
  // Compose
  //----------------------------------------------------------------------------

  @Composable
  override fun createContent(
    viewModel: IUserReportViewModel,
    viewActions: IUserReportViewActions?
  ) {
    // The colour is read from LocalEmailColors at composition time, so it follows whatever email
    // colours are provided higher in the tree.
    Surface(color = LocalEmailColors.current.surface) {
      // viewActions!! throws if content is composed while no view actions are bound, since
      // UserReportScreen takes a non-null value.
      UserReportScreen(viewModel, viewActions!!)
    }
  }
}
