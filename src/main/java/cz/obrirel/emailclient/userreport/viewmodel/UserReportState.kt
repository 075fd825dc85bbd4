/*
 * Progress states of sending a report: in flight, then done.
 */
package cz.obrirel.emailclient.userreport.viewmodel

sealed class UserReportState {
    object Sending : UserReportState()
    object Success : UserReportState()
}
