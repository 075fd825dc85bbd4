package cz.obrirel.sbrowser.nativeemail

import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cz.obrirel.auth.SignInFlow
import cz.obrirel.di.Kodi
import cz.obrirel.emailclient.changelog.changelogScope
import cz.obrirel.emailclient.debug.di.debugScope
import cz.obrirel.emailclient.devicehelper.deviceHelperScope
import cz.obrirel.emailclient.di.homeFragmentScope
import cz.obrirel.emailclient.emaildetail.di.emailDetailScope
import cz.obrirel.emailclient.faq.di.duplicateInboxHelpScope
import cz.obrirel.emailclient.faq.di.faqScope
import cz.obrirel.emailclient.foldermessages.di.folderMessagesScope
import cz.obrirel.emailclient.gallery.di.galleryScope
import cz.obrirel.emailclient.loginrequest.di.loginRequestScope
import cz.obrirel.emailclient.menu.di.menuScope
import cz.obrirel.emailclient.pin.securityPinScope
import cz.obrirel.emailclient.preferences.di.pinPreferencesScope
import cz.obrirel.emailclient.preferences.generic.di.mainSettingsScope
import cz.obrirel.emailclient.search.di.searchScope
import cz.obrirel.emailclient.userreport.di.userReportScope
import cz.obrirel.emailclient.write.di.writeScope
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NContactVector
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.uiflow.UiFlowController
import cz.obrirel.emailclient.widget.ContactInput
import cz.obrirel.emailclient.write.WriteFragment
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.WorkHost
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.push.FacadeFcmListenerService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Executors

/** The e-mail client hosted in the main screen: its e-mail tab and the mail host's push. */
@RunWith(RobolectricTestRunner::class)
class NativeEmailTest {
    private lateinit var activity: MainActivity

