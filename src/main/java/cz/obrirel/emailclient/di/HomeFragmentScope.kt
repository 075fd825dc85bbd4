/*
 * Wires the dependency scope for EmailClientFragment by mapping each requested type, always under
 * the empty qualifier string, to a factory lambda. Factories build objects from the owning
 * fragment, reached with definition.getFragment(this), and from other registrations reached
 * through obtain. The obtain calls run only when a factory is invoked, so an entry may depend on
 * one registered further down the block. The fragment also serves directly as several interfaces
 * through casts, and one dependency loop between the flow controller and the rating manager is
 * broken with a lazy.
 */
package cz.obrirel.emailclient.di

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cz.obrirel.auth.IInstanceIdProvider
import cz.obrirel.auth.SznAccountListener
import cz.obrirel.di.instance.NewInstanceFactory
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.AppUi
import cz.obrirel.emailclient.EmailClientInsets
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.AccountActionListener
import cz.obrirel.emailclient.account.AccountActionListenerProperty
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.app.AppScrollListener
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.attachment.downloader.AttachmentDownloader
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.developer.DeveloperEmailSender
import cz.obrirel.emailclient.developer.IDeveloperEmailSender
import cz.obrirel.emailclient.emaildetail.view.DefaultUrlLongClickHandler
import cz.obrirel.emailclient.emaildetail.view.UrlLongClickHandler
import cz.obrirel.emailclient.emaildetail.view.UrlLongClickHandlerProperty
import cz.obrirel.emailclient.home.ActivityResultHandler
import cz.obrirel.emailclient.home.BottomOffset
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.home.IAppWindow
import cz.obrirel.emailclient.home.INotificationView
import cz.obrirel.emailclient.home.viewmodel.HomeViewModel
import cz.obrirel.emailclient.home.viewmodel.IHomeViewModel
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.intent.IIntentHandler
import cz.obrirel.emailclient.intent.StandardIntentHandler
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.messageui.IMessageActions
import cz.obrirel.emailclient.messageui.MessageActions
import cz.obrirel.emailclient.messageui.folderselection.FolderSelectionDialog
import cz.obrirel.emailclient.messageui.labelmessage.LabelSelectionDialog
import cz.obrirel.emailclient.pin.IPinController
import cz.obrirel.emailclient.pin.PinController
import cz.obrirel.emailclient.preferences.IAccountNotificationPreferences
import cz.obrirel.emailclient.rating.RatingRequestManager
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.sharebox.ShareBoxSettings
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.emailclient.uiflow.UiFlowController
import cz.obrirel.emailclient.uiflow.web.CompositeWebUrlOpener
import cz.obrirel.emailclient.uiflow.web.IWebUrlOpener
import cz.obrirel.emailclient.userreport.UserReportDataProvider
import cz.obrirel.emailclient.utils.AppInfoProvider
import cz.obrirel.emailclient.utils.instanceId.CrashlyticsIdProvider

import kotlinx.coroutines.CoroutineScope

/**
 * Entries that call requireActivity or requireContext throw IllegalStateException when the
 * fragment is not attached, so anything depending on them can only be resolved between the
 * fragment's attach and detach.
 */
