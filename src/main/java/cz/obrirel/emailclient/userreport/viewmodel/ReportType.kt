/*
 * Kinds of user report; parcelable so the value can travel in bundles.
 */
package cz.obrirel.emailclient.userreport.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ReportType : Parcelable {
    ProblemReport,
    Feedback,
}