    @Before
    fun startMainScreen() {
        // The e-mail client lives as long as the process and starts its screens' scopes with the first
        // test's Application: each later test's Application gets them as that one did.
        if (emailClientStarted) Kodi.start(RuntimeEnvironment.getApplication(), EmailClientApplication.appScope, emailScopes)
        emailClientStarted = true
        val values = File.createTempFile("remote-config", ".properties").apply { writeText("native_email_enabled_android=true\n"); deleteOnExit() }
        System.setProperty(FirebaseRemoteConfig.VALUES_PROPERTY, values.path)
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        } finally {
            System.clearProperty(FirebaseRemoteConfig.VALUES_PROPERTY)
        }
        SignInPanel.prepare()
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
    }

    @After
    fun signOut() = SignInPanel.signOut(activity)

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The subjects the e-mail tab's message list shows. */
    private fun listed(): List<String> =
        activity.findViewById<View>(cz.obrirel.emailclient.R.id.messageList)?.let { views(it) }.orEmpty().mapNotNull { (it as? TextView)?.text?.toString() }

    /** A message from [from] to the user's own address reaches their mailbox at the mail host. */
    private fun arrives(subject: String, from: String) = runBlocking {
        val mailbox = Inbox(42, "jan.novak@mail.example")
        val draft = EmailClientApplication.emailRepository.createDraft(mailbox, NContact.contactFromString(from), "")
        draft.setSubject(subject)
        draft.setTo(NContactVector.from(listOf(NContact.contactFromString(mailbox.inboxEmail))))
        EmailClientApplication.emailRepository.sendMessage(mailbox, draft)
    }

    /** The subjects of [folder] in the mail core. */
    private fun subjects(inbox: Inbox, folder: Int): List<String> = runBlocking {
        EmailClientApplication.emailRepository.loadMessages(inbox, folder, 0, Long.MAX_VALUE, 50, false).messages.getItems().map { it.getSubject() }
    }

    /** Signed out, the e-mail tab asks for the sign-in; signed in, it opens the user's inbox, which lists "Lunch on Friday". */
    private fun openInbox(): Inbox {
        arrives("Lunch on Friday", "jan.novak@mail.example")
        activity.findViewById<View>(R.id.bottom_bar_mail)!!.performClick()
        SignInPanel.signIn(activity)
        val inboxes = EmailClientApplication.inboxManager
        SignInFlow.idleUntil { inboxes.activeInboxState.value is InboxState.Data }
        val inbox = (inboxes.activeInboxState.value as InboxState.Data).inbox
        assertEquals("jan.novak@mail.example", inbox.inboxEmail)
        WorkHost.awaitWork("${inbox.accountId}_${inbox.inboxId}")
        SignInFlow.idleUntil { "Lunch on Friday" in listed() }
        assertTrue(listed().toString(), "Lunch on Friday" in listed())
        return inbox
    }

    /**
     * The user writes a new message from the inbox: the recipient [to] and [subject] are typed as soon as the
     * write screen that [open] opens shows (before its draft is made when [early]), then the message is sent.
     */
    private fun write(to: String, subject: String, early: Boolean, open: () -> Unit = { activity.findViewById<View>(cz.obrirel.emailclient.R.id.newMessageButton).performClick() }) {
        fun type(screen: View) {
            screen.findViewById<ContactInput>(cz.obrirel.emailclient.R.id.recipients).insertContact(NContact.contactFromString(to), false)
            screen.findViewById<EditText>(cz.obrirel.emailclient.R.id.subjectInput).setText(subject)
        }
        var typedEarly = false
        val typing = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f !is WriteFragment || typedEarly) return
                typedEarly = true
                assertFalse(f.viewModel!!.isDraftCreated)
                type(f.requireView())
            }
        }
        if (early) activity.supportFragmentManager.registerFragmentLifecycleCallbacks(typing, true)
        open()
        var screen: View? = null
        SignInFlow.idleUntil {
            screen = activity.supportFragmentManager.fragments.filterIsInstance<EmailClientFragment>()
                .firstNotNullOfOrNull { it.childFragmentManager.findFragmentByTag(UiFlowController.TAG_WRITE) as? WriteFragment }?.view
            screen?.findViewById<View>(cz.obrirel.emailclient.R.id.recipients) != null
        }
        activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(typing)
        assertEquals(early, typedEarly)
        if (!early) type(screen!!)
        val toolbar = screen!!.findViewById<Toolbar>(cz.obrirel.emailclient.R.id.toolbar)
        SignInFlow.idleUntil { toolbar.menu.findItem(cz.obrirel.emailclient.R.id.sendMessage) != null }
        toolbar.menu.performIdentifierAction(cz.obrirel.emailclient.R.id.sendMessage, 0)
    }

    @Test
    fun theEmailTabShowsTheUsersInboxAndANewMailPushReachesIt() {
        val inbox = openInbox()

        // New mail: the mail host's push reaches the app's push service, which hands it to the e-mail client:
        // it syncs the user's inbox, which brings the new message, and the new message is notified.
        arrives("Tickets for Saturday", "eva@mail.example")
        val tag = "${inbox.accountId}_${inbox.inboxId}"
        val work = WorkManager.getInstance(activity) as WorkManagerImpl
        val before = work.getWorkInfosByTag(tag).get().size
        Robolectric.buildService(FacadeFcmListenerService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "push@mail.example"); putString("szn_uid", "42") }))
        SignInFlow.idleUntil { work.getWorkInfosByTag(tag).get().size > before }
        assertEquals(WorkInfo.State.SUCCEEDED, WorkHost.awaitWork(tag))
        val syncs = Executors.newSingleThreadExecutor().submit<List<WorkSpec>> {
            work.getWorkInfosByTag(tag).get().map { work.workDatabase.workSpecDao().getWorkSpec(it.id.toString())!! }
        }.get()
        assertEquals(WorkInfo.State.SUCCEEDED, syncs.single { it.input.getString("debugSource") == "PushNotificationHandler" }.state)
        assertTrue(listed().toString(), "Tickets for Saturday" in listed())
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        SignInFlow.idleUntil { notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "Tickets for Saturday" } }
        val posted = notifications.allNotifications.filter { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "Tickets for Saturday" }
        assertEquals("eva@mail.example", posted.single().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    /** The screen that asks the user to wait for the first sync ("Synchronizing your mailbox…") leaves the synchronized inbox. */
    @Test
    fun theSyncScreenLeavesOnceTheInboxIsSynchronized() {
        openInbox()
        val screens = activity.supportFragmentManager.fragments.filterIsInstance<EmailClientFragment>().single().childFragmentManager
        SignInFlow.idleUntil { screens.findFragmentByTag(UiFlowController.TAG_LOGIN_REQUEST) == null }
        assertNull(screens.findFragmentByTag(UiFlowController.TAG_LOGIN_REQUEST))
    }

    @Test
    fun theInboxListsOnlyInboxMessages() {
        val inbox = openInbox()
        // The draft of a message to someone else, then the message sent, stay out of the Inbox on screen.
        write("eva@mail.example", "Minutes of the meeting", early = false)
        SignInFlow.idleUntil { "Minutes of the meeting" in subjects(inbox, NLabel.FOLDER_ID_SENT) }
        shadowOf(activity.mainLooper).idle()
        val noSubject = activity.getString(cz.obrirel.emailclient.R.string.emailclient_txt_no_subject)
        assertTrue(listed().toString(), "Minutes of the meeting" !in listed() && noSubject !in listed() && "Lunch on Friday" in listed())
    }

    @Test
    fun aMessageToOneselfArrivesInTheInboxEachTime() {
        val inbox = openInbox()
        val user = runBlocking { EmailClientApplication.accountManager.getSignedUsers() }.single()
        // From the new message button (typed before the draft is made), and from the app's own entry for an
        // e-mail compose link, which hands the e-mail client an inbox named after the account's name (as
        // the app's sign-in may leave the active inbox).
        val tries = listOf<Pair<String, () -> Unit>>(
            "Note 1" to { activity.findViewById<View>(cz.obrirel.emailclient.R.id.newMessageButton).performClick() },
            "Note 2" to { activity.findViewById<View>(cz.obrirel.emailclient.R.id.newMessageButton).performClick() },
            "Note 3" to { activity.emailUiFlowController.openWriteMessage(user) },
        )
        for ((note, open) in tries) {
            write(inbox.inboxEmail, note, early = true, open = open)
            SignInFlow.idleUntil { note in subjects(inbox, NLabel.FOLDER_ID_SENT) && note in listed() }
            assertEquals(listOf(note), subjects(inbox, NLabel.FOLDER_ID_INBOX).filter { it == note })
            assertTrue(listed().toString(), note in listed())
        }
        assertTrue(subjects(inbox, NLabel.FOLDER_ID_DRAFTS).toString(), subjects(inbox, NLabel.FOLDER_ID_DRAFTS).isEmpty())
    }

    /** Back from the native e-mail to the classic one, the questionnaire asks why: it takes no empty answer, and with one opens the browser. */
    @Test
    fun theQuestionnaireTakesAnAnswerAndOpensTheBrowser() {
        fun dialog(tag: String): Dialog {
            shadowOf(activity.mainLooper).idle()
            return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog()
        }
        activity.emailUiFlowController.openEmailFallbackDialog()
        dialog("EmailFallbackDialogFragment").findViewById<View>(R.id.email_classic).performClick()
        val questionnaire = dialog("EmailQuestionnaireDialogFragment")
        questionnaire.findViewById<View>(R.id.email_questionnaire_switch).performClick()
        shadowOf(activity.mainLooper).idle()
        assertTrue(questionnaire.isShowing)
        questionnaire.findViewById<View>(R.id.email_questionnaire_dislike).performClick()
        questionnaire.findViewById<View>(R.id.email_questionnaire_switch).performClick()
        shadowOf(activity.mainLooper).idle()
        assertFalse(questionnaire.isShowing)
        assertEquals(AppModule.BROWSER, activity.navigationManager.currentAppComponent.value)
    }

    private companion object {
        var emailClientStarted = false
        val emailScopes = listOf(
            homeFragmentScope, emailDetailScope, loginRequestScope, menuScope, writeScope, folderMessagesScope,
            searchScope, galleryScope, securityPinScope, pinPreferencesScope, changelogScope, deviceHelperScope,
            userReportScope, faqScope, mainSettingsScope, duplicateInboxHelpScope, debugScope,
        )
    }
}
