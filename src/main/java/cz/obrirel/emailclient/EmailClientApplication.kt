/*
 * Boots the email client once per process and then serves as the app-wide access point to its
 * services. setupClient stores the configuration and calls initialize, which under the same lock
 * refuses to run without a configuration and otherwise runs a one-time startup sequence guarded by
 * the initialized flag. The dependency scope is created first because every later step and every
 * public getter resolves its object from appScope. The startup sequence then wires native HTTP
 * requests, account callbacks, repository notifications, the debug and platform loggers and the
 * notification channels, and finally starts the native application on a coroutine. The getters
 * cache nothing themselves: each read asks appScope again, so none may be used before
 * setupDependencies has run.
 */
package cz.obrirel.emailclient

import cz.obrirel.di.scope.obtain
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import cz.obrirel.androidnativekit.http.IHttpRequest
import cz.obrirel.androidnativekit.http.IHttpRequestCallbacks
import cz.obrirel.androidnativekit.http.NativeHttpRequest
import cz.obrirel.androidnativekit.http.factory.HttpRequestInstanceFactory
import cz.obrirel.auth.IInstanceIdProvider
import cz.obrirel.auth.ISznAuthorizationLogger
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.profile.UserProfileProvider
import cz.obrirel.di.Kodi
import cz.obrirel.di.scope.Scope
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.account.SznAccountManagerCallbacks
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.appstate.AppStateProvider
import cz.obrirel.emailclient.changelog.changelogScope
import cz.obrirel.emailclient.configuration.EmailClientConfiguration
import cz.obrirel.emailclient.connectivity.nativehttp.EmailNativeHttpRequest
import cz.obrirel.emailclient.connectivity.nativehttp.emailRetryConfig
import cz.obrirel.emailclient.core.jni.NEmailApplication
import cz.obrirel.emailclient.core.jni.log.IAppLoggingCallbacks
import cz.obrirel.emailclient.core.jni.log.PlatformLogger
import cz.obrirel.emailclient.core.jni.log.SourceLocation
import cz.obrirel.emailclient.core.jni.net.HttpStatus
import cz.obrirel.emailclient.core.jni.net.IAndroidLoggerCallbacks
import cz.obrirel.emailclient.core.jni.net.RequestLogger
import cz.obrirel.emailclient.core.jni.net.RequestLoggerCallbacks
import cz.obrirel.emailclient.debug.di.debugScope
import cz.obrirel.emailclient.debug.logger.DebugEventLogger
import cz.obrirel.emailclient.debug.logger.NativeLogEventFactory
import cz.obrirel.emailclient.debug.logger.NetworkRequestEvent
import cz.obrirel.emailclient.debug.logger.NetworkResponseEvent
import cz.obrirel.emailclient.devicehelper.deviceHelperScope
import cz.obrirel.emailclient.di.emailAppScope
import cz.obrirel.emailclient.di.homeFragmentScope
import cz.obrirel.emailclient.emaildetail.di.emailDetailScope
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.errorlogger.NativeLogAppError
import cz.obrirel.emailclient.faq.di.duplicateInboxHelpScope
import cz.obrirel.emailclient.faq.di.faqScope
import cz.obrirel.emailclient.foldermessages.di.folderMessagesScope
import cz.obrirel.emailclient.gallery.di.galleryScope
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.InboxAddressConfigManager
import cz.obrirel.emailclient.loginrequest.di.loginRequestScope
import cz.obrirel.emailclient.menu.di.menuScope
import cz.obrirel.emailclient.notification.PushNotificationHandler
import cz.obrirel.emailclient.notification.SznPushServer
import cz.obrirel.emailclient.notificationchannel.NotificationChannelManager
import cz.obrirel.emailclient.pin.securityPinScope
import cz.obrirel.emailclient.preferences.di.pinPreferencesScope
import cz.obrirel.emailclient.preferences.generic.di.mainSettingsScope
import cz.obrirel.emailclient.preferences.settings.debug.IDebugSettings
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.repository.notifier.RepositoryNotifierEventHandler
import cz.obrirel.emailclient.search.di.searchScope
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.userreport.di.userReportScope
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.emailclient.write.di.writeScope
import cz.obrirel.kommons.kexts.logE
import cz.obrirel.kommons.rx.Rx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import coil3.ImageLoader

/**
 * Main entry point of the email client.
 */
object EmailClientApplication {

    /**
     * Name of the private preferences file opened by getAppPreferences; changing it makes values
     * stored under the old name unreachable, because a different file is opened.
     */
    private const val APP_PREFERENCES = "EMAIL_APP_PREFERENCES"

    /**
     * Shared by setupClient and initialize. Kotlin's synchronized on the JVM is reentrant, so
     * initialize can take this lock again while setupClient already holds it without deadlocking.
     */
    private val initLock = Any()

    /**
     * Read and written only while initLock is held, and set only after the last startup step. If
     * any step throws, it stays false and a later call runs the whole sequence again.
     */
    private var initialized = false

