package cz.obrirel.emailclient.userreport.view

import cz.obrirel.emailclient.uiflow.IUiFlowController

class UserReportViewActions(val flowController: IUiFlowController) : IUserReportViewActions {

    override fun onBack() {
        // Back navigation is left entirely to the flow controller.
        flowController.back()
    }
}
