/*
 * Builds the application-wide dependency scope: a ContextScopeDefinition whose registrations map a
 * type plus a name string to a provider lambda, and a set of private Scope extensions that build
 * each object by pulling its dependencies back out of the same scope with obtain.
 * NEmailApplication is the hub for the native layer. Its provider wires Kotlin callbacks and the
 * account manager into it, and several other providers only hand out its properties. Some
 * interfaces are registered as aliases whose provider returns the object obtained for a mutable or
 * concrete type, so reader and writer views of one object are handed out.
 */
package cz.obrirel.emailclient.di

import android.app.Application
import android.content.Context
import cz.obrirel.auth.IInstanceIdProvider
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.profile.UserProfileProvider
import cz.obrirel.di.instance.NewInstanceFactory
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.ContextScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.AccountManager
import cz.obrirel.emailclient.account.AccountProvider
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.account.IAccountProvider
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.account.notifier.IMutableInboxNotifier
import cz.obrirel.emailclient.account.notifier.InboxNotifier
import cz.obrirel.emailclient.appstate.AppStateProvider
import cz.obrirel.emailclient.attachment.AttachmentBuilder
import cz.obrirel.emailclient.attachment.AttachmentProvider
import cz.obrirel.emailclient.attachment.AttachmentTempFileManager
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.connectivity.ConnectivityService
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.connectivity.nativehttp.HttpClientProvider
import cz.obrirel.emailclient.core.jni.NEmailApplication
import cz.obrirel.emailclient.core.jni.account.NInboxAddressConfigManager
import cz.obrirel.emailclient.core.jni.attachment.NAttachmentProvider
import cz.obrirel.emailclient.core.jni.db.NDbSetup
import cz.obrirel.emailclient.core.jni.filesystem.IFileChecker
import cz.obrirel.emailclient.core.jni.filesystem.NFileChecker
import cz.obrirel.emailclient.core.jni.sync.ISyncErrorLoggerCallback
import cz.obrirel.emailclient.core.jni.sync.ISyncRequestCallback
import cz.obrirel.emailclient.core.jni.sync.NSyncController
import cz.obrirel.emailclient.core.jni.sync.NSyncErrorLoggerCallback
import cz.obrirel.emailclient.core.jni.sync.NSyncRequestCallback
import cz.obrirel.emailclient.debug.DebugDbHelper
import cz.obrirel.emailclient.debug.logger.DebugEventLogger
import cz.obrirel.emailclient.debug.view.DebugDateFormatter
import cz.obrirel.emailclient.devicehelper.ServiceKillingDeviceUtils
import cz.obrirel.emailclient.filesystem.FileChecker
import cz.obrirel.emailclient.imgloading.coil.CoilImageLoaderFactory
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.InboxAddressConfigManager
import cz.obrirel.emailclient.inbox.InboxManager
import cz.obrirel.emailclient.log.UserReportLogManager
import cz.obrirel.emailclient.menu.viewmodel.IMenuStateViewModel
import cz.obrirel.emailclient.menu.viewmodel.MenuStateViewModel
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.notification.EmailNotificationManager
import cz.obrirel.emailclient.notification.PushNotificationHandler
import cz.obrirel.emailclient.notification.SznPushServer
import cz.obrirel.emailclient.preferences.AccountNotificationPreferences
import cz.obrirel.emailclient.preferences.IAccountNotificationPreferences
import cz.obrirel.emailclient.preferences.IAccountPreferences
import cz.obrirel.emailclient.preferences.IAppPreferences
import cz.obrirel.emailclient.preferences.SharedAccountPreferences
import cz.obrirel.emailclient.preferences.SharedAppPreferences
import cz.obrirel.emailclient.preferences.settings.debug.DebugSettings
import cz.obrirel.emailclient.preferences.settings.debug.IDebugSettings
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.NativeEmailRepository
import cz.obrirel.emailclient.repository.notifier.EmailRepositoryNotifier
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.repository.notifier.RepositoryNotifierEventHandler
import cz.obrirel.emailclient.sharebox.ShareBoxSettings
import cz.obrirel.emailclient.sync.IMutableSyncController
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.sync.SyncController
import cz.obrirel.emailclient.sync.SyncEventsHandler
import cz.obrirel.emailclient.sync.SyncRequestCallback
import cz.obrirel.emailclient.sync.logger.SyncErrorLoggerCallback
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.theme.ThemeManager
import cz.obrirel.emailclient.utils.AppInfoProvider
import cz.obrirel.emailclient.utils.CommonStrings
import cz.obrirel.emailclient.utils.contact.ContactFormatter
import cz.obrirel.emailclient.utils.contact.IContactFormatter
import cz.obrirel.emailclient.utils.date.DateFormatter
import cz.obrirel.emailclient.utils.date.IDateFormatter
import cz.obrirel.emailclient.utils.instanceId.CrashlyticsIdProvider
import cz.obrirel.emailclient.utils.instanceId.InstanceIdProvider
import cz.obrirel.emailclient.webview.WebViewHttpClientProvider
import cz.obrirel.emailclient.webview.WebViewImageRequestInterceptor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import okhttp3.OkHttpClient
import coil3.ImageLoader

