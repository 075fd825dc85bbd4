package cz.obrirel.emailclient.userreport.viewmodel

import kotlinx.coroutines.flow.SharedFlow

import cz.obrirel.kommons.mvvm.IViewModel
import unnamed.oia

/**
 * Only the message has a setter here. The other values are exposed for reading only.
 */
interface IUserReportViewModel : IViewModel {

    val reportType: ReportType
    val state: SharedFlow<UserReportState?>
    val diagnosticDataModel: oia<DiagnosticDataModel?>

    val email: oia<String>
    val message: oia<String>
    val diagnosticData: oia<Boolean>
    val isValidationEnabled: oia<Boolean>

    fun setMessage(message: String)

    fun sendReport()
}
