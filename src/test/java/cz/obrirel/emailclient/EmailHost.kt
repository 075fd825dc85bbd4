package cz.obrirel.emailclient

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.testing.WorkManagerTestInitHelper.ExecutorsMode
import cz.obrirel.auth.CheckedVersions
import cz.obrirel.auth.SignInFlow
import cz.obrirel.auth.SznEnvironment
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.di.Kodi
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.changelog.changelogScope
import cz.obrirel.emailclient.debug.di.debugScope
import cz.obrirel.emailclient.devicehelper.deviceHelperScope
import cz.obrirel.emailclient.faq.di.duplicateInboxHelpScope
import cz.obrirel.emailclient.faq.di.faqScope
import cz.obrirel.emailclient.gallery.di.galleryScope
import cz.obrirel.emailclient.pin.securityPinScope
import cz.obrirel.emailclient.preferences.di.pinPreferencesScope
import cz.obrirel.emailclient.preferences.generic.di.mainSettingsScope
import cz.obrirel.emailclient.userreport.di.userReportScope
import cz.obrirel.emailclient.configuration.EmailClientConfiguration
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NContactVector
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.configuration.SznAuthConfiguration
import cz.obrirel.emailclient.configuration.ThemeConfiguration
import cz.obrirel.emailclient.di.homeFragmentScope
import cz.obrirel.emailclient.emaildetail.di.emailDetailScope
import cz.obrirel.emailclient.foldermessages.di.folderMessagesScope
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.loginrequest.di.loginRequestScope
import cz.obrirel.emailclient.menu.di.menuScope
import cz.obrirel.emailclient.search.di.searchScope
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.write.di.writeScope
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf

/**
 * The host app's set-up of the e-mail client (its Application calls setupClient once per process).
 * The client lives as long as the process, and the tests of a run share one; each test has a new
 * Application, whose screens get their fragment scopes as the first one's did.
 */
object EmailHost {
    class HostConfiguration : EmailClientConfiguration() {
        override val sznAuthConfiguration = SznAuthConfiguration(CheckedVersions(VersionCompatibilityCheck.V917))
        override val themeConfiguration = ThemeConfiguration(AppTheme.SBrowserLight, AppTheme.SBrowserDark)
        override val userReportEmail = "reports@mail.example"
        override fun getIntentHandlingActivity(): Class<*> = HostActivity::class.java
    }

    /** The host app's screen that holds the e-mail client, as the browser's main screen does. */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTENT })
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().add(CONTENT, EmailClientFragment(), "EmailClientFragment.TAG").commitNow()
            }
        }

        private companion object {
            const val CONTENT = 0x0EA1
        }
    }

    private var scopedApp: Application? = null

    /** Runs WorkManager's tasks (the syncs) one by one on one thread, so each query sees the work before it. */
    private val serial = Executors.newSingleThreadExecutor()

    fun start(app: Application) {
        val started = scopedApp != null
        // The sign-in server the client's account manager talks to (made with the client) is the stand-in.
        SznEnvironment.Prod.host = SignInFlow.server.host()
        // Each test's WorkManager is new; its work waits until the test meets the constraints (see [runSyncs]).
        if (scopedApp !== app) {
            restartComposeDispatcher()
            WorkManagerTestInitHelper.initializeTestWorkManager(
                app, Configuration.Builder().setExecutor(serial).setTaskExecutor(serial).build(), ExecutorsMode.PRESERVE_EXECUTORS,
            )
        }
        EmailClientApplication.setupClient(app, HostConfiguration())
        if (started && scopedApp !== app) {
            Kodi.start(
                app, EmailClientApplication.appScope,
                listOf(
                    homeFragmentScope, emailDetailScope, loginRequestScope, menuScope, writeScope, folderMessagesScope,
                    searchScope, galleryScope, securityPinScope, pinPreferencesScope, changelogScope, deviceHelperScope,
                    userReportScope, faqScope, mainSettingsScope, duplicateInboxHelpScope, debugScope,
                ),
            )
        }
        scopedApp = app
    }

    /**
     * Compose's main-thread dispatcher lives as long as the process. Robolectric empties the main
     * looper after each test, and with it the dispatch that the dispatcher had queued there when a
     * test ended while Compose was still at work (an endless animation): the dispatcher would then
     * wait for that dispatch for ever, and no screen of a later test would recompose. A test's new
     * process starts it afresh; this drops the dispatcher's record of the lost work likewise.
     */
    private fun restartComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        val callback = field("dispatchCallback").get(dispatcher) as Runnable
        synchronized(field("lock").get(dispatcher)) {
            if (field("scheduledTrampolineDispatch").getBoolean(dispatcher) && !(field("handler").get(dispatcher) as android.os.Handler).hasCallbacks(callback)) {
                (field("toRunTrampolined").get(dispatcher) as ArrayDeque<*>).clear()
                (field("toRunOnFrame").get(dispatcher) as MutableList<*>).clear()
                field("scheduledTrampolineDispatch").setBoolean(dispatcher, false)
                field("scheduledFrameDispatch").setBoolean(dispatcher, false)
            }
        }
    }

    /**
     * Signs the user in (account 42 of the sign-in stand-in) and hands the login to the e-mail client
     * as the host's result handler does; before that, a first message [subject] to their own address
     * ([write] fills it in) makes their inbox known to the mail core. Returns their inbox.
     */
    fun signIn(app: Application, subject: String, write: suspend (Inbox, NMessage) -> Unit = { _, _ -> }): Inbox {
        SignInFlow.prepare()
        SignInFlow.signIn()
        start(app)
        val user = runBlocking { SignInFlow.manager.getAccounts() }.single { it.userId == 42 }
        val address = "jan.novak@mail.example"
        runBlocking {
            val mailbox = Inbox(user.userId, address)
            val repository = EmailClientApplication.emailRepository
            val draft = repository.createDraft(mailbox, NContact.contactFromString(address), "")
            draft.setSubject(subject)
            draft.setTo(NContactVector.from(listOf(NContact.contactFromString(address))))
            write(mailbox, draft)
            repository.sendMessage(mailbox, draft)
        }
        EmailClientApplication.accountManager.onUserLoggedIn(user, null)
        SignInFlow.idleUntil { EmailClientApplication.inboxManager.activeInboxState.value is InboxState.Data }
        return (EmailClientApplication.inboxManager.activeInboxState.value as InboxState.Data).inbox
    }

    /**
     * Runs the syncs queued for [inbox] as they run once the device is online, and waits for them.
     * The main thread keeps running meanwhile, as on a device: the sync worker's event collectors
     * live there and see the mail core's events only while the worker runs.
     */
    fun runSyncs(app: Application, inbox: Inbox) {
        val work = WorkManager.getInstance(app)
        val tag = "${inbox.accountId}_${inbox.inboxId}"
        work.getWorkInfosByTag(tag).get().filter { it.state == WorkInfo.State.ENQUEUED }
            .forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(it.id) }
        val deadline = System.currentTimeMillis() + 10_000
        var query = work.getWorkInfosByTag(tag)
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
            if (!query.isDone) continue
            if (query.get().all { it.state.isFinished }) break
            query = work.getWorkInfosByTag(tag)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