/**
 * Each registration gives its factory a lambda instead of a built object, and providers reach each
 * other only through obtain. A provider can therefore depend on a type registered further down, as
 * provideAccountProvider does with SznAccountManager, so registration order need not follow
 * construction order. The context used inside the lambdas is the one the scope definition exposes.
 */
val emailAppScope =
    ContextScopeDefinition("emailApplicationScope").apply {
        registerInstanceFactory(SingletonFactory(IAccountProvider::class.java) { provideAccountProvider(context) }, "")
        registerInstanceFactory(SingletonFactory(IAccountManager::class.java) { provideAccountManager(context) }, "")
        registerInstanceFactory(SingletonFactory(IInboxManager::class.java) { provideInboxManager() }, "")
        registerInstanceFactory(SingletonFactory(IMutableInboxNotifier::class.java) { provideMutableInboxNotifier() }, "")
        // IMutableInboxNotifier is registered just above, and the provider for IInboxNotifier
        // returns that same obtained notifier. Code holding the read-only interface therefore sees
        // the object InboxManager was built with.
        registerInstanceFactory(SingletonFactory(IInboxNotifier::class.java) { provideInboxNotifier() }, "")
        // Building NEmailApplication obtains IAccountManager, ISyncRequestCallback,
        // ISyncErrorLoggerCallback and IFileChecker. NDbSetup, NSyncController,
        // NAttachmentProvider, the repository and the push server are all derived from its
        // properties.
        registerInstanceFactory(SingletonFactory(NEmailApplication::class.java) { provideEmailApplication(context) }, "")
        registerInstanceFactory(SingletonFactory(NDbSetup::class.java) { provideDbSetup() }, "")
        registerInstanceFactory(SingletonFactory(DebugDbHelper::class.java) { provideDebugDbHelper(context) }, "")
        registerInstanceFactory(SingletonFactory(IEmailRepository::class.java) { provideEmailRepository(context) }, "")
        registerInstanceFactory(SingletonFactory(AttachmentTempFileManager::class.java) { provideAttachmentTempFileManager(context) }, "")
        registerInstanceFactory(SingletonFactory(AttachmentBuilder::class.java) { provideAttachmentBuilder(context) }, "")
        registerInstanceFactory(SingletonFactory(SznPushServer::class.java) { provideSznPushServer() }, "")
        registerInstanceFactory(SingletonFactory(IRepositoryNotifier::class.java) { provideRepositoryNotifier() }, "")
        registerInstanceFactory(SingletonFactory(NAttachmentProvider::class.java) { provideNAttachmentProvider() }, "")
        registerInstanceFactory(SingletonFactory(NSyncController::class.java) { provideNSyncController() }, "")
        registerInstanceFactory(SingletonFactory(AppStateProvider::class.java) { provideAppStateProvider() }, "")
        registerInstanceFactory(SingletonFactory(IAttachmentProvider::class.java) { provideAttachmentProvider(context) }, "")
        // Formatters, account preference objects, AppInfoProvider and ServiceKillingDeviceUtils
        // use NewInstanceFactory instead of SingletonFactory. Their shown providers take nothing
        // from the scope, only the Context.
        registerInstanceFactory(NewInstanceFactory(IDateFormatter::class.java) { provideDateFormatter(context) }, "")
        registerInstanceFactory(NewInstanceFactory(IContactFormatter::class.java) { provideContactFormatter(context) }, "")
        registerInstanceFactory(SingletonFactory(IMutableSyncController::class.java) { provideMutableSyncController(context) }, "")
        // ISyncController resolves to whatever is obtained for IMutableSyncController, so both
        // registrations lead to the object from SyncController.get.
        registerInstanceFactory(SingletonFactory(ISyncController::class.java) { provideSyncController() }, "")
        registerInstanceFactory(SingletonFactory(ISyncRequestCallback::class.java) { provideSyncRequestCallback() }, "")
        registerInstanceFactory(SingletonFactory(ISyncErrorLoggerCallback::class.java) { provideSyncErrorLoggerCallback() }, "")
        registerInstanceFactory(SingletonFactory(IAppPreferences::class.java) { provideAppPreferences(context) }, "")
        registerInstanceFactory(NewInstanceFactory(IAccountPreferences::class.java) { provideAccountPreferences(context) }, "")
        registerInstanceFactory(NewInstanceFactory(IAccountNotificationPreferences::class.java) { provideAccountNotificationPreferences(context) }, "")
        registerInstanceFactory(SingletonFactory(CommonStrings::class.java) { provideCommonStrings(context) }, "")
        registerInstanceFactory(NewInstanceFactory(AppInfoProvider::class.java) { provideAppInfoProvider(context) }, "")
        registerInstanceFactory(NewInstanceFactory(ServiceKillingDeviceUtils::class.java) { provideServiceKillingDeviceUtils(context) }, "")
        registerInstanceFactory(SingletonFactory(ShareBoxSettings::class.java) { provideShareBoxSettings(context) }, "")
        registerInstanceFactory(SingletonFactory(IInstanceIdProvider::class.java) { provideInstanceIdProvider(context) }, "")
        registerInstanceFactory(SingletonFactory(CrashlyticsIdProvider::class.java) { provideCrashlyticsIdProvider(context) }, "")
        registerInstanceFactory(SingletonFactory(EmailNotificationManager::class.java) { provideEmailNotificationManager(context) }, "")
        registerInstanceFactory(SingletonFactory(SyncEventsHandler::class.java) { provideSyncEventsHandler(context) }, "")
        registerInstanceFactory(SingletonFactory(PushNotificationHandler::class.java) { providePushNotificationHandler() }, "")
        registerInstanceFactory(SingletonFactory(IThemeManager::class.java) { provideThemeManager(context) }, "")
        registerInstanceFactory(SingletonFactory(IFileChecker::class.java) { provideFileChecker(context) }, "")
        // The two CoroutineScope registrations differ only by name. Every provider in this file
        // that needs a scope asks for "MainScope" explicitly.
        registerInstanceFactory(SingletonFactory(CoroutineScope::class.java) { provideMainScope() }, "MainScope")
        // the unqualified scope is the same instance as the main one
        registerInstanceFactory(SingletonFactory(CoroutineScope::class.java) { provideDefaultScope() }, "")
        registerInstanceFactory(SingletonFactory(EmailNotificationChannel::class.java) { provideEmailNotificationChannel(context) }, "")
        registerInstanceFactory(SingletonFactory(IConnectivityService::class.java) { provideConnectivityService(context) }, "")
        registerInstanceFactory(SingletonFactory(HttpClientProvider::class.java) { provideHttpClientProvider(context) }, "")
        registerInstanceFactory(SingletonFactory(OkHttpClient::class.java) { provideHttpClient() }, "")
        registerInstanceFactory(SingletonFactory(WebViewHttpClientProvider::class.java) { provideWebViewHttpClientProvider(context) }, "")
        registerInstanceFactory(SingletonFactory(WebViewImageRequestInterceptor::class.java) { provideWebViewImageRequestInterceptor() }, "")
        registerInstanceFactory(SingletonFactory(SznAccountManager::class.java) { provideSznAccountManager(context) }, "")
        registerInstanceFactory(SingletonFactory(UserProfileProvider::class.java) { provideUserProfileProvider() }, "")
        registerInstanceFactory(SingletonFactory(RepositoryNotifierEventHandler::class.java) { provideRepositoryNotifierEventHandler() }, "")
        registerInstanceFactory(SingletonFactory(CoilImageLoaderFactory::class.java) { provideCoilImageLoaderFactory() }, "")
        // ImageLoader is produced by CoilImageLoaderFactory, which combines the OkHttpClient with
        // IAttachmentProvider. Both the loader and its factory use SingletonFactory registrations.
        registerInstanceFactory(SingletonFactory(ImageLoader::class.java) { provideImageLoader(context) }, "")

        // debug
        registerInstanceFactory(SingletonFactory(IDebugSettings::class.java) { provideDebugSettings(context) }, "")
        registerInstanceFactory(SingletonFactory(DebugEventLogger::class.java) { provideDebugEventLogger(context) }, "")
        registerInstanceFactory(SingletonFactory(DebugDateFormatter::class.java) { provideDebugDateFormatter(context) }, "")
        registerInstanceFactory(SingletonFactory(UserReportLogManager::class.java) { provideUserReportLogManager(context) }, "")

        // menu
        registerInstanceFactory(SingletonFactory(MenuStateViewModel::class.java) { provideMenuStateViewModel() }, "")
        registerInstanceFactory(SingletonFactory(IMenuStateViewModel::class.java) { provideMenuStateInterface() }, "")

        // inbox address config manager
        registerInstanceFactory(SingletonFactory(NInboxAddressConfigManager::class.java) { provideNativeInboxAddressConfigManager() }, "")
        registerInstanceFactory(SingletonFactory(InboxAddressConfigManager::class.java) { provideInboxAddressConfigManager() }, "")
    }

