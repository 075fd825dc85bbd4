/*
 * Drives the e-mail client end to end. EmailHost.signIn signs a user in and sends a first message
 * to their own address, and HostActivity then shows the client's home fragment. openHome,
 * openMessage, send and listed are shared steps, and views flattens a view tree so tests can find
 * rows by their text. Loading mail and switching screens happen asynchronously, so each step waits
 * with SignInFlow.idleUntil for the view or state it needs before acting. The home fragment's
 * children are found by UiFlowController tags. inbox must be set, by openHome or signIn, before
 * send is called.
 */
package cz.obrirel.emailclient.mailbox

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.auth.SignInFlow
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.EmailHost
import cz.obrirel.emailclient.app.AppScrollListener
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.attachment.AttachmentBuilder
import cz.obrirel.emailclient.attachment.AttachmentTempFileManager
import cz.obrirel.emailclient.attachment.downloader.AttachmentDownloader
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NContactVector
import cz.obrirel.emailclient.emaildetail.EmailDetailFragment
import cz.obrirel.emailclient.gallery.GalleryFragment
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.search.SearchFragment
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.widget.ContactInput
import cz.obrirel.emailclient.write.WriteFragment
import cz.obrirel.emailclient.server.AttachmentHostServer
import cz.obrirel.emailclient.uiflow.UiFlowController
import cz.obrirel.emailclient.utils.date.DateFormatter
import java.io.File
import java.net.URL
import java.util.Date
import kotlin.io.path.createTempDirectory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The mailbox: the signed-in user's inbox lists its messages on the home screen, a tap opens one,
 * its attachment opens in the gallery and downloads to the device, the menu opens another folder,
 * the folder's search finds messages, and the write screen sends a new message.
 */
@RunWith(RobolectricTestRunner::class)
class MailboxTest {
    /**
     * Depth first, each parent before its children. A group holding two text views gives [group,
     * text1, text2], and a plain view gives just itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The signed-in user's inbox. */
    private lateinit var inbox: Inbox

    /** The signed-in user's e-mail client on the host's screen; [subject] (with [attachment]) waits in their Inbox. */
    private fun openHome(subject: String, attachment: File? = null): EmailHost.HostActivity {
        val app = RuntimeEnvironment.getApplication()
        // The callback fills the draft before the first message is sent, so the body and any
        // attachment are part of that message.
        inbox = EmailHost.signIn(app, subject) { mailbox, draft ->
            draft.setBody("Shall we meet at noon?", false)
            if (attachment != null) {
                // The attachment is built from a file URI with the temp-file manager taken from
                // the application scope.
                val tempFiles = EmailClientApplication.appScope.obtain(AttachmentTempFileManager::class.java, "")
                EmailClientApplication.emailRepository.addAttachment(
                    mailbox, draft, AttachmentBuilder(app, tempFiles).createAttachment(Uri.fromFile(attachment)),
                )
            }
        }
        assertEquals("jan.novak@mail.example", inbox.inboxEmail)
        // The activity is built only after signIn has waited for an active inbox, so the home
        // fragment it adds starts with the user signed in.
        return Robolectric.buildActivity(EmailHost.HostActivity::class.java).setup().get()
    }

    /** Taps the listed message [subject] on the home screen and waits until the message screen shows it. */
    private fun openMessage(activity: EmailHost.HostActivity, subject: String): EmailDetailFragment {
        var row: View? = null
        // The list view may not exist yet, and its rows arrive after loading. The loop waits for a
        // TextView whose text equals the subject exactly.
        SignInFlow.idleUntil {
            val list = activity.findViewById<View>(R.id.messageList)
            row = list?.let { views(it) }?.firstOrNull { it is TextView && it.text.toString() == subject }
            row != null
        }
        assertNotNull("no message listed", row)

        // Tapping the row opens the message.
        var item: View = row!!
        // The text view is not clickable itself, so the loop climbs to the first ancestor with a
        // click listener, which is the row. If no ancestor has one, the cast throws at the root.
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        var detail: EmailDetailFragment? = null
        // A found fragment is not enough: the loop waits until the body text shows, meaning the
        // message has loaded.
        SignInFlow.idleUntil {
            val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
            detail = home.childFragmentManager.findFragmentByTag(UiFlowController.TAG_EMAIL_DETAIL) as? EmailDetailFragment
            detail?.view?.let { views(it) }?.any { it is TextView && it.text.toString().contains("Shall we meet at noon?") } == true
        }
        assertNotNull("the message did not open", detail)
        // Runs any main-thread work still queued, so the caller gets a settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        return detail!!
    }

