package cz.obrirel.sbrowser

import android.app.Application
import android.app.Instrumentation
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.provider.Settings
import android.view.Choreographer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.common.util.SingletonHolder
import cz.obrirel.sbrowser.user.UserProvider
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowPausedChoreographer
import org.robolectric.shadow.api.Shadow

/**
 * What the device gives the app's process and Robolectric leaves out, for the tests that run under
 * the manifest's Application (the browser's: robolectric.properties of cz/obrirel/sbrowser): the
 * content providers that the manifest declares are created before Application.onCreate
 * (androidx.startup's provider starts WorkManager and the process lifecycle), and a bind to a service
 * of the manifest (Room's invalidation service, the home page's data service) reaches that service,
 * and the device has its id (Settings.Secure.ANDROID_ID).
 * Each test is a new process for the app: what lives as long as the process (Koin, WorkManager,
 * androidx.startup's record of what it started, the app's databases, settings and notification channels, its account
 * managers and user provider, the previous process's choreographers) is cleared before each test's app starts. The
 * browser's tests run in a process of their own (pom.xml), apart from the parts' tests.
 */
@Implements(Instrumentation::class)
class AppHost : ShadowInstrumentation() {
    private val binders = HashMap<ComponentName, IBinder?>()

    @Implementation
    protected fun callApplicationOnCreate(app: Application) {
        if (app !is cz.obrirel.sbrowser.Application) return app.onCreate() // a test of a plain Application
        // A new process: nothing of the previous test's app remains.
        stopKoin()
        clearStatic(WorkManagerImpl::class.java, "sDefaultInstance")
        clearStatic(WorkManagerImpl::class.java, "sDelegatedInstance")
        clearStatic(AppInitializer::class.java, "sInstance")
        // WorkManager's one network callback for all network constraints: the previous process's work
        // still waiting on the network kept it registered with that process's connectivity service, so
        // the new process's constraints would never hear of a network.
        val networkCallback = Class.forName("androidx.work.impl.constraints.SharedNetworkCallback")
        (networkCallback.getDeclaredField("requests").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        networkCallback.getDeclaredField("capabilitiesInitialized").apply { isAccessible = true }.set(null, false)
        clearStatic(networkCallback, "cachedCapabilities")
        clearStatic(networkCallback, "isBlocked")
        // the data layer's singletons: the previous app's databases and settings
        cz.obrirel.sbrowser.model.BaseDatabase.closeConnection()
        cz.obrirel.sbrowser.model.BaseDatabase2.closeConnection()
        clearStatic(cz.obrirel.sbrowser.persistance.PersistentConfig::class.java, "INSTANCE")
        clearStatic(cz.obrirel.sbrowser.common.notification.NotificationManagerHelper::class.java, "INSTANCE")
        cz.obrirel.sbrowser.Application.dbInitLatch = java.util.concurrent.CountDownLatch(1)
        // the sign-in singletons: the account managers and the user provider (which services bound at the start watch)
        @Suppress("UNCHECKED_CAST")
        (SznAccountManager::class.java.getDeclaredField("sInstances").apply { isAccessible = true }.get(null) as MutableMap<String, Any>).clear()
        for (field in listOf("accountManager", "accountManagerSso", "accountManagerEmail", "accountManagerTfa")) clearStatic(SbrowserAccountManager::class.java, field)
        val userProviders = UserProvider::class.java.getDeclaredField("holder").apply { isAccessible = true }.get(null)
        val newUserProvider = UserProvider::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
        SingletonHolder::class.java.getDeclaredField("creator").apply { isAccessible = true }
            .set(userProviders, { context: Context -> newUserProvider.newInstance(context) })
        SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(userProviders, null)
        // the players' cast context ids: the previous test's media service never released its playback's id
        (cz.obrirel.exo2.SznExo2.Cast::class.java.getDeclaredField("registeredCastContextIds").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        // The process lifecycle (a static owner) starts with no activity started or resumed; the
        // previous test's activities were never stopped, so without this it never reaches STARTED.
        val processLifecycle = ProcessLifecycleOwner.get()
        for ((field, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(field).apply { isAccessible = true }.set(processLifecycle, value)
        }
        // The main thread's frames: a choreographer that the previous process made keeps its frame receiver listening
        // to the clock, and with frames paused (the sign-in stand-in's flow) it took every frame, so this process's
        // windows were never laid out and their traversals held the main looper's messages.
        val current = setOf(Choreographer.getInstance(), Choreographer::class.java.getMethod("getSfInstance").invoke(null))
        @Suppress("UNCHECKED_CAST")
        val choreographers = ShadowPausedChoreographer::class.java.getDeclaredField("activeChoreographers").apply { isAccessible = true }.get(null) as Set<Choreographer>
        for (old in choreographers.toList() - current) {
            ShadowPausedChoreographer::class.java.getDeclaredMethod("dispose").apply { isAccessible = true }.invoke(Shadow.extract(old))
        }
        // A user build: Robolectric's framework is signed with test keys, which the app takes for a
        // rooted device (it then quits).
        ShadowBuild.setTags("release-keys")
        // The platform's last handler of a crash on another thread, under the app's and Crashlytics'
        // handlers: it reports the crash as the device's log does, where the device would end the
        // process (without it, Crashlytics ends the whole test run).
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            error.printStackTrace()
        }
        // The device's id (Settings.Secure.ANDROID_ID), which every device has and Robolectric leaves unset: the
        // open panels' sync keys this device's record with it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c1e7b20d846")
        // The app's process is named after its package, as the device names it (WorkManager runs work only there).
        app.applicationInfo.processName = app.applicationInfo.processName ?: app.packageName
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
        app.onCreate()
    }

    /** A bind to a service of the app's manifest creates that service, once, and hands on its binder. */
    override fun getServiceConnectionDataWrapper(intent: Intent): ServiceConnectionDataWrapper? {
        val app = RuntimeEnvironment.getApplication()
        val service = app.packageManager.resolveService(intent, 0)?.serviceInfo
        if (app !is cz.obrirel.sbrowser.Application || service == null) return super.getServiceConnectionDataWrapper(intent)
        val component = ComponentName(service.packageName, service.name)
        val binder = synchronized(binders) {
            binders.getOrPut(component) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(service.name) as Class<Service>
                // Made in place, whichever thread binds (Robolectric's controller wants the main thread).
                val made = Robolectric.buildService(type, Intent(intent).setComponent(component)).get()
                made.onCreate()
                made.onBind(intent)
            }
        }
        return ServiceConnectionDataWrapper(component, binder)
    }

    companion object {
        private fun clearStatic(type: Class<*>, name: String) {
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