/**
 * Resolving IAccountProvider pulls in SznAccountManager, which in turn needs IInstanceIdProvider
 * and the auth configuration from EmailClientApplication.
 */
private fun Scope.provideAccountProvider(context: Context): IAccountProvider {
    return AccountProvider(
        context,
        obtain(SznAccountManager::class.java, ""),
    )
}

/**
 * NEmailApplication's provider obtains IAccountManager. None of the types resolved here
 * (IAccountProvider, the main scope, ISyncController, CrashlyticsIdProvider) or their own
 * dependencies may obtain NEmailApplication, or the providers would form a cycle.
 */
private fun Scope.provideAccountManager(context: Context): IAccountManager {
    return AccountManager(
        context,
        obtain(IAccountProvider::class.java, ""),
        obtain(CoroutineScope::class.java, "MainScope"),
        obtain(ISyncController::class.java, ""),
        obtain(CrashlyticsIdProvider::class.java, ""),
    )
}

/**
 * IEmailRepository is built from NEmailApplication.repository, so the first request for the
 * temp-file manager also builds the native application.
 */
private fun Scope.provideAttachmentTempFileManager(context: Context): AttachmentTempFileManager {
    val emailRepository = obtain(IEmailRepository::class.java, "")
    return AttachmentTempFileManager(context, emailRepository)
}

