/*
 * Registers the email detail screen's view, view model and view actions as singleton factories in
 * a scope bound to EmailDetailFragment. Each factory builds its object from dependencies obtained
 * from that scope by type. The view model is not constructed directly: its factory goes through a
 * ViewModelProvider on the fragment, so the instance lives in the fragment's ViewModelStore. The
 * view actions receive the fragment itself, so they act on the same fragment whose scope created
 * them.
 */
package cz.obrirel.emailclient.emaildetail.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.attachment.downloader.AttachmentDownloader
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.core.jni.attachment.NAttachmentProvider
import cz.obrirel.emailclient.emaildetail.EmailDetailFragment
import cz.obrirel.emailclient.emaildetail.view.EmailDetailView
import cz.obrirel.emailclient.emaildetail.view.EmailDetailViewActions
import cz.obrirel.emailclient.emaildetail.view.IEmailDetailView
import cz.obrirel.emailclient.emaildetail.view.IEmailDetailViewActions
import cz.obrirel.emailclient.emaildetail.view.UrlLongClickHandlerProperty
import cz.obrirel.emailclient.emaildetail.viewmodel.EmailDetailViewModel
import cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.messageui.IMessageActions
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.emailclient.uiflow.web.IWebUrlOpener
import cz.obrirel.emailclient.utils.contact.IContactFormatter
import cz.obrirel.emailclient.utils.date.IDateFormatter
import cz.obrirel.emailclient.webview.WebViewImageRequestInterceptor

val emailDetailScope = FragmentScopeDefinition(EmailDetailFragment::class.java).apply {
  // The view is constructed with its seven collaborators, all resolved from the scope when this
  // factory runs.
  registerInstanceFactory(SingletonFactory(IEmailDetailView::class.java) {
    EmailDetailView(
      obtain(IMessageActions::class.java, ""),
      obtain(IWebUrlOpener::class.java, ""),
      obtain(AppScrollListenerProperty::class.java, ""),
      obtain(MenuItemClickListenerProperty::class.java, ""),
      obtain(SystemBarsWindowInsets::class.java, ""),
      obtain(IThemeManager::class.java, ""),
      obtain(WebViewImageRequestInterceptor::class.java, "")
    )
  }, "")
  registerInstanceFactory(SingletonFactory(IEmailDetailViewModel::class.java) {
    // The view model is kept in the fragment's ViewModelStore and created lazily by the factory.
    ViewModelProvider(getFragment(this), object : ViewModelProvider.Factory {
      // The cast is unchecked because create ignores modelClass and always builds an
      // EmailDetailViewModel; the result matches only because get below asks for exactly that
      // class.
      @Suppress("UNCHECKED_CAST")
      override fun <V : ViewModel> create(modelClass: Class<V>): V {
        // Only the account manager's tokenManager is passed on, read once at the moment the view
        // model is created.
        return EmailDetailViewModel(
          obtain(IEmailRepository::class.java, ""),
          obtain(IDateFormatter::class.java, ""),
          obtain(IContactFormatter::class.java, ""),
          obtain(IAttachmentProvider::class.java, ""),
          obtain(IRepositoryNotifier::class.java, ""),
          obtain(EmailNotificationChannel::class.java, ""),
          obtain(IConnectivityService::class.java, ""),
          obtain(AttachmentDownloader::class.java, ""),
          obtain(IAccountManager::class.java, "").tokenManager
        ) as V
      }
    }).get(EmailDetailViewModel::class.java)
  }, "")
  registerInstanceFactory(SingletonFactory(IEmailDetailViewActions::class.java) {
    // The fragment is fetched twice; the second use casts it to EmailDetailFragment to reach its
    // permissionManager, so the scope's fragment has to be an EmailDetailFragment, the class this
    // definition is created for.
    EmailDetailViewActions(
        getFragment(this),
        obtain(IUiFlowController::class.java, ""),
        obtain(AttachmentDownloader::class.java, ""),
        obtain(IInboxManager::class.java, ""),
        (getFragment(this) as EmailDetailFragment).permissionManager,
        obtain(NAttachmentProvider::class.java, ""),
        obtain(UrlLongClickHandlerProperty::class.java, "")
    )
  }, "")
}
