/*
 * Sends user report screen actions to the UI flow controller. Back goes back, three help topics
 * open web addresses held on UserReportFragment, and duplicate-notification help uses its own
 * controller flow.
 */
package cz.obrirel.emailclient.userreport.view

import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.emailclient.userreport.UserReportFragment

class UserReportViewActions(val flowController: IUiFlowController) : IUserReportViewActions {

    override fun onBack() {
        flowController.back()
    }

    override fun showHelpForgottenPassword() {
        flowController.openWebUrl(UserReportFragment.URL_FORGOTTEN_PASSWORD)
    }

    override fun showHelpMailerDaemon() {
        flowController.openWebUrl(UserReportFragment.URL_MAILER_DAEMON)
    }

    override fun showHelpSpam() {
        flowController.openWebUrl(UserReportFragment.URL_SPAM)
    }

    override fun showHelpDuplicateNotifications() {
        flowController.openDuplicateInboxHelp()
    }
}