/**
 * The builder reuses the registered temp-file manager rather than creating its own.
 */
private fun Scope.provideAttachmentBuilder(context: Context): AttachmentBuilder {
    val attachmentTempFileManager = obtain(AttachmentTempFileManager::class.java, "")
    return AttachmentBuilder(context, attachmentTempFileManager)
}

/**
 * The push server receives only the registration manager taken from NEmailApplication, not the
 * native application itself.
 */
private fun Scope.provideSznPushServer(): SznPushServer {
    return SznPushServer(
        obtain(NEmailApplication::class.java, "").pushNotificationRegistrationManager,
    )
}

/**
 * EmailRepositoryNotifier receives the native eventsNotifier and syncController read straight off
 * NEmailApplication. It reads the property directly instead of going through the NSyncController
 * registration, which returns the same property.
 */
private fun Scope.provideRepositoryNotifier(): IRepositoryNotifier {
    val nativeEmailApplication = obtain(NEmailApplication::class.java, "")
    return EmailRepositoryNotifier(
        obtain(CoroutineScope::class.java, "MainScope"),
        obtain(IEmailRepository::class.java, ""),
        nativeEmailApplication.eventsNotifier,
        nativeEmailApplication.syncController,
    )
}

/**
 * Returns a property of NEmailApplication, so this registration adds no object of its own. The
 * NSyncController, NDbSetup and NInboxAddressConfigManager registrations work the same way.
 */
