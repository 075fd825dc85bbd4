/*
 * Exercises the user report in two ways. First, it builds the report view model directly and waits
 * for the report to land in the inbox's Sent folder. Second, it opens the report screen from the
 * host's menu and waits for a frequent-problem help text. Both tests wait by polling: one with
 * coroutine delays under a timeout, the other through idleUntil with a Compose text scan.
 */
package cz.obrirel.emailclient.userreport

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.obrirel.auth.SignInFlow
import cz.obrirel.di.scope.obtain
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.EmailHost
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.uiflow.UiFlowController
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.userreport.viewmodel.UserReportViewModel
import cz.obrirel.emailclient.userreport.viewmodel.ReportType
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A problem report goes out as a message to the support address, from the user's inbox; the report
 * screen, opened from the menu, leads to the help on frequent problems.
 */
@RunWith(RobolectricTestRunner::class)
class UserReportTest {
    @Test
    fun aProblemReportIsSentToTheSupportAddress() {
        val app = RuntimeEnvironment.getApplication()
        EmailHost.start(app)
        val scope = EmailClientApplication.appScope
        val inbox = Inbox(5, "user@mail.example")
        val repository = EmailClientApplication.emailRepository
        // The remaining dependencies are obtained from the app scope, each typed by its parameter.
        // The same repository goes to both the data provider and the model, so the sent message
        // can be read back from it.
        val model = UserReportViewModel(
            app, inbox, "", ReportType.ProblemReport,
            UserReportDataProvider(app, scope.obtain(), scope.obtain(), scope.obtain(), scope.obtain(), scope.obtain(), repository, scope.obtain(), scope.obtain()),
            repository,
            scope.obtain(), scope.obtain(), scope.obtain(), scope.obtain(),
        )
        model.setMessage("The inbox does not load.")
        model.sendReport()

        // Sending completes asynchronously, so the Sent folder is polled every 50 ms until it
        // holds exactly one message. A null folder keeps the loop going, and after 10 s
        // withTimeout throws and fails the test.
        val sent: NMessage = runBlocking {
            withTimeout(10_000) {
                while (repository.loadFolder(inbox, NLabel.FOLDER_ID_SENT)?.messageCount != 1) {
                    kotlinx.coroutines.delay(50)
                }
                // single() also fails if more than one message comes back.
                repository.loadMessages(inbox, NLabel.FOLDER_ID_SENT, 0, Long.MAX_VALUE, 10, false).messages.getItems().single()
            }
        }
        // The first recipient must be the support address, and the subject must be the app's
        // report subject string rather than the user's text.
        assertEquals("reports@mail.example", sent.getTo().at(0).email)
        assertEquals(app.getString(cz.obrirel.emailclient.R.string.emailclient_user_report_subject), sent.subject)
    }

    /** The texts of the Compose content under [view]. */
    private fun composeTexts(view: View?): List<String> {
        // These are local recursive flatteners of the view tree and the semantics tree, each
        // listing a node before its children.
        fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        // Compose gets no frames under Robolectric, so pending snapshot changes are applied and
        // each root is measured and laid out before its semantics are read. A null view yields an
        // empty list.
        Snapshot.sendApplyNotifications()
        return view?.let { views(it) }.orEmpty().filterIsInstance<ViewRootForTest>()
            .onEach { it.measureAndLayoutForTest() }
            .flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
    }

    @Test
    fun theReportScreenFromTheMenuExplainsDuplicateNotifications() {
        val app = RuntimeEnvironment.getApplication()
        EmailHost.signIn(app, "Welcome")
        val activity = Robolectric.buildActivity(EmailHost.HostActivity::class.java).setup().get()
        SignInFlow.clickComposeText(activity, app.getString(R.string.emailclient_menu_report_problem))
        // The report screen's frequent problems: the first opens its help.
        SignInFlow.clickComposeText(activity, app.getString(R.string.emailclient_problem_duplicate_notifications))

        val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
        // The help view is looked up again on each call, since the help fragment exists only after
        // the click has been handled.
        val help = { home.childFragmentManager.findFragmentByTag(UiFlowController.TAG_DUPLICATE_INBOX_HELP)?.view }
        val message = app.getString(R.string.emailclient_faq_duplicate_notifications_message)
        SignInFlow.idleUntil { message in composeTexts(help()) }
        assertTrue(message in composeTexts(help()))
    }
}
