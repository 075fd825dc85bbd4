package cz.obrirel.emailclient

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import cz.obrirel.auth.CheckedVersions
import cz.obrirel.auth.SignInFlow
import cz.obrirel.auth.SznEnvironment
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.di.Kodi
import cz.obrirel.emailclient.configuration.EmailClientConfiguration
import cz.obrirel.emailclient.configuration.SznAuthConfiguration
import cz.obrirel.emailclient.configuration.ThemeConfiguration
import cz.obrirel.emailclient.di.homeFragmentScope
import cz.obrirel.emailclient.emaildetail.di.emailDetailScope
import cz.obrirel.emailclient.foldermessages.di.folderMessagesScope
import cz.obrirel.emailclient.loginrequest.di.loginRequestScope
import cz.obrirel.emailclient.menu.di.menuScope
import cz.obrirel.emailclient.search.di.searchScope
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.write.di.writeScope
import java.util.concurrent.Executors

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
        override fun getIntentHandlingActivity(): Class<*>? = null
    }

    private var scopedApp: Application? = null

    /** Runs WorkManager's tasks (the syncs) one by one on one thread, so each query sees the work before it. */
    private val serial = Executors.newSingleThreadExecutor()

    fun start(app: Application) {
        val started = scopedApp != null
        // The sign-in server the client's account manager talks to (made with the client) is the stand-in.
        SznEnvironment.Prod.host = SignInFlow.server.host()
        if (!started) runCatching { WorkManager.initialize(app, Configuration.Builder().setExecutor(serial).setTaskExecutor(serial).build()) }
        EmailClientApplication.setupClient(app, HostConfiguration())
        if (started && scopedApp !== app) {
            Kodi.start(app, EmailClientApplication.appScope, listOf(homeFragmentScope, folderMessagesScope, menuScope, emailDetailScope, writeScope, searchScope, loginRequestScope))
        }
        scopedApp = app
    }
}
