package cz.obrirel.emailclient.userreport

import cz.obrirel.di.scope.obtain
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.EmailHost
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.userreport.viewmodel.UserReportViewModel
import cz.obrirel.emailclient.userreport.viewmodel.ReportType
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A problem report goes out as a message to the support address, from the user's inbox. */
@RunWith(RobolectricTestRunner::class)
class UserReportTest {
    @Test
    fun aProblemReportIsSentToTheSupportAddress() {
        val app = RuntimeEnvironment.getApplication()
        EmailHost.start(app)
        val scope = EmailClientApplication.appScope
        val inbox = Inbox(5, "user@mail.example")
        val repository = EmailClientApplication.emailRepository
        val model = UserReportViewModel(
            app, inbox, "", ReportType.ProblemReport,
            UserReportDataProvider(app, scope.obtain(), scope.obtain(), scope.obtain(), scope.obtain(), scope.obtain(), repository, scope.obtain(), scope.obtain()),
            repository,
            scope.obtain(), scope.obtain(), scope.obtain(), scope.obtain(),
        )
        model.setMessage("The inbox does not load.")
        model.sendReport()

        val sent: NMessage = runBlocking {
            withTimeout(10_000) {
                while (repository.loadFolder(inbox, NLabel.FOLDER_ID_SENT)?.messageCount != 1) {
                    kotlinx.coroutines.delay(50)
                }
                repository.loadMessages(inbox, NLabel.FOLDER_ID_SENT, 0, Long.MAX_VALUE, 10, false).messages.getItems().single()
            }
        }
        assertEquals("reports@mail.example", sent.getTo().at(0).email)
        assertEquals(app.getString(cz.obrirel.emailclient.R.string.emailclient_user_report_subject), sent.subject)
    }
}