    /**
     * Assigned only by setupClient, and only the first value passed is kept. Reading it earlier,
     * for example from EmailClientInsets, throws the lateinit access exception.
     */
    lateinit var configuration: EmailClientConfiguration
        private set

    /**
     * Assigned inside setupDependencies. Every private and public getter below resolves through
     * it, so it must be set before any of them is read.
     */
    lateinit var appScope: Scope
        private set

    /**
     * Looks up the binding qualified as "MainScope" on each access, not just the first one.
     */
    private val coroutineScope: CoroutineScope
        get() = appScope.obtain(CoroutineScope::class.java, "MainScope")

    private val httpClient: OkHttpClient
        get() = appScope.obtain()

    private val sznAccountManager: SznAccountManager
        get() = appScope.obtain()

    private val repositoryNotifierEventHandler: RepositoryNotifierEventHandler
        get() = appScope.obtain()

    /**
     * The debug flag is read once, at startup. If debugging is switched on later, these callbacks
     * are not registered by this method, and no callbacks are set when the flag is off.
     */
    private fun initRequestLogger(debugEventLogger: DebugEventLogger, settings: IDebugSettings) {
        RequestLogger.instance().apply {
            if (settings.isDebugEnabled.value) {
                setCallbacks(RequestLoggerCallbacks(object : IAndroidLoggerCallbacks {
                    override fun logNativeRequest(
                        sourceUrl: String,
                        sendDataSize: Int,
                        receivedDataSize: Int,
                        status: HttpStatus
                    ) {
                        // Only the sizes reach the debug logger; the URL and status are dropped.
                        // For example, 512 bytes sent and 2048 received are logged as 512L and
                        // 2048L.
                        debugEventLogger.logRequest(sendDataSize.toLong(), receivedDataSize.toLong())
                    }

                    override fun logRequest(method: String, data: String) {
                        debugEventLogger.logEvent(NetworkRequestEvent(method, data))
                    }

                    override fun logResponse(method: String, data: String) {
                        debugEventLogger.logEvent(NetworkResponseEvent(method, data))
                    }
                }))
            }
        }
    }

    /**
     * Setup [SznAccountManager] for communication with [IAccountManager].
     */
    private fun setupAccountManager() {
        // Routes account events from the shared SznAccountManager to the app's IAccountManager.
        // The logger is assigned through the class name, so it affects every user of
        // SznAccountManager, and both of its callbacks report to ErrorLogger.
        sznAccountManager.addAccountManagerCallbacks(
            SznAccountManagerCallbacks(appScope.obtain<IAccountManager>())
        )
        SznAccountManager.logger = object : ISznAuthorizationLogger {
            override fun logError(t: Throwable) {
                ErrorLogger.logException(t)
            }

            override fun logInvalidState(e: Exception) {
                ErrorLogger.logException(e)
            }

        }
    }

    /**
     * Appends a single slash only when one is missing: "data" becomes "data/", while "data/" is
     * returned unchanged.
     */
    fun checkDataPathFormat(dataPath: String): String {
        return if (dataPath.endsWith("/")) {
            dataPath
        } else {
            "$dataPath/"
        }
    }

    /**
     * Setup di module
     */
    private fun setupDependencies(app: Application) {
        // The app scope is built on the application context, not on an activity, so objects
        // resolved from it can outlive any screen. The also block assigns appScope before
        // Kodi.start runs with the feature scopes listed below.
        val scope = Kodi.createContextScope(app.applicationContext, listOf(emailAppScope))
            .also {
                appScope = it
            }

        Kodi.start(
            app,
            scope,
            listOf(
                homeFragmentScope,
                emailDetailScope,
                loginRequestScope,
                menuScope,
                writeScope,
                folderMessagesScope,
                searchScope,
                galleryScope,
                securityPinScope,
                pinPreferencesScope,
                changelogScope,
                deviceHelperScope,
                userReportScope,
                faqScope,
                mainSettingsScope,
                duplicateInboxHelpScope,
                debugScope
            )
        )
    }

    /**
     * Sets up http client.
     */
    private fun setupHttpClient(context: Context) {
        // The client is read once here, so every request created by the factory shares this
        // OkHttpClient. By contrast, coroutineScope is read through its getter each time
        // createInstance runs.
        val httpClient = this.httpClient

        NativeHttpRequest.setInstanceFactory(object : HttpRequestInstanceFactory {
            override fun createInstance(callbacks: IHttpRequestCallbacks): IHttpRequest {
                return EmailNativeHttpRequest(
                    context,
                    httpClient,
                    coroutineScope,
                    null,
                    callbacks,
                    emailRetryConfig
                )
            }
        })
    }