private fun Scope.provideNAttachmentProvider(): NAttachmentProvider {
    return obtain(NEmailApplication::class.java, "").attachmentProvider
}

private fun Scope.provideNSyncController(): NSyncController {
    return obtain(NEmailApplication::class.java, "").syncController
}

/**
 * The Kotlin AppStateProvider is built around the native appStateProvider property.
 */
private fun Scope.provideAppStateProvider(): AppStateProvider {
    return AppStateProvider(
        obtain(NEmailApplication::class.java, "").appStateProvider,
    )
}

/**
 * AttachmentProvider is also an input of CoilImageLoaderFactory, so image loading reaches the
 * native attachment provider through it.
 */
private fun Scope.provideAttachmentProvider(context: Context): IAttachmentProvider {
    return AttachmentProvider(
        context,
        obtain(IInboxManager::class.java, ""),
        obtain(NAttachmentProvider::class.java, ""),
    )
}

private fun Scope.provideDateFormatter(context: Context): IDateFormatter {
    return DateFormatter(context)
}

private fun Scope.provideContactFormatter(context: Context): IContactFormatter {
    return ContactFormatter(context)
}

/**
 * InboxManager is given the mutable notifier interface, while other consumers can ask for
 * IInboxNotifier and get the same notifier.
 */
private fun Scope.provideInboxManager(): IInboxManager {
    return InboxManager(
        obtain(IAccountProvider::class.java, ""),
        obtain(IMutableInboxNotifier::class.java, ""),
        obtain(CoroutineScope::class.java, "MainScope"),
    )
}

/**
 * The controller comes from SyncController.get(context) instead of a constructor, so the scope
 * hands out an instance supplied by the class itself.
 */
private fun Scope.provideMutableSyncController(context: Context): IMutableSyncController {
    return SyncController.get(context)
}

private fun Scope.provideSyncController(): ISyncController {
    return obtain(IMutableSyncController::class.java, "")
}

private fun Scope.provideSyncRequestCallback(): ISyncRequestCallback {
    return SyncRequestCallback(
        obtain(CoroutineScope::class.java, "MainScope"),
        obtain(ISyncController::class.java, ""),
    )
}

/**
 * The error logger callback needs only the main scope. NEmailApplication's provider wraps it in
 * NSyncErrorLoggerCallback when the native application is built.
 */
private fun Scope.provideSyncErrorLoggerCallback(): ISyncErrorLoggerCallback {
    return SyncErrorLoggerCallback(obtain(CoroutineScope::class.java, "MainScope"))
}