val homeFragmentScope: FragmentScopeDefinition<EmailClientFragment> =
    FragmentScopeDefinition(EmailClientFragment::class.java).also { definition ->
        definition.registerInstanceFactory(NewInstanceFactory(Activity::class.java) {
            // requireActivity throws IllegalStateException if the fragment has no host activity at
            // resolution time.
            definition.getFragment(this).requireActivity()
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(Context::class.java) {
            // Like the Activity entry, this throws IllegalStateException when the fragment is
            // detached.
            definition.getFragment(this).requireContext()
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(Application::class.java) {
            // The Application is reached through the Activity registration, so it carries the same
            // attachment requirement.
            obtain(Activity::class.java, "").application
        }, "")
        // Casts the fragment itself and throws ClassCastException if EmailClientFragment stops
        // being a CoroutineScope.
        definition.registerInstanceFactory(SingletonFactory(CoroutineScope::class.java) {
            definition.getFragment(this) as CoroutineScope
        }, "")
        definition.registerInstanceFactory(SingletonFactory(IUiFlowController::class.java) {
            // The host activity is cast to AppCompatActivity, so a host of another activity type
            // fails with ClassCastException. Work launched on the fragment's lifecycleScope is
            // cancelled when the fragment's lifecycle is destroyed.
            UiFlowController(
                    definition.getFragment(this).requireActivity() as AppCompatActivity,
                    definition.getFragment(this).childFragmentManager,
                    obtain(IWebUrlOpener::class.java, ""),
                    obtain(IEmailRepository::class.java, ""),
                    definition.getFragment(this).lifecycleScope,
                    obtain(IAccountManager::class.java, ""),
                    obtain(IInboxManager::class.java, ""),
                    // Resolved lazily because RatingRequestManager itself depends on IUiFlowController.
                    lazy { obtain(RatingRequestManager::class.java, "") },
                    obtain(IAppWindow::class.java, ""),
                    obtain(IThemeManager::class.java, "")
            )
        }, "")
        // This factory obtains IUiFlowController eagerly, so the loop back is closed only by the
        // lazy in the UiFlowController factory. If that lazy were read inside UiFlowController's
        // constructor, it would ask for IUiFlowController again before the first instance had been
        // returned.
        definition.registerInstanceFactory(SingletonFactory(RatingRequestManager::class.java) {
            RatingRequestManager(
                    definition.getFragment(this).requireActivity() as AppCompatActivity,
                    definition.getFragment(this).lifecycleScope,
                    obtain(IUiFlowController::class.java, ""),
                    obtain(IInboxNotifier::class.java, ""),
                    obtain(IConnectivityService::class.java, "")
            )
        }, "")
        // The sender runs its work on the fragment's lifecycleScope, so that work stops once the
        // fragment is destroyed.
        definition.registerInstanceFactory(SingletonFactory(IDeveloperEmailSender::class.java) {
            DeveloperEmailSender(
                    obtain(IEmailRepository::class.java, ""),
                    definition.getFragment(this).lifecycleScope,
                    obtain(IInboxManager::class.java, "")
            )
        }, "")
        definition.registerInstanceFactory(SingletonFactory(IAppWindow::class.java) {
            // The fragment itself serves as the IAppWindow. The cast throws ClassCastException if
            // EmailClientFragment no longer implements the interface.
            definition.getFragment(this) as IAppWindow
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(IWebUrlOpener::class.java) {
            // IWebUrlOpener simply re-obtains the CompositeWebUrlOpener registration, so both
            // types resolve through the same factory below.
            obtain(CompositeWebUrlOpener::class.java, "")
        }, "")
        definition.registerInstanceFactory(SingletonFactory(CompositeWebUrlOpener::class.java) {
            // The fragment fills two constructor parameters, so it must satisfy both of those
            // parameter types.
            CompositeWebUrlOpener(
                    obtain(Context::class.java, ""),
                    definition.getFragment(this),
                    obtain(IInboxManager::class.java, ""),
                    definition.getFragment(this)
            )
        }, "")
        // Default listener that ignores menu item clicks.
        definition.registerInstanceFactory(SingletonFactory(MenuItemClickListenerProperty::class.java) {
            MenuItemClickListenerProperty { }
        }, "")
        definition.registerInstanceFactory(SingletonFactory(AppScrollListenerProperty::class.java) {
            AppScrollListenerProperty(AppScrollListener())
        }, "")
        definition.registerInstanceFactory(SingletonFactory(UrlLongClickHandler::class.java) {
            // IWebUrlOpener here resolves to the CompositeWebUrlOpener above, so long-clicked
            // links open through that same opener.
            DefaultUrlLongClickHandler(
                    obtain(Activity::class.java, ""),
                    obtain(IThemeManager::class.java, ""),
                    obtain(IWebUrlOpener::class.java, "")
            )
        }, "")
        definition.registerInstanceFactory(SingletonFactory(UrlLongClickHandlerProperty::class.java) {
            // The property starts out holding whatever the UrlLongClickHandler registration
            // yields, which is DefaultUrlLongClickHandler.
            UrlLongClickHandlerProperty(obtain(UrlLongClickHandler::class.java, ""))
        }, "")
        definition.registerInstanceFactory(SingletonFactory(AccountActionListenerProperty::class.java) {
            // Account actions are routed to the same IUiFlowController used by the other
            // flow-driven entries.
            AccountActionListenerProperty(AccountActionListener(obtain(IUiFlowController::class.java, "")))
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(IMessageActions::class.java) {
            // A new MessageActions is built for each resolution, bound to the fragment and the
            // flow controller.
            MessageActions(definition.getFragment(this), obtain(IUiFlowController::class.java, ""))
        }, "")
        definition.registerInstanceFactory(SingletonFactory(IHomeViewModel::class.java) {
            // With the fragment as ViewModelStoreOwner, the view model lives in the fragment's
            // ViewModelStore and survives configuration changes. The factory's create runs only
            // when that store has no HomeViewModel yet, so the obtain calls inside it resolve only
            // at that first creation.
            val provider = ViewModelProvider(definition.getFragment(this), object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // create ignores modelClass and always builds a HomeViewModel. A request for
                    // any other class would therefore fail with ClassCastException at the caller,
                    // not here.
                    @Suppress("UNCHECKED_CAST")
                    return HomeViewModel(
                            obtain(IInboxManager::class.java, ""),
                            obtain(IInboxNotifier::class.java, ""),
                            obtain(ISyncController::class.java, ""),
                            obtain(ShareBoxSettings::class.java, "")
                    ) as T
                }
            })
            // Lookup is keyed by HomeViewModel's class, even though the registered type is
            // IHomeViewModel.
            provider.get(HomeViewModel::class.java)
        }, "")
        definition.registerInstanceFactory(SingletonFactory(SystemBarsWindowInsets::class.java) {
            // EmailClientInsets is the implementation handed out for SystemBarsWindowInsets.
            EmailClientInsets()
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(AppUi::class.java) {
            AppUi()
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(FolderSelectionDialog::class.java) {
            // The dialog is bound to the inbox that is active at creation time, read once from
            // activeInboxState's current value. The !! throws NullPointerException when no inbox
            // is active, so resolve this only after an inbox has been selected.
            val inboxManager = obtain(IInboxManager::class.java, "")
            FolderSelectionDialog(
                    definition.getFragment(this).lifecycleScope,
                    obtain(Activity::class.java, ""),
                    inboxManager.activeInboxState.value.inbox!!,
                    obtain(IEmailRepository::class.java, ""),
                    obtain(IThemeManager::class.java, "")
            )
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(LabelSelectionDialog::class.java) {
            // This entry has the same requirement as the folder dialog: the active inbox is read
            // once and must be non-null, or the !! throws.
            val inboxManager = obtain(IInboxManager::class.java, "")
            LabelSelectionDialog(
                    definition.getFragment(this).lifecycleScope,
                    obtain(Activity::class.java, ""),
                    inboxManager.activeInboxState.value.inbox!!,
                    obtain(IEmailRepository::class.java, ""),
                    obtain(IThemeManager::class.java, "")
            )
        }, "")
        definition.registerInstanceFactory(SingletonFactory(AttachmentDownloader::class.java) {
            // The downloader receives the fragment's context from the Context registration, so it
            // too needs the fragment attached.
            AttachmentDownloader(obtain(Context::class.java, ""))
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(SznAccountListener::class.java) {
            // The account manager doubles as the SznAccountListener, so ActivityResultHandler
            // below reports to it.
            obtain(IAccountManager::class.java, "")
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(ActivityResultHandler::class.java) {
            // A fresh handler is created on each resolution, wrapping the account listener.
            ActivityResultHandler(obtain(SznAccountListener::class.java, ""))
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(IIntentHandler::class.java) {
            // The fragment fills one constructor parameter directly, next to the flow controller,
            // managers and repository.
            StandardIntentHandler(
                    obtain(IUiFlowController::class.java, ""),
                    obtain(IAccountManager::class.java, ""),
                    obtain(IInboxManager::class.java, ""),
                    definition.getFragment(this),
                    obtain(IEmailRepository::class.java, "")
            )
        }, "")
        definition.registerInstanceFactory(NewInstanceFactory(INotificationView::class.java) {
            // The fragment itself is cast to INotificationView, which throws ClassCastException if
            // the fragment stops implementing it.
            definition.getFragment(this) as INotificationView
        }, "")
        definition.registerInstanceFactory(SingletonFactory(IPinController::class.java) {
            // The PIN controller uses the host Activity and drives screens through
            // IUiFlowController.
            PinController(
                    obtain(Activity::class.java, ""),
                    obtain(IUiFlowController::class.java, "")
            )
        }, "")
        definition.registerInstanceFactory(SingletonFactory(UserReportDataProvider::class.java) {
            // The report provider pulls app info, account, inbox, sync, instance-id, repository,
            // crash-reporting id and notification-preference sources into one object. Every one of
            // these must be resolvable in this scope or a parent.
            UserReportDataProvider(
                    obtain(Context::class.java, ""),
                    obtain(AppInfoProvider::class.java, ""),
                    obtain(IInboxManager::class.java, ""),
                    obtain(IAccountManager::class.java, ""),
                    obtain(ISyncController::class.java, ""),
                    obtain(IInstanceIdProvider::class.java, ""),
                    obtain(IEmailRepository::class.java, ""),
                    obtain(CrashlyticsIdProvider::class.java, ""),
                    obtain(IAccountNotificationPreferences::class.java, "")
            )
        }, "")
        definition.registerInstanceFactory(SingletonFactory(BottomOffset::class.java) {
            // The value is read from the fragment's bottomOffset property when this entry is
            // resolved.
            definition.getFragment(this).bottomOffset
        }, "")
    }