    /** The user sends [subject] to [to] (their own address: it arrives in their Inbox too). */
    private fun send(subject: String, to: String) = runBlocking {
        // The draft is built with the user's own address.
        val draft = EmailClientApplication.emailRepository.createDraft(inbox, NContact.contactFromString(inbox.inboxEmail), "")
        draft.setSubject(subject)
        draft.setTo(NContactVector.from(listOf(NContact.contactFromString(to))))
        EmailClientApplication.emailRepository.sendMessage(inbox, draft)
    }

    /** The subjects the home screen's message list shows. */
    private fun listed(activity: EmailHost.HostActivity) =
        activity.findViewById<View>(R.id.messageList)?.let { views(it) }.orEmpty().mapNotNull { (it as? TextView)?.text?.toString() }

    @Test
    fun theInboxListsItsMessagesAndATapOpensOne() {
        val activity = openHome("Lunch on Friday")
        val detail = openMessage(activity, "Lunch on Friday")
        // The opened message also shows its subject.
        assertEquals(true, detail.view?.let { views(it) }?.any { it is TextView && it.text.toString() == "Lunch on Friday" })
    }

    @Test
    fun scrollingToTheEndOfAFullInboxListsEachMessageOnce() {
        val app = RuntimeEnvironment.getApplication()
        // Signs in before any screen exists, so all the messages are waiting before the list first
        // loads.
        inbox = EmailHost.signIn(app, "Message 0")
        // More than a page (20) waits in the Inbox, so the list pages on at its end.
        for (i in 1..20) send("Message $i", inbox.inboxEmail)
        val activity = Robolectric.buildActivity(EmailHost.HostActivity::class.java).setup().get()
        var list: RecyclerView? = null
        SignInFlow.idleUntil { list = activity.findViewById(R.id.messageList); "Message 0" in listed(activity) }
        val count = list!!.adapter!!.itemCount

        // Waits up to 3 s for the item count to change after scrolling to the end. The assertion
        // requires it to stay the same, so reaching the end must add no rows.
        list!!.scrollToPosition(count - 1)
        val end = System.currentTimeMillis() + 3_000
        SignInFlow.idleUntil { System.currentTimeMillis() > end || list!!.adapter!!.itemCount != count }
        assertEquals(count, list!!.adapter!!.itemCount)
    }

    @Test
    fun aTrailingCommaInRecipientsTextGivesNoEmptyContact() {
        // The client is set up before NContact is used.
        EmailHost.start(RuntimeEnvironment.getApplication())
        // The empty piece after the trailing comma yields no contact.
        assertEquals(listOf("eva@mail.example"), NContact.contactsFromString("eva@mail.example, ").map { it.email })
    }

    @Test
    fun theMenuOpensAnotherFolder() {
        val activity = openHome("Lunch on Friday")
        // This message goes to another address, so it shows in Sent but not in the Inbox list.
        send("Minutes", "eva@mail.example")
        SignInFlow.idleUntil { "Lunch on Friday" in listed(activity) }

        // "Sent" is the menu's Compose text for that folder, and clicking it switches the home
        // list to that folder.
        SignInFlow.clickComposeText(activity, "Sent")
        SignInFlow.idleUntil { "Minutes" in listed(activity) }
        assertTrue("Minutes" in listed(activity))
    }

    @Test
    fun openingTheMenuReportsTheMenusScrolling() {
        val activity = openHome("Lunch on Friday")
        SignInFlow.idleUntil { "Lunch on Friday" in listed(activity) }
        val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
        val reported = mutableListOf<EmailAppView>()
        // Records every view the home fragment reports scrolling for.
        home.appScrollListener = object : AppScrollListener() {
            override fun onScrolled(view: EmailAppView, dy: Int, totalScroll: Int) { reported += view }
        }

        home.openDrawerMenu()
        // The drawer slides in as its frames are drawn, which the host's screen here does not do: the loop draws them.
        val drawer = views(home.requireView()).filterIsInstance<DrawerLayout>().first()
        // computeScroll on each pass moves the drawer's settle animation forward until the menu
        // counts as open.
        SignInFlow.idleUntil { drawer.computeScroll(); home.isMenuOpened.value == true }
        assertEquals(true, home.isMenuOpened.value)
        // The list of reported views becomes the failure message.
        assertTrue(reported.toString(), EmailAppView.Menu in reported)
    }

