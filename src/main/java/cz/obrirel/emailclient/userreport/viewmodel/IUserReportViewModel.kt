/*
 * Declares what a user report screen reads and drives: report type, send progress, diagnostic data
 * and form fields as flows, plus message editing and sending.
 */
package cz.obrirel.emailclient.userreport.viewmodel

import kotlinx.coroutines.flow.SharedFlow

import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IUserReportViewModel : IViewModel {

    val reportType: ReportType
    val state: SharedFlow<UserReportState>
    val diagnosticDataModel: StateFlow<DiagnosticDataModel?>

    val email: StateFlow<String>
    val message: StateFlow<String>
    val diagnosticData: StateFlow<String>
    val isValidationEnabled: StateFlow<Boolean>

    fun setMessage(message: String)

    fun sendReport()
}