private fun Scope.provideAppPreferences(context: Context): IAppPreferences {
    return SharedAppPreferences(context)
}

private fun Scope.provideAccountPreferences(context: Context): IAccountPreferences {
    return SharedAccountPreferences(context)
}

private fun Scope.provideAccountNotificationPreferences(context: Context): IAccountNotificationPreferences {
    return AccountNotificationPreferences(context)
}

private fun Scope.provideCommonStrings(context: Context): CommonStrings {
    return CommonStrings(context)
}

private fun Scope.provideAppInfoProvider(context: Context): AppInfoProvider {
    return AppInfoProvider(context)
}

private fun Scope.provideServiceKillingDeviceUtils(context: Context): ServiceKillingDeviceUtils {
    return ServiceKillingDeviceUtils(context)
}

private fun Scope.provideMutableInboxNotifier(): IMutableInboxNotifier {
    return InboxNotifier(
        obtain(IAccountProvider::class.java, ""),
        obtain(CoroutineScope::class.java, "MainScope")
    )
}

private fun Scope.provideInboxNotifier(): IInboxNotifier {
    return obtain(IMutableInboxNotifier::class.java, "")
}

private fun Scope.provideShareBoxSettings(context: Context): ShareBoxSettings {
    return ShareBoxSettings(context)
}

/**
 * The elvis falls back to InstanceIdProvider(context) only when
 * EmailClientApplication.configuration supplies no instanceIdProvider. Whichever object results is
 * also assigned as SznAccountManager's static provider and is passed to HttpClientProvider.
 */
private fun Scope.provideInstanceIdProvider(context: Context): IInstanceIdProvider {
    return EmailClientApplication.configuration.instanceIdProvider ?:
        InstanceIdProvider(context)
}

private fun Scope.provideCrashlyticsIdProvider(context: Context): CrashlyticsIdProvider {
    return CrashlyticsIdProvider(context)
}

private fun Scope.provideEmailNotificationManager(context: Context): EmailNotificationManager {
    return EmailNotificationManager(context)
}

/**
 * IAccountNotificationPreferences is registered with NewInstanceFactory, so the handler is built
 * with its own preferences object. The other four obtained dependencies come from SingletonFactory
 * registrations.
 */
private fun Scope.provideSyncEventsHandler(context: Context): SyncEventsHandler {
    return SyncEventsHandler(
        context,
        obtain(IAppPreferences::class.java, ""),
        obtain(ISyncController::class.java, ""),
        obtain(IAccountNotificationPreferences::class.java, ""),
        obtain(EmailNotificationManager::class.java, ""),
        obtain(IEmailRepository::class.java, "")
    )
}

/**
 * notificationManager is read from EmailClientApplication.configuration instead of the scope. The
 * OkHttpClient passed here is the one taken from HttpClientProvider.
 */
private fun Scope.providePushNotificationHandler(): PushNotificationHandler {
    return PushNotificationHandler(
        obtain(CoroutineScope::class.java, "MainScope"),
        obtain(ISyncController::class.java, ""),
        obtain(IInboxManager::class.java, ""),
        EmailClientApplication.configuration.notificationManager,
        obtain(OkHttpClient::class.java, ""),
        obtain(IEmailRepository::class.java, "")
    )
}

private fun Scope.provideThemeManager(context: Context): IThemeManager {
    return ThemeManager(context)
}

private fun Scope.provideFileChecker(context: Context): IFileChecker {
    return FileChecker(context)
}

/**
 * MainScope() from kotlinx.coroutines combines a SupervisorJob with Dispatchers.Main. Coroutines
 * launched by the consumers run on the main thread unless they switch dispatcher, and one failing
 * child does not cancel its siblings. This is the only provider that is not a Scope extension,
 * since it needs nothing from the scope.
 */
private fun provideMainScope(): CoroutineScope = MainScope()

private fun Scope.provideDefaultScope(): CoroutineScope {
    return obtain(CoroutineScope::class.java, "MainScope")
}

