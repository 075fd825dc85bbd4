/*
 * Starts the whole app process. onCreate saves the application context in a static field, then
 * brings up Firebase, the theme, crash and log handlers, a background root check, statistics,
 * remote config, Koin, a one-time user migration, the email client and a bound data-manager
 * service. Database schema work runs later on an io thread and signals dbInitLatch when it is
 * done, so code that needs those views can wait on the latch. The companion holds state that other
 * classes read through static accessors, such as the context, the shared Gson and the push
 * manager; each is set only once onCreate has reached it. The nested connection class links the
 * bound service to the process moving between foreground and background.
 */
package cz.obrirel.sbrowser

import com.google.firebase.FirebaseApp
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import com.google.android.gms.tasks.Task
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.request.BaseRequestConfig
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.notification.IPushNotificationManager
import cz.obrirel.podcast.BuildConfig as PodcastBuildConfig
import cz.obrirel.sbrowser.ab.ABTest
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.async.Async
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.async.ThrowingFunction
import cz.obrirel.sbrowser.common.StateActivityLifecycleCallback
import cz.obrirel.sbrowser.di.appModule
import cz.obrirel.sbrowser.emailcomponents.push.PushNotificationManager
import cz.obrirel.sbrowser.helper.InstallReferrer
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.helpers.ThemeHelper
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.icc.IccApplication
import cz.obrirel.sbrowser.keychain.di.keychainModule
import cz.obrirel.sbrowser.logging.FileLoggingTree
import cz.obrirel.sbrowser.logging.LoggingActivityLifecycleCallbacks
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.migration.VersionMigrator
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.nativeemail.EmailClientConfig
import cz.obrirel.sbrowser.nativehp.initNhpHost
import cz.obrirel.sbrowser.nativehp.service2.IDataManager
import cz.obrirel.sbrowser.nativehp.service2.ServiceUtils
import cz.obrirel.sbrowser.notification.RcNotificationPreferenceManager
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.push.social.SocialPushRegistrationWorker
import cz.obrirel.sbrowser.synchro.core.SyncMetaStorage
import cz.obrirel.sbrowser.synchro.fav.FavSynchro
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.SznStats
import io.reactivex.exceptions.UndeliverableException
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Step order in onCreate matters, because later steps read the static context and preferences that
 * earlier steps set.
 */
class Application : IccApplication() {