    @Test
    fun anAttachmentOpensInTheGallery() {
        val file = File(createTempDirectory().toFile(), "notes.txt").apply { writeText("Budget: 200") }
        val activity = openHome("Notes", file)
        val detail = openMessage(activity, "Notes")
        var button: View? = null
        // The button appears only after the message's attachments are shown.
        SignInFlow.idleUntil { button = detail.view?.findViewById(R.id.openAttachmentButton); button != null }
        button!!.performClick()

        val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
        // Re-reads the gallery on each call, since the fragment is absent until the click takes
        // effect.
        val shown = {
            val gallery = home.childFragmentManager.findFragmentByTag(UiFlowController.TAG_GALLERY) as? GalleryFragment
            gallery?.view?.let { views(it) }.orEmpty().filter { it.id == R.id.attachmentName }.map { (it as TextView).text.toString() }
        }
        SignInFlow.idleUntil { shown().isNotEmpty() }
        assertEquals(listOf("notes.txt"), shown())
    }

    @Test
    fun theFoldersSearchListsTheMessagesThatMatch() {
        val activity = openHome("Lunch on Friday")
        // Another message in the inbox, which the query does not match.
        send("Invoice", inbox.inboxEmail)
        // Both messages must be listed first, so that "Invoice" being absent later shows the
        // search filtered it out.
        SignInFlow.idleUntil { listed(activity).containsAll(listOf("Lunch on Friday", "Invoice")) }
        val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
        val toolbar = home.childFragmentManager.findFragmentById(R.id.folderFragment)!!.requireView().findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's menu is filled in later, so the loop waits for the search item before
        // triggering it.
        SignInFlow.idleUntil { toolbar.menu.findItem(R.id.menu_search) != null }
        toolbar.menu.performIdentifierAction(R.id.menu_search, 0)
        var search: View? = null
        SignInFlow.idleUntil {
            search = (home.childFragmentManager.findFragmentByTag(UiFlowController.TAG_SEARCH) as? SearchFragment)?.view
            search?.findViewById<View>(R.id.searchInput) != null
        }

        // The query (words of the body) is sent with the keyboard's Enter.
        val input = search!!.findViewById<EditText>(R.id.searchInput)
        input.setText("at noon")
        // Only the key-down event is sent.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val listed = { views(search!!.findViewById(R.id.searchList)).mapNotNull { (it as? TextView)?.text?.toString() } }
        // The list shows the search's result once the previous rows (a blank search's) are replaced.
        SignInFlow.idleUntil { "Lunch on Friday" in listed() && "Invoice" !in listed() }
        assertTrue(listed().toString(), "Lunch on Friday" in listed() && "Invoice" !in listed())
    }

