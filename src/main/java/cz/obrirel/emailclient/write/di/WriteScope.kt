/*
 * Builds the dependency scope for WriteFragment by registering singleton factories on a
 * FragmentScopeDefinition, each keyed by a type and an empty qualifier. Each factory resolves its
 * own dependencies through obtain, so IContactsProvider is assembled from the two concrete
 * contacts providers registered after it. That same contacts provider is handed to the view model.
 * The fragment, fetched with getFragment, is itself registered as IWriteViewActions. It also
 * supplies the ViewModelStore for the view model and the context for the internal contacts
 * provider.
 */
package cz.obrirel.emailclient.write.di

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.home.INotificationView
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.InboxAddressConfigManager
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.preferences.IAccountPreferences
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.utils.contact.FusedContactsProvider
import cz.obrirel.emailclient.utils.contact.IContactsProvider
import cz.obrirel.emailclient.utils.contact.InternalContactsProvider
import cz.obrirel.emailclient.utils.contact.NativeContactsProvider
import cz.obrirel.emailclient.webview.WebViewImageRequestInterceptor
import cz.obrirel.emailclient.write.WriteFragment
import cz.obrirel.emailclient.write.view.IWriteView
import cz.obrirel.emailclient.write.view.IWriteViewActions
import cz.obrirel.emailclient.write.view.WriteView
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel
import cz.obrirel.emailclient.write.viewmodel.WriteViewModel
import kotlinx.coroutines.CoroutineScope

public val writeScope: FragmentScopeDefinition<WriteFragment> =
    FragmentScopeDefinition(WriteFragment::class.java).apply {
        registerInstanceFactory(
            SingletonFactory(IWriteViewModel::class.java) {
                val fragment = getFragment(this)
                // The view model is bound to the fragment's ViewModelStore
                val viewModel = ViewModelProvider(fragment, object : ViewModelProvider.Factory {
                    // ViewModelProvider calls create only when the store has no WriteViewModel
                    // yet, so these obtain calls run on first creation; later lookups return the
                    // stored instance with its original dependencies.
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // The cast to the generic T cannot be checked at runtime, hence the
                        // suppression.
                        @Suppress("UNCHECKED_CAST")
                        return WriteViewModel(
                            application = obtain(Application::class.java, ""),
                            inboxManager = obtain(IInboxManager::class.java, ""),
                            emailRepository = obtain(IEmailRepository::class.java, ""),
                            internalRepositoryNotifier = obtain(IRepositoryNotifier::class.java, ""),
                            attachmentProvider = obtain(IAttachmentProvider::class.java, ""),
                            accountPreferences = obtain(IAccountPreferences::class.java, ""),
                            contactsProvider = obtain(IContactsProvider::class.java, ""),
                            scope = obtain(CoroutineScope::class.java, "MainScope"),
                            emailNotificationChannel = obtain(EmailNotificationChannel::class.java, ""),
                            connectivityService = obtain(IConnectivityService::class.java, ""),
                            accountManager = obtain(IAccountManager::class.java, "").tokenManager,
                            inboxAddressConfigManager = obtain(InboxAddressConfigManager::class.java, ""),
                        ) as T
                    }
                }).get(WriteViewModel::class.java)
                // Registered as IWriteViewModel, but what is returned is the concrete
                // WriteViewModel fetched from the store by its class key.
                viewModel
            },
            "",
        )

        registerInstanceFactory(
            SingletonFactory(IWriteView::class.java) {
                // The view is built without the fragment; all its collaborators come from obtain.
                WriteView(
                    notificationView = obtain(INotificationView::class.java, ""),
                    scrollListenerProperty = obtain(AppScrollListenerProperty::class.java, ""),
                    menuClickListenerProperty = obtain(MenuItemClickListenerProperty::class.java, ""),
                    insets = obtain(SystemBarsWindowInsets::class.java, ""),
                    themeManager = obtain(IThemeManager::class.java, ""),
                    webViewImageRequestInterceptor = obtain(WebViewImageRequestInterceptor::class.java, ""),
                )
            },
            "",
        )

        registerInstanceFactory(
            SingletonFactory(IWriteViewActions::class.java) {
                val fragment = getFragment(this)
                // The fragment itself serves as the IWriteViewActions instance, so it must
                // implement that interface.
                fragment
            },
            "",
        )

        registerInstanceFactory(
            SingletonFactory(InternalContactsProvider::class.java) {
                val fragment = getFragment(this)
                // The application context is used rather than the fragment's own; requireContext
                // throws if the fragment is not attached when this factory first runs.
                InternalContactsProvider(
                    context = fragment.requireContext().applicationContext,
                )
            },
            "",
        )

        registerInstanceFactory(
            SingletonFactory(NativeContactsProvider::class.java) {
                NativeContactsProvider(
                    inboxManager = obtain(IInboxManager::class.java, ""),
                    repository = obtain(IEmailRepository::class.java, ""),
                )
            },
            "",
        )

        registerInstanceFactory(
            SingletonFactory(IContactsProvider::class.java) {
                // Combines the two providers registered above; WriteViewModel receives this fused
                // provider when it obtains IContactsProvider.
                FusedContactsProvider(
                    internalContactsProvider = obtain(InternalContactsProvider::class.java, ""),
                    nativeContactsProvider = obtain(NativeContactsProvider::class.java, ""),
                )
            },
            "",
        )
    }