    /**
     * Receives the data-manager binder and passes process resume and pause on to it.
     * appResumeTriggered makes onAppResume fire once per foreground period, whether the binder
     * arrives before or after the resume.
     */
    class DataManagerServiceConnection private constructor(ctx: Context?) :
        ServiceConnection, DefaultLifecycleObserver {

        /**
         * Held weakly so this connection does not keep the context alive; if the context has been
         * collected, the unbind in onDestroy is skipped.
         */
        private val context: WeakReference<Context?> = WeakReference(ctx)

        private var service: IDataManager? = null

        /**
         * True between a delivered onAppResume and the next pause; onPause resets it so the next
         * resume reaches the service again.
         */
        private var appResumeTriggered: Boolean = false

        /**
         * The only public way to build the connection, so the context is always an Application.
         */
        constructor(app: Application) : this(app as Context)

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Binders that are not IDataManager are ignored, so no lifecycle call reaches them.
            if (service is IDataManager) {
                this.service = service

                // Covers a connection that completes after the process is already in the
                // foreground: onResume ran earlier with no service and did nothing, so the resume
                // is delivered here instead.
                if (!isInBackground() && !appResumeTriggered) {
                    appResumeTriggered = true
                    this.service?.onAppResume()
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            owner.toString()
            appResumeTriggered = false

            // Sent even if no resume was delivered; with no service the call is skipped.
            service?.onAppPause()
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            owner.toString()

            // Example: the process resumes before binding completes, so service is null and
            // nothing happens here, and onServiceConnected sends the resume. On a later resume the
            // service is set, and the flag that onPause cleared lets this call through.
            if (service != null && !appResumeTriggered) {
                appResumeTriggered = true
                service!!.onAppResume()
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            owner.toString()

            // Unbinds, then closes both shared database connections.
            context.get()?.unbindService(this)

            BaseDatabase.closeConnection()
            BaseDatabase2.closeConnection()
        }

        companion object {
            private const val TAG = "DataManagerServiceConne"
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Must come first, because initNhpHost, PersistentConfig, initializeEmailClient and
        // getAppContext all read this field, and reading it before assignment throws.
        Application.context = applicationContext
        // Firebase's init provider starts it on a device; a host that does not run that provider
        // (Robolectric) gets it here. A second call returns the instance already made.
        FirebaseApp.initializeApp(this)

        initNhpHost(context)

        // Set before Analytics.initStats below, so statistics start with the stored consent
        // string.
        SznStats.euconsent = PersistentConfig.getInstance(context).userTcString

        val sharedPreferences =
            context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        // The file name matches the default preferences file; with no saved value the theme
        // follows the system.
        ThemeHelper.setAppTheme(sharedPreferences.getString("pref_theme", "system"))

        // Handlers go in before logging, because initializeLogging wraps whatever default handler
        // is present at that moment.
        initializeExceptionHandlers()
        initializeLogging()

        // The root check runs off the main thread. A rooted result shows a toast and ends the
        // process, while an error in the check is dropped and startup goes on.
        Async.runAsync(object : ThrowingFunction<Boolean>() {
            override fun invokeOrThrow(): Boolean {
                return Utils.checkIfDeviceIsRooted()
            }
        }, object : ReturnListener<Boolean> {
            override fun onReturn(isRooted: Boolean) {
                if (isRooted) {
                    Toast.makeText(this@Application, R.string.rooted_device, Toast.LENGTH_LONG).show()
                    System.exit(0)
                }
            }

            override fun onError(exception: kotlin.Exception) {
            }
        })

        Analytics.initStats(context)

        // Settings and defaults are queued before the fetch, so the fetch uses the stored interval
        // and keys missing from the server get the XML defaults.
        initializeRemoteConfig()
        fetchRemoteConfig()

        // From here on, HttpURLConnection closes each connection after use instead of pooling it.
        System.setProperty("http.keepAlive", "false")

        gson = Gson()

        // Runs asynchronously, so the code after it does not wait for the database work; callers
        // that need that work wait on dbInitLatch.
        lateInit()

        // Start Koin with the Android context and the app modules; a second start throws
        // KoinAppAlreadyStartedException instead of replacing the first instance.
        startKoin {
            androidContext(this@Application)
            modules(appModule, keychainModule)
        }

        val persistentConfig = PersistentConfig.getInstance(context)
        // A missing key reads as 0, so a fresh install also migrates. Example: last is 0,
        // 160101001 > 0, VersionMigrator gets 0, the key is written, and the next launch skips the
        // block.
        val last = sharedPreferences.getInt("last_user_migration", 0)
        if (160101001 > last) {
            //migrate all users for changes
            VersionMigrator.migrate(persistentConfig, last)
            // apply writes in the background; the sync metadata and favorites migrations below run
            // without waiting for it.
            val pref = sharedPreferences.edit().putInt("last_user_migration", 160101001)
            pref.apply()
            SyncMetaStorage.getInstance().migrate()

            //migrate favorites synchro config
            FavSynchro.migrateConfig(context)
        }
        registerActivityLifecycleCallbacks(LoggingActivityLifecycleCallbacks())
        registerActivityLifecycleCallbacks(StateActivityLifecycleCallback())

        //initialize email client module
        initializeEmailClient(this)

        // The podcast part's requests refuse to run without the backend this version names (a run
        // points BasePodcastRequest.podcastBackend, where they go, at its own).
        BaseRequest.config = BaseRequestConfig(PodcastBuildConfig.ENDPOINT, PodcastBuildConfig.REFERER)

        InstallReferrer(this).obtainReferrer()

        val dataService = DataManagerServiceConnection(this)
        // Binding is asynchronous. The observer is added next and starts behind the process state,
        // so the lifecycle replays the events already passed; onResume may therefore run before
        // onServiceConnected.
        ServiceUtils.DataManager.bind(this, dataService)
        ProcessLifecycleOwner.get().lifecycle.addObserver(dataService)

        ABTest.ABTestRegistry.init()
    }


    /**
     * fetchAndActivate honours the minimum interval set in initializeRemoteConfig, so inside that
     * interval it activates cached values without a network call.
     */
    private fun fetchRemoteConfig() {
        val mRemoteConfig = FirebaseRemoteConfig.getInstance()

        mRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            onRemoteConfigFetched(task)
        }
    }

    /**
     * Runs on the io thread from lateInitTasks. It creates the suggestion table, its index and two
     * sync views in sbrowser2 within one transaction. Each statement is guarded by IF NOT EXISTS,
     * so running it on every launch changes nothing once they exist.
     */
    private fun initializeDatabase() {
        val db2OpenHelper = BaseDatabase2.getInstance().openHelper
        val db2 = db2OpenHelper.readableDatabase
        db2.beginTransaction()

        db2.execSQL("CREATE TABLE IF NOT EXISTS" +
            " history_suggestion ( id INTEGER NOT NULL PRIMARY KEY" +
            " AUTOINCREMENT," +
            " url TEXT, title TEXT, domain TEXT, normalizedTitle TEXT, normalizedUrl TEXT, normalizedDomainUrl TEXT, rusId integer default null, urlVisited integer, color integer, lastVisit integer); "
        )
        db2.execSQL("CREATE INDEX IF NOT EXISTS idx_url_domain_title ON history_suggestion (url, domain, title);")

        // Combines synced history with local history. Synced rows that are not in state '3' and
        // have a device id are grouped per url and rusId, with a visit count and latest change
        // time. Local rows are appended with their own values, and the outer group sums visits and
        // keeps the latest visit. Synced rows carry color -1, so for a url in both parts MAX keeps
        // the local color whenever it is -1 or more. Example: 2 synced visits plus 3 local visits
        // give urlVisited 5.
        db2.execSQL("CREATE VIEW IF NOT EXISTS history_sync_view AS" +
            " SELECT url, title, domain, normalizedTitle, normalizedUrl, rusId, SUM(urlVisited) AS urlVisited," +
            " MAX(lastVisit) AS lastVisit, MAX(color) AS color FROM (SELECT t1.key, t1.url, t1.title, t1.deviceId," +
            " t1.domains AS domain, -1 AS color, t1.urlNameCzech AS normalizedTitle, t1.normalizedUrl, t1.rusId," +
            " t2.parent, t2.predecessor, t2.clientTime, t2.state, count(url) AS urlVisited," +
            " MAX(t2.clientTime) AS lastVisit FROM history_sync t1 LEFT JOIN history_changelog t2 ON t1.key" +
            " = t2.key AND t2.rusId = t1.rusId WHERE t2.state != '3' AND t1.deviceId is not null" +
            " GROUP BY t1.url, t1.rusId" +
            " UNION ALL SELECT null as key, url, title, null as deviceId, domain, color, normalizedTitle," +
            " normalizedUrl, rusId, null as parent, null as predecessor, lastVisit AS clientTime, -1 as state," +
            " urlVisited, lastVisit FROM history) GROUP BY url, rusId;"
        )

        // Rows with no meta row get a NULL state, which fails the != test, so they are left out
        // along with rows in state '3'.
        db2.execSQL("CREATE VIEW IF NOT EXISTS handoff_sync_view AS" +
            " SELECT t1.key AS key, t1.rusId AS rusId," +
            " t1.url AS url, t1.title AS title, t1.name AS name, t1.type AS type," +
            " t2.parent AS parent, t2.predecessor AS predecessor, t2.clientTime AS clientTime, t2.state AS state" +
            " FROM handoff_sync_data t1" +
            " LEFT JOIN handoff_sync_meta t2 ON t1.key = t2.key AND t1.rusId = t2.rusId" +
            " WHERE t2.state != '3';"
        )

        // Marks success; the commit happens only at endTransaction below.
        db2.setTransactionSuccessful()

        // Getting the readable database also opens sbrowser.db on this background thread.
        val db1OpenHelper = BaseDatabase.getInstance().openHelper
        val db1 = db1OpenHelper.readableDatabase
        db1.beginTransaction()
        db1.setTransactionSuccessful()

        db2.endTransaction()
        db1.endTransaction()
    }

    /**
     * Unhandled RxJava errors and uncaught thread errors both end up in AppCrashHandler, after the
     * logging wrapper added in initializeLogging.
     */
    private fun initializeExceptionHandlers() {
        // handleRxError sends UndeliverableException to analytics only and hands every other error
        // to the thread's handler.
        RxJavaPlugins.setErrorHandler(handleRxError())
        Thread.setDefaultUncaughtExceptionHandler(AppCrashHandler())
    }

    private fun initializeLogging() {
        Timber.plant(FileLoggingTree(this))

        // This is the AppCrashHandler from initializeExceptionHandlers. Each error that reaches
        // the default handler first adds the file log to the crash report, is logged through
        // Timber, and is then passed on to AppCrashHandler.
        val originalHandler =  Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t: Thread,  e: Throwable ->
            Analytics.addFileLogToCrashlytics()
            Timber.e(e)
            originalHandler.uncaughtException(t, e)
        }
    }

    private fun initializeRemoteConfig() {
        val persistentConfig = PersistentConfig.getInstance(this)
        // Fetches made within this many seconds of the last one reuse cached values.
        val intervalInSeconds = persistentConfig.remoteConfigFetchInterval
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(intervalInSeconds)
            .build()
        remoteConfig.setConfigSettingsAsync(settings)

        // Read the default values from the XML resource
        val remoteConfigContext = applicationContext
        // Filled from entries that hold a key element and then a value element. Example: an entry
        // with key cmp_enabled_android and value true gives defaults["cmp_enabled_android"] =
        // "true".
        val defaults = HashMap<String, String>()
        try {
            val resources = remoteConfigContext.resources
            if (resources == null) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML."
                )
            } else {
                val xml = resources.getXml(R.xml.remote_config_defaults)
                var eventType = xml.eventType
                var tag: String? = null
                var key: String? = null
                var value: String? = null
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        // tag names the element whose text comes next; TEXT events read it to tell
                        // a key from a value.
                        XmlPullParser.START_TAG -> tag = xml.name
                        XmlPullParser.END_TAG -> {
                            // An entry missing its key or value is dropped with a warning. key and
                            // value are reset at every entry end, so one entry's text never fills
                            // the next.
                            if (xml.name == "entry") {
                                if (key != null && value != null) {
                                    defaults[key] = value
                                } else {
                                    Log.w(
                                        "FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag."
                                    )
                                }
                                key = null
                                value = null
                            }
                            // Cleared at each end tag so text after a closing element is not
                            // attributed to that element.
                            tag = null
                        }
                        XmlPullParser.TEXT -> if (tag != null) {
                            when (tag) {
                                "key" -> key = xml.text
                                "value" -> value = xml.text
                                else -> Log.w(
                                    "FirebaseRemoteConfig",
                                    "Encountered an unexpected tag while parsing the defaults XML."
                                )
                            }
                        }
                    }
                    eventType = xml.next()
                }
            }
        } catch (e: XmlPullParserException) {
            // A parse failure stops reading, but entries gathered before it are still passed to
            // setDefaultsAsync.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }

        // The cast only widens the value type for the API; all values stay strings.
        remoteConfig.setDefaultsAsync(defaults as Map<String, Any>)
    }

    /**
     * No success or error consumer is given, so an exception from lateInitTasks goes to the RxJava
     * error handler set in initializeExceptionHandlers.
     */
    private fun lateInit() {
        Single.fromCallable { lateInitTasks() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    companion object {
        const val DB_NAME = "sbrowser.db"
        const val DB_VERSION = 38

        const val DB_NAME_2 = "sbrowser2.db"
        const val DB_VERSION_2 = 8

        /**
         * Event codes for IccEvent, grouped by hundreds per area; the ICC_KEY_ strings below name
         * the values an event carries, as sendIccReloginEvent shows.
         */
        const val ICC_SYNCHRO_PWD_ON = 100
        const val ICC_SYNCHRO_PWD_OFF = 101
        const val ICC_PWD_DELETED = 102
        const val ICC_ACCOUNT_RELOGIN = 103

        const val ICC_SYNCHRO_FAV_ON = 200
        const val ICC_SYNCHRO_FAV_OFF = 201
        const val ICC_SYNCHRO_FAV_SYNC_SUCCESS = 202
        const val ICC_SYNCHRO_FAV_SYNC_FAILED = 203
        const val ICC_SYNCHRO_FAV_SYNC_START = 204
        const val ICC_SYNCHRO_FAV_SYNC_END = 205
        const val ICC_SYNCHRO_MERGE_RESULT = 206

        const val ICC_LOGIN_USER = 303
        const val ICC_LOGOUT_USER = 304
        const val ICC_RELOGIN_USER = 305

        const val ICC_KRASTY_ASSISTANT_BASE_LOADED = 500

        const val ICC_UPDATE_DATA_LOADED = 701

        const val ICC_KEY_USER_ID = "user_id"

        const val ICC_KEY_ACCOUNT_MANAGER_NAME = "account_manager_name"

        const val ICC_KEY_IS_SYNC_MERGE = "is_sync_merge"

        const val ICC_KEY_IS_USER_ACTION = "is_user_action"

        const val ICC_KEY_IS_SYNC_ACTION = "is_sync_action"

        //Remote config keys
        const val RC_KEY_CMP_ENABLED = "cmp_enabled_android"

        const val RC_KEY_ONBOARDING_CONQUERING = "onboarding_conquering"

        const val RC_KEY_NATIVE_EMAIL_ENABLED = "native_email_enabled_android"

        const val RC_KEY_PODCASTS_BANNER_UPLOAD_OWN_PODCAST = "podcasts_banner_upload_own_podcast"

        const val RC_KEY_VIDEO_ADS_ENABLED = "video_ads_enabled_android"
        const val RC_KEY_AUDIO_ADS_ENABLED = "audio_ads_enabled_android"
        const val RC_KEY_VIDEO_ADS_CONFIG = "video_ads_config_android"

        const val DEFAULT_REMOTE_CONFIG_FETCH_INTERVAL_SECONDS: Long = 60 * 60 // 1 hour.

        // Kotlin callers read both the properties and the get functions; Java callers the functions.
        @get:JvmName("gsonValue")
        lateinit var gson: Gson
            private set

        /**
         * The property getter is renamed so it does not clash on the JVM with this explicit
         * getGson; both throw until onCreate assigns gson.
         */
        @JvmStatic
        fun getGson(): Gson = gson

        /**
         * Starts at 1, so the single countDown in lateInitTasks releases every thread waiting on
         * it; that countDown happens only after initializeDatabase returns.
         */
        @JvmField
        var dbInitLatch: CountDownLatch = CountDownLatch(1)

        @get:JvmName("appContextValue")
        val appContext: Context
            get() = context

        /**
         * Same renaming as gsonValue; throws if called before Application.onCreate stores the
         * context.
         */
        @JvmStatic
        fun getAppContext(): Context = context

        private lateinit var context: Context

        /**
         * Null until initializeEmailClient runs setupDependencies.
         */
        @JvmStatic
        var pushNotificationManager: IPushNotificationManager? = null
            private set

        /**
         * Taken when the class is initialized; this is the zero point for the cold start duration.
         */
        private val appStartTime = SystemClock.elapsedRealtime()
        private var wasColdStart = true

        private fun handleRxError(): Consumer<Throwable> = Consumer { throwable ->
            when (throwable) {
                is UndeliverableException -> {
                    // Errors that RxJava could not deliver are only reported as non-fatal.
                    Analytics.logNonFatalException(throwable)
                }
                else -> {
                    // Any other error is treated as a crash on the thread where RxJava reported
                    // it.
                    Thread.currentThread().let { thread ->
                        thread.uncaughtExceptionHandler!!.uncaughtException(thread, throwable)
                    }
                }
            }
        }

        private fun onRemoteConfigFetched(task: Task<Boolean>) {
            if (task.isSuccessful) {
                task.result as Boolean
            }
        }

        @JvmStatic
        fun initializeEmailClient(application: android.app.Application) {
            // Builds the client. If setup fails with a malformed-database message, it deletes
            // email_native.db and tries once more, and a second failure is rethrown wrapped; other
            // runtime errors are rethrown unchanged. Example: the message contains "database disk
            // image is malformed", so the file is removed, the second setupClient succeeds and
            // startup continues.
            val config: EmailClientConfig = EmailClientConfig()
            try {
                cz.obrirel.emailclient.EmailClientApplication.setupClient(application, config)
            }catch (e: RuntimeException){
                if (e.message?.contains("database disk image is malformed") == true ){
                    val dbFile = application.getDatabasePath("email_native.db")

                    if (dbFile.exists()){
                        application.deleteDatabase(dbFile.name)
                    }

                    try {
                        cz.obrirel.emailclient.EmailClientApplication.setupClient(application, config)
                    } catch (e: Exception) {
                        throw RuntimeException("Failed to recover from Email DB corruption", e)
                    }
                }else if (e is RuntimeException) {
                    throw e
                }
            }

            // Reads the companion context, so Application.onCreate must have set it first; the
            // theme key and default match the browser theme read in onCreate.
            val emailPrefs = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
            val emailTheme = emailPrefs.getString("pref_theme", "system")

            ThemeHelper.setEmailAppTheme(emailTheme)
            // Runs only after setupClient has succeeded, and reads the account manager and push
            // server from the configured client.
            setupDependencies(application)
            cz.obrirel.emailclient.EmailClientApplication.registerPeriodicSyncs()
        }

        private fun setupDependencies(application: android.app.Application) {
            val emailApp = cz.obrirel.emailclient.EmailClientApplication

            pushNotificationManager = PushNotificationManager(
                application,
                emailApp.accountManager,
                emailApp.sznPushServer
            )
        }

        @JvmStatic
        fun isInBackground(): Boolean {
            // STARTED or RESUMED counts as foreground; CREATED, as after the last activity stops,
            // counts as background.
            return !ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        }

        @JvmStatic
        fun logMainActivityDisplayed() {
            // Only the first call per process logs. Example: the class is initialized at 1000 ms
            // of elapsed realtime and the first call comes at 2500, so the duration is 1500 ms;
            // later calls do nothing.
            if (wasColdStart) {
                wasColdStart = false

                val coldStartDurationMs = SystemClock.elapsedRealtime() - appStartTime
                val event = AnalyticsEvent.EVENT_APPLICATION_COLD_START

                event.addParam("coldStart-duration-ms", coldStartDurationMs)

                Analytics.logEvent(event)
            }
        }

        @JvmStatic
        fun sendIccReloginEvent(userId: Int, accountManagerName: String?, isUserAction: Boolean) {
            // Sends the same event with isSyncAction false.
            sendIccReloginEvent(userId, accountManagerName, isUserAction, false)
        }

        @JvmStatic
        fun sendIccReloginEvent(
            userId: Int, accountManagerName: String?,
            isUserAction: Boolean, isSyncAction: Boolean,
        ) {
            // userId 0 and a null or empty manager name are left out, while both flags are always
            // added. Example: (0, "", true, false) sends only is_user_action true and
            // is_sync_action false.
            val reloginEvent = Icc.IccEvent(ICC_ACCOUNT_RELOGIN)
            if (userId != 0)
                reloginEvent.add(ICC_KEY_USER_ID, userId)
            if (accountManagerName?.isEmpty() == false) {
                reloginEvent.add(ICC_KEY_ACCOUNT_MANAGER_NAME, accountManagerName)
            }

            reloginEvent.add(ICC_KEY_IS_USER_ACTION, isUserAction)

            reloginEvent.add(ICC_KEY_IS_SYNC_ACTION, isSyncAction)

            IccApplication.icc.send(reloginEvent)
        }
    }


    /**
     * Runs on an io thread; the returned true only serves as the Single's value.
     */
    private fun lateInitTasks(): Boolean {
        initializeDatabase()
        // Released right after the schema work, so waiters do not also wait for the notification
        // steps below.
        dbInitLatch.countDown()
        val persistentConfig = PersistentConfig.getInstance(context)

        RcNotificationPreferenceManager.mergeRcNotificationStatesAndMigrateOldSettingsIfNeeded(context, "/topics/")

        // A null setting means it was never stored. It is switched on once, and if a user is
        // logged in with a current user, that user is registered for social pushes; later launches
        // find the setting stored and skip this block.
        if (persistentConfig.socialNotificationsEnabled == null) {
            persistentConfig.setSocialNotificationsEnabled(true)

            val userProvider = UserProvider.getUserProvider(context)
            if (userProvider.isUser) {
                val user = userProvider.currentUser
                if (user != null) {
                    SocialPushRegistrationWorker.register(context, user.userId.toString())
                }
            }
        }

        return true
    }
}