    /**
     * Native console messages become debug events. Native errors are wrapped in NativeLogAppError
     * and reported through ErrorLogger, so they are handled as exceptions rather than as plain log
     * lines.
     */
    private fun setupPlatformLogger(debugEventLogger: DebugEventLogger) {
        PlatformLogger.getInstance().setCallbacks(object : IAppLoggingCallbacks {
            override fun logAppConsole(sourceLocation: SourceLocation, message: String) {
                debugEventLogger.logEvent(
                    NativeLogEventFactory.createEvent(
                        sourceLocation,
                        message
                    )
                )
            }

            override fun logAppError(sourceLocation: SourceLocation, message: String) {
                ErrorLogger.logException(NativeLogAppError(sourceLocation, message))
            }
        })
    }

    /**
     * This needs coroutineScope, which comes from appScope, so it must run after
     * setupDependencies.
     */
    private fun setupRepositoryNotifierEventHandler() {
        repositoryNotifierEventHandler.init(coroutineScope)
    }

    /**
     * The check throws an IllegalStateException, and its message is also sent to logE before the
     * exception is thrown. It runs before the initialized test, so even repeated calls fail while
     * the configuration is missing.
     */
    internal fun initialize(application: Application) {
        synchronized(initLock) {
            check(::configuration.isInitialized) {
                "EmailApplication not configured! User of this library must ensure that setupClient() is called from Application class!".also { logE(it) }
            }

            // Once startup has completed, later calls return here without doing anything.
            if (!initialized) {
                val context = application.applicationContext

                // Initializes SznEmail
                SznEmail.create(context)

                // Establishes the handler that only logs known crashes and passes
                // all the others to the default handler.
                Thread.setDefaultUncaughtExceptionHandler(EmailCrashHandler())

                // Creates global error listener that will be called to pass any exceptions
                // from RxJava back to us.
                Rx.defaultErrorHandler = { ErrorLogger.logException(it) }

                // Needs to call as a first thing so the DI is available
                setupDependencies(application)

                // HTTP client
                setupHttpClient(application)

                // Sets up account manager listeners
                setupAccountManager()

                // Sets up handler for repository notifier events
                setupRepositoryNotifierEventHandler()

                // Prepares event logger
                val debugEventLogger = appScope.obtain<DebugEventLogger>()

                // Sets up callbacks that will log events to debug logger
                initRequestLogger(debugEventLogger, appScope.obtain())

                // Sets up callbacks that will log events to debug logger
                setupPlatformLogger(debugEventLogger)

                // Prepare notification channels
                NotificationChannelManager.createChannels(context)

                // Initialize platform async
                coroutineScope.launch(UiDispatchers.async) {
                    // The native init runs on the UiDispatchers.async dispatcher, and initialize
                    // does not wait for it. As a result, initialized becomes true and
                    // nativeApplication is reachable before init() has finished.
                    appScope.obtain<NEmailApplication>()
                        .init()
                }

                initialized = true
            }
        }
    }

    /**
     * This is the public entry point. A second call with a different configuration keeps the first
     * one, and still goes through initialize, which then does nothing.
     */
    fun setupClient(application: Application, configuration: EmailClientConfiguration) {
        synchronized(initLock) {
            if (!this::configuration.isInitialized) {
                this.configuration = configuration
            }

            initialize(application)
        }
    }

    /**
     * Resolved from appScope on every read; it does not wait for the asynchronous init started
     * during startup.
     */
    val nativeApplication: NEmailApplication
        get() = appScope.obtain<NEmailApplication>()

    /**
     * Opened in MODE_PRIVATE, so only this app's process can read the file.
     */
    fun getAppPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
    }

    /**
     * Returns immediately. The standard inboxes are fetched inside the coroutine on MainScope, and
     * periodic syncs are registered for that list when the coroutine runs.
     */
    fun registerPeriodicSyncs() {
        coroutineScope.launch {
            syncController.registerPeriodicSyncsForActiveInboxes(inboxManager.getStandardInboxes())
        }
    }

    val inboxNotifier: IInboxNotifier
        get() = appScope.obtain()

    val appStateProvider: AppStateProvider
        get() = appScope.obtain()

    val imageLoader: ImageLoader
        get() = appScope.obtain()

    val emailRepository: IEmailRepository
        get() = appScope.obtain()

    val syncController: ISyncController
        get() = appScope.obtain()

    val themeManager: IThemeManager
        get() = appScope.obtain()

    val inboxAddressConfigManager: InboxAddressConfigManager
        get() = appScope.obtain()

    val inboxManager: IInboxManager
        get() = appScope.obtain()

    val pushNotificationHandler: PushNotificationHandler
        get() = appScope.obtain()

    val sznPushServer: SznPushServer
        get() = appScope.obtain()

    val userProfileProvider: UserProfileProvider
        get() = appScope.obtain()

    val accountManager: IAccountManager
        get() = appScope.obtain<IAccountManager>()

    val repositoryNotifier: IRepositoryNotifier
        get() = appScope.obtain()

    val debugSettings: IDebugSettings
        get() = appScope.obtain()

    /**
     * Delegates to whichever IInstanceIdProvider is bound in appScope.
     */
    fun getInstanceId(): String {
        return appScope.obtain<IInstanceIdProvider>().getInstanceId()
    }
}