/**
 * The notification channel shares the main scope and IEmailRepository with the other repository
 * consumers.
 */
private fun Scope.provideEmailNotificationChannel(context: Context): EmailNotificationChannel {
    return EmailNotificationChannel(
        context,
        obtain(CoroutineScope::class.java, "MainScope"),
        obtain(IEmailRepository::class.java, "")
    )
}

private fun Scope.provideConnectivityService(context: Context): IConnectivityService {
    return ConnectivityService(
        context,
        obtain(
            CoroutineScope::class.java,
            "MainScope"
        )
    )
}

/**
 * HttpClientProvider receives the same IInstanceIdProvider that SznAccountManager is given.
 */
private fun Scope.provideHttpClientProvider(context: Context): HttpClientProvider {
    return HttpClientProvider(
        context,
        obtain(IInstanceIdProvider::class.java, "")
    )
}

/**
 * OkHttpClient is the client of the singleton HttpClientProvider. PushNotificationHandler,
 * CoilImageLoaderFactory and the web view provider all end up on the same client configuration.
 */
private fun Scope.provideHttpClient(): OkHttpClient {
    return obtain(HttpClientProvider::class.java, "").httpClient
}

/**
 * The web view provider wraps HttpClientProvider itself rather than the OkHttpClient.
 * WebViewImageRequestInterceptor is in turn built on this wrapper.
 */
private fun Scope.provideWebViewHttpClientProvider(context: Context): WebViewHttpClientProvider {
    return WebViewHttpClientProvider(
        context,
        obtain(HttpClientProvider::class.java, "")
    )
}

private fun Scope.provideWebViewImageRequestInterceptor(): WebViewImageRequestInterceptor {
    return WebViewImageRequestInterceptor(
        obtain(WebViewHttpClientProvider::class.java, "")
    )
}

private fun Scope.provideSznAccountManager(context: Context): SznAccountManager {
    // The static instanceIdProvider is assigned before getInstance is called, so it is already set
    // by the time getInstance or the returned manager reads it.
    SznAccountManager.instanceIdProvider = obtain(IInstanceIdProvider::class.java, "")

    // name and compatibilityCheck come from the configured sznAuthConfiguration. The as-cast
    // throws ClassCastException if applicationContext is not an Application.
    val authConfig = EmailClientApplication.configuration.sznAuthConfiguration
    return SznAccountManager.getInstance(
        context.applicationContext as Application,
        authConfig.name,
        authConfig.compatibilityCheck,
    )
}

/**
 * UserProfileProvider is created through its createInstance factory, built on the
 * SznAccountManager registered above.
 */
private fun Scope.provideUserProfileProvider(): UserProfileProvider {
    return UserProfileProvider.createInstance(
        obtain(SznAccountManager::class.java, "")
    )
}

/**
 * Obtaining the event handler builds both the repository notifier and the inbox manager. Through
 * IRepositoryNotifier, it also builds NEmailApplication.
 */
private fun Scope.provideRepositoryNotifierEventHandler(): RepositoryNotifierEventHandler {
    return RepositoryNotifierEventHandler(
        obtain(IRepositoryNotifier::class.java, ""),
        obtain(IInboxManager::class.java, ""),
    )
}

private fun Scope.provideCoilImageLoaderFactory(): CoilImageLoaderFactory {
    return CoilImageLoaderFactory(
        obtain(OkHttpClient::class.java, ""),
        obtain(IAttachmentProvider::class.java, ""),
    )
}

private fun Scope.provideImageLoader(context: Context): ImageLoader {
    return obtain(CoilImageLoaderFactory::class.java, "").newImageLoader(context)
}

private fun Scope.provideDebugSettings(context: Context): IDebugSettings {
    return DebugSettings(
        context,
        obtain(CoroutineScope::class.java, "MainScope")
    )
}

/**
 * The logger needs the Application and IDebugSettings, so building it also builds DebugSettings on
 * the main scope.
 */