    @Test
    fun anAttachmentDownloadsFromTheMailHostToTheDevice() {
        // These bytes are compared with the saved file at the end.
        val content = "%PDF-1.4 minutes".toByteArray()
        val file = File(createTempDirectory().toFile(), "minutes.pdf").apply { writeBytes(content) }
        // use shuts the server down when the test ends, even on failure.
        AttachmentHostServer().use { host ->
            System.setProperty("semailkit.hostUrl", host.url())
            try {
                val activity = openHome("Minutes", file)
                // The mail host holds the sent message's file.
                val message = runBlocking { EmailClientApplication.emailRepository.loadMessages(inbox, NLabel.FOLDER_ID_INBOX, 0, Long.MAX_VALUE, 50, false) }
                    .messages.getItems().first { it.subject == "Minutes" }
                val sent = message.attachments.at(0)
                host.store(inbox.inboxId, sent.messageRemoteId, sent.number, sent.filename, content)

                val detail = openMessage(activity, "Minutes")
                val results = mutableListOf<Intent>()
                // Collects the downloader's result broadcasts.
                activity.registerReceiver(object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) { results += intent }
                }, IntentFilter(AttachmentDownloader.BROADCAST_ACTION_ATTACHMENT_SYNC), Context.RECEIVER_EXPORTED)
                // The device has its download manager.
                shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
                    packageName = "com.android.providers.downloads"
                    applicationInfo = ApplicationInfo().apply { packageName = "com.android.providers.downloads" }
                })
                var button: View? = null
                SignInFlow.idleUntil { button = detail.view?.findViewById(R.id.downloadButton); button != null }
                button!!.performClick()

                // The device's download manager fetches the file and says when it is done.
                val downloads = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                var id = -1L
                // The first row of the download table gives the request's id. -1 means none has
                // been queued yet.
                SignInFlow.idleUntil { downloads.query(DownloadManager.Query()).use { if (it.moveToFirst()) id = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }; id >= 0 }
                val request = shadowOf(shadowOf(downloads).getRequest(id))
                // The test does the download manager's work itself: it fetches the request's URI
                // from the local server into the requested destination, creating the parent
                // folders first.
                val saved = File(request.destination.path!!).apply { parentFile!!.mkdirs() }
                URL(request.uri.toString()).openStream().use { input -> saved.outputStream().use { input.copyTo(it) } }
                // The request is marked successful and the completion broadcast carries its id, as
                // the system would send it.
                request.status = DownloadManager.STATUS_SUCCESSFUL
                activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
                SignInFlow.idleUntil { results.isNotEmpty() }

                // single() also checks that exactly one result was broadcast.
                assertEquals(AttachmentDownloader.STATE_ATTACHMENT_DOWNLOADED, results.single().getStringExtra(AttachmentDownloader.EXTRA_STATE))
                assertEquals(Uri.fromFile(saved).toString(), results.single().getStringExtra(AttachmentDownloader.EXTRA_ATTACHMENT_URI))
                assertEquals("minutes.pdf", saved.name)
                assertArrayEquals(content, saved.readBytes())
            } finally {
                System.clearProperty("semailkit.hostUrl")
            }
        }
    }

    @Test
    fun aMessageWrittenOnTheWriteScreenIsSent() {
        val activity = openHome("Agenda")
        val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
        // The folder is shown once its messages are listed.
        SignInFlow.idleUntil { views(activity.window.decorView).any { it is TextView && it.text.toString() == "Agenda" } }
        // Opens the write screen from the folder view.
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
        // Sends through the toolbar's menu item, as a tap would.
        toolbar.menu.performIdentifierAction(R.id.sendMessage, 0)

        // Re-reads the Sent folder on every call, keeping only the messages with this subject.
        fun sent() = runBlocking { EmailClientApplication.emailRepository.loadMessages(inbox, NLabel.FOLDER_ID_SENT, 0, Long.MAX_VALUE, 50, false) }
            .messages.getItems().filter { it.subject == "Minutes of the meeting" }
        SignInFlow.idleUntil { sent().isNotEmpty() }
        // single() fails if the message was stored more than once.
        assertEquals("eva@mail.example", sent().single().getTo().at(0).email)
    }

    @Test
    fun deletingALetterTypedAfterARecipientKeepsTheRecipient() {
        val activity = openHome("Agenda")
        val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
        SignInFlow.idleUntil { views(activity.window.decorView).any { it is TextView && it.text.toString() == "Agenda" } }
        activity.findViewById<View>(R.id.newMessageButton).performClick()
        var write: View? = null
        SignInFlow.idleUntil {
            write = (home.childFragmentManager.findFragmentByTag(UiFlowController.TAG_WRITE) as? WriteFragment)?.view
            write?.findViewById<View>(R.id.recipients) != null
        }
        val recipients = write!!.findViewById<ContactInput>(R.id.recipients)
        recipients.insertContact(NContact.contactFromString("eva@mail.example"), false)

        // The user types a letter and takes it back with the keyboard's Delete key.
        val input = recipients.inputView
        // Types one letter with the cursor after it, then presses and releases Delete. Only that
        // letter should go, not the recipient before it.
        input.setText("e")
        input.setSelection(1)
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        // Runs any queued main-thread work before checking the result.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", input.text.toString())
        assertEquals(listOf("eva@mail.example"), recipients.contacts.map { it.email })
    }

    @Test
    fun aMessageFromTheLastDayOfTheMonthIsYesterdayOnTheFirst() {
        val formatter = DateFormatter(RuntimeEnvironment.getApplication())
        // 1 March 2026, 9:00, and a message of 28 February 2026, 18:00 (years count from 1900).
        assertTrue(formatter.isYesterday(Date(126, 2, 1, 9, 0), Date(126, 1, 28, 18, 0)))
        // A message from two days earlier is not yesterday.
        assertFalse(formatter.isYesterday(Date(126, 2, 1, 9, 0), Date(126, 1, 27, 18, 0)))
    }
}
