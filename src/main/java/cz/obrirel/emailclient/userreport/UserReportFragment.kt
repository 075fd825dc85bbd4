/*
 * Hosts the user report screen and implements its view actions, so callbacks from the view come
 * back to this fragment. The view model, view, view actions and flow controller are fetched again
 * from the fragment's scope on every property read rather than cached. Each action forwards to the
 * flow controller, either to go back or to open a help destination. createInstance packs the
 * inbox, report type and log into the fragment arguments, which the scope's view model factory
 * reads later.
 */
package cz.obrirel.emailclient.userreport

import cz.obrirel.di.scope.obtain
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.emailclient.userreport.view.IUserReportView
import cz.obrirel.emailclient.userreport.view.IUserReportViewActions
import cz.obrirel.emailclient.userreport.viewmodel.IUserReportViewModel
import cz.obrirel.emailclient.userreport.viewmodel.ReportType
import cz.obrirel.kommons.kexts.withArgs

class UserReportFragment :
  BaseScrollableFragment<IUserReportViewModel, IUserReportViewActions>(),
  IUserReportViewActions {

  /**
   * If getScope() returns null this yields null, and each navigation action below does nothing.
   */
  private val flowController: IUiFlowController?
    get() = getScope()?.obtain()

  override val viewModel: IUserReportViewModel?
    get() = getScope()?.obtain()

  override val viewActions: IUserReportViewActions?
    get() = getScope()?.obtain()

  override val scrollableBindableView: IUserReportView?
    get() = getScope()?.obtain()

  /**
   * Returns the same scoped view object as scrollableBindableView, so both base class paths bind
   * one instance.
   */
  override val bindableView get() = scrollableBindableView

  companion object {
    const val EXTRA_INBOX = "inbox"
    const val EXTRA_LOG = "log"
    const val EXTRA_REPORT_TYPE = "reportType"

    internal const val URL_FORGOTTEN_PASSWORD = "https://help.example/cz/login/jak-na-zapomenute-heslo/"
    internal const val URL_MAILER_DAEMON = "https://help.example/cz/email/vracene-chybove-zpravy-mailer-daemon/"
    internal const val URL_SPAM = "https://help.example/cz/email/nevyzadana-posta-a-spam/"

    /**
     * These keys must match what createViewModel reads. The inbox is required there because it is
     * dereferenced with !!, while a missing report type falls back to ProblemReport and a missing
     * log to an empty string.
     */
    fun createInstance(inbox: Inbox, reportType: ReportType, log: String): UserReportFragment {
      return UserReportFragment().withArgs {
        putParcelable(EXTRA_INBOX, inbox)
        putParcelable(EXTRA_REPORT_TYPE, reportType)
        putString(EXTRA_LOG, log)
      }
    }
  }

  //----------------------------------------------------------------------------
  // IUserReportViewActions
  //----------------------------------------------------------------------------

  override fun onBack() {
    flowController?.back()
  }

  override fun showHelpForgottenPassword() {
    flowController?.openWebUrl(URL_FORGOTTEN_PASSWORD)
  }

  override fun showHelpMailerDaemon() {
    flowController?.openWebUrl(URL_MAILER_DAEMON)
  }

  override fun showHelpSpam() {
    flowController?.openWebUrl(URL_SPAM)
  }

  override fun showHelpDuplicateNotifications() {
    // Unlike the other help actions, this one uses a dedicated flow controller route instead of
    // opening a web address.
    flowController?.openDuplicateInboxHelp()
  }
}
