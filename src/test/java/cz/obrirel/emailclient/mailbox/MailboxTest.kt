package cz.obrirel.emailclient.mailbox

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import cz.obrirel.auth.SignInFlow
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.EmailHost
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NContactVector
import cz.obrirel.emailclient.emaildetail.EmailDetailFragment
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.widget.ContactInput
import cz.obrirel.emailclient.write.WriteFragment
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.uiflow.UiFlowController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The mailbox: the signed-in user's inbox lists its messages on the home screen, and a tap opens one. */
@RunWith(RobolectricTestRunner::class)
class MailboxTest {
    /** The host app's screen that holds the e-mail client, as the browser's e-mail activity does. */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTENT })
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().add(CONTENT, EmailClientFragment(), "EmailClientFragment.TAG").commitNow()
            }
        }
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The signed-in user's e-mail client on the host's screen; [subject] waits in their Inbox. */
    private fun openHome(subject: String): HostActivity {
        SignInFlow.prepare()
        SignInFlow.signIn()
        val app = RuntimeEnvironment.getApplication()
        EmailHost.start(app)
        val user = runBlocking { SignInFlow.manager.getAccounts() }.single { it.userId == 42 }

        // A message to the user's own address arrives in their Inbox (the mail core knows the address).
        val address = "jan.novak@mail.example"
        runBlocking {
            val mailbox = Inbox(user.userId, address)
            val repository = EmailClientApplication.emailRepository
            val draft = repository.createDraft(mailbox, NContact.contactFromString(address), "")
            draft.setSubject(subject)
            draft.setTo(NContactVector.from(listOf(NContact.contactFromString(address))))
            draft.setBody("Shall we meet at noon?", false)
            repository.sendMessage(mailbox, draft)
        }

        // The login result reaches the e-mail client as the host's result handler hands it on.
        EmailClientApplication.accountManager.onUserLoggedIn(user, null)
        SignInFlow.idleUntil { EmailClientApplication.inboxManager.activeInboxState.value is InboxState.Data }
        assertEquals(address, (EmailClientApplication.inboxManager.activeInboxState.value as InboxState.Data).inbox.inboxEmail)

        return Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    @Test
    fun theInboxListsItsMessagesAndATapOpensOne() {
        val activity = openHome("Lunch on Friday")
        var row: View? = null
        SignInFlow.idleUntil {
            val list = activity.findViewById<View>(R.id.messageList)
            row = list?.let { views(it) }?.firstOrNull { it is TextView && it.text.toString() == "Lunch on Friday" }
            row != null
        }
        assertNotNull("no message listed", row)

        // Tapping the row opens the message.
        var item: View = row!!
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        var detail: EmailDetailFragment? = null
        SignInFlow.idleUntil {
            val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
            detail = home.childFragmentManager.findFragmentByTag(UiFlowController.TAG_EMAIL_DETAIL) as? EmailDetailFragment
            detail?.view?.let { views(it) }?.any { it is TextView && it.text.toString().contains("Shall we meet at noon?") } == true
        }
        assertNotNull("the message did not open", detail)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, detail!!.view?.let { views(it) }?.any { it is TextView && it.text.toString() == "Lunch on Friday" })
    }

    @Test
    fun aMessageWrittenOnTheWriteScreenIsSent() {
        val activity = openHome("Agenda")
        val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
        // The folder is shown once its messages are listed.
        SignInFlow.idleUntil { views(activity.window.decorView).any { it is TextView && it.text.toString() == "Agenda" } }
        activity.findViewById<View>(R.id.newMessageButton).performClick()
        var write: View? = null
        SignInFlow.idleUntil {
            write = (home.childFragmentManager.findFragmentByTag(UiFlowController.TAG_WRITE) as? WriteFragment)?.view
            write?.findViewById<View>(R.id.recipients) != null
        }

        write!!.findViewById<ContactInput>(R.id.recipients).insertContact(NContact.contactFromString("eva@mail.example"), false)
        write!!.findViewById<EditText>(R.id.subjectInput).setText("Minutes of the meeting")
        val toolbar = write!!.findViewById<Toolbar>(R.id.toolbar)
        SignInFlow.idleUntil { toolbar.menu.findItem(R.id.sendMessage) != null }
        toolbar.menu.performIdentifierAction(R.id.sendMessage, 0)

        val inbox = (EmailClientApplication.inboxManager.activeInboxState.value as InboxState.Data).inbox
        fun sent() = runBlocking { EmailClientApplication.emailRepository.loadMessages(inbox, NLabel.FOLDER_ID_SENT, 0, Long.MAX_VALUE, 50, false) }
            .messages.getItems().filter { it.subject == "Minutes of the meeting" }
        SignInFlow.idleUntil { sent().isNotEmpty() }
        assertEquals("eva@mail.example", sent().single().getTo().at(0).email)
    }

    private companion object {
        const val CONTENT = 0x0EA1
    }
}
