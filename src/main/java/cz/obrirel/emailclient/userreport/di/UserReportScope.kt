/*
 * Defines the fragment scope for the user report screen, registering the view, view model and view
 * actions as singletons within it. The view model is built through an androidx ViewModelProvider
 * owned by the fragment, so the stored instance outlives configuration changes and the factory
 * runs only when no instance is held yet. Its inputs come from the fragment arguments written by
 * UserReportFragment.createInstance. View actions resolve to the fragment itself, so the view's
 * callbacks reach the fragment.
 */
package cz.obrirel.emailclient.userreport.di

import cz.obrirel.di.scope.obtain
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters
import cz.obrirel.di.scope.fragmentScope
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.userreport.UserReportFragment
import cz.obrirel.emailclient.userreport.view.IUserReportView
import cz.obrirel.emailclient.userreport.view.IUserReportViewActions
import cz.obrirel.emailclient.userreport.view.UserReportView
import cz.obrirel.emailclient.userreport.viewmodel.IUserReportViewModel
import cz.obrirel.emailclient.userreport.viewmodel.ReportType
import cz.obrirel.emailclient.userreport.viewmodel.UserReportViewModel

val userReportScope: FragmentScopeDefinition<UserReportFragment> = fragmentScope<UserReportFragment> {
  singleton<IUserReportView> {
    createView(this, it)
  }
  singleton<IUserReportViewModel> {
    // this@fragmentScope passes the scope definition along so the factory can look up the fragment
    // that owns this scope.
    createViewModel(this@fragmentScope, this, it)
  }

  singleton<IUserReportViewActions> {
    createViewActions(this@fragmentScope, this, it)
  }
}

private fun createView(scope: Scope, parameters: ScopeParameters): UserReportView {
  return UserReportView(
    themeManager = scope.obtain(),
    scrollListenerProperty = scope.obtain(),
  )
}

private fun createViewModel(
  fragmentScopeDefinition: FragmentScopeDefinition<UserReportFragment>,
  scope: Scope,
  parameters: ScopeParameters
): IUserReportViewModel {
  val fragment = fragmentScopeDefinition.getFragment(scope)
  // The factory is consulted only when the fragment's store has no instance for the requested
  // class, so the arguments are read once per stored view model and not on later lookups.
  val viewModelProvider = ViewModelProvider(
    owner = fragment,
    factory = object : ViewModelProvider.Factory {
      @Suppress("UNCHECKED_CAST", "DEPRECATION")
      override fun <V : ViewModel> create(modelClass: Class<V>): V {
        // Report parameters are read from the fragment arguments
        val inbox = fragmentScopeDefinition.getFragment(scope).arguments?.let { arguments ->
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable(UserReportFragment.EXTRA_INBOX, Inbox::class.java)
          } else {
            arguments.getParcelable<Inbox>(UserReportFragment.EXTRA_INBOX)
          }
        }
        val logFilePath = fragmentScopeDefinition.getFragment(scope).arguments?.getString(
          UserReportFragment.EXTRA_LOG
        ) ?: ""
        val reportType = fragmentScopeDefinition.getFragment(scope).arguments?.let { arguments ->
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable(UserReportFragment.EXTRA_REPORT_TYPE, ReportType::class.java)
          } else {
            arguments.getParcelable<ReportType>(UserReportFragment.EXTRA_REPORT_TYPE)
          }
        } ?: ReportType.ProblemReport
        // inbox!! throws if the arguments are null or lack an inbox. The remaining parameters are
        // resolved from the scope by the constructor's parameter types.
        return UserReportViewModel(
          scope.obtain(),
          inbox!!,
          logFilePath,
          reportType,
          scope.obtain(),
          scope.obtain(),
          scope.obtain(),
          scope.obtain(),
          scope.obtain(),
          scope.obtain()
        ) as V
      }
    }
  )
  // The request uses the concrete UserReportViewModel class, which is the type the factory
  // returns, so the unchecked cast to V holds.
  val viewModel = viewModelProvider[UserReportViewModel::class.java]
  return viewModel
}

private fun createViewActions(
  fragmentScopeDefinition: FragmentScopeDefinition<UserReportFragment>,
  scope: Scope,
  parameters: ScopeParameters
): IUserReportViewActions {
  // The fragment implements IUserReportViewActions, so the scoped view actions are the fragment
  // itself.
  return fragmentScopeDefinition.getFragment(scope)
}