private fun Scope.provideDebugEventLogger(context: Context): DebugEventLogger {
    return DebugEventLogger(
        context.applicationContext as Application,
        obtain(IDebugSettings::class.java, "")
    )
}

private fun Scope.provideDebugDateFormatter(context: Context): DebugDateFormatter {
    return DebugDateFormatter(
        context,
    )
}

private fun Scope.provideUserReportLogManager(context: Context): UserReportLogManager {
    return UserReportLogManager(context)
}

private fun Scope.provideMenuStateViewModel(): MenuStateViewModel {
    return MenuStateViewModel()
}

/**
 * Same alias pattern as the notifiers: IMenuStateViewModel resolves to the MenuStateViewModel
 * registered with SingletonFactory.
 */
private fun Scope.provideMenuStateInterface(): IMenuStateViewModel {
    return obtain(MenuStateViewModel::class.java, "")
}

private fun Scope.provideNativeInboxAddressConfigManager(): NInboxAddressConfigManager {
    return obtain(NEmailApplication::class.java, "").inboxAddressConfigManager
}

/**
 * The native manager comes off NEmailApplication, so requesting this wrapper forces the native
 * application to be built first.
 */
private fun Scope.provideInboxAddressConfigManager(): InboxAddressConfigManager {
    return InboxAddressConfigManager(
        obtain(NInboxAddressConfigManager::class.java, ""),
    )
}

/**
 * The data path is derived, the native object is created, and four collaborators are set on it
 * inside also before it is returned. Anyone obtaining NEmailApplication therefore receives it
 * already wired.
 */
private fun Scope.provideEmailApplication(context: Context): NEmailApplication {
    val databasePath = context.getDatabasePath("native_db")
    // For example, a database path of /data/user/0/app/databases/native_db becomes
    // /data/user/0/app/databases/ after the replace, and that string then goes through
    // EmailClientApplication.checkDataPathFormat. If the File or its path is null, the elvis
    // supplies a fallback string instead.
    val dataPath = EmailClientApplication.checkDataPathFormat(
        databasePath?.absolutePath?.replace("native_db", "") ?: ""
    )

    return NEmailApplication("https://webmail.example", dataPath, true).also {
        // Obtaining IAccountManager here first builds AccountProvider, SznAccountManager and the
        // sync controller. The native side receives the manager's nativeAccountManager, not the
        // Kotlin object.
        it.setAccountManager(obtain(IAccountManager::class.java, "").nativeAccountManager)
        // The Kotlin callbacks and the file checker are each wrapped in NSyncRequestCallback,
        // NSyncErrorLoggerCallback or NFileChecker before being set. The wrapped objects are the
        // ones the scope hands out to everyone else.
        it.setSyncRequestCallback(NSyncRequestCallback(obtain(ISyncRequestCallback::class.java, "")))
        it.setSyncErrorLoggerCallback(NSyncErrorLoggerCallback(obtain(ISyncErrorLoggerCallback::class.java, "")))
        it.setFileChecker(NFileChecker(obtain(IFileChecker::class.java, "")))
    }
}

private fun Scope.provideDbSetup(): NDbSetup {
    return obtain(NEmailApplication::class.java, "").dbSetup
}

/**
 * DebugDbHelper reaches the native database setup only through NDbSetup, so building it also
 * builds NEmailApplication.
 */
private fun Scope.provideDebugDbHelper(context: Context): DebugDbHelper {
    return DebugDbHelper(context, obtain(NDbSetup::class.java, ""))
}

/**
 * NativeEmailRepository wraps the native repository property. It is the IEmailRepository given to
 * the temp-file manager, SyncEventsHandler, PushNotificationHandler, EmailNotificationChannel and
 * the repository notifier.
 */
private fun Scope.provideEmailRepository(context: Context): IEmailRepository {
    return NativeEmailRepository(
        context,
        obtain(NEmailApplication::class.java, "").repository,
    )
}
