/*
 * Registers the search screen's dependencies in a scope definition tied to SearchFragment. Each
 * entry is a SingletonFactory keyed by type and an empty qualifier. The view is built from window
 * insets and message actions, and the view actions resolve to the fragment itself. The view model
 * is obtained through ViewModelProvider, so it is held by the fragment's ViewModel store rather
 * than by this scope alone.
 */
package cz.obrirel.emailclient.search.di

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.messageui.IMessageActions
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.search.SearchFragment
import cz.obrirel.emailclient.search.view.ISearchViewActions
import cz.obrirel.emailclient.search.view.SearchView
import cz.obrirel.emailclient.search.viewmodel.ISearchViewModel
import cz.obrirel.emailclient.search.viewmodel.SearchViewModel
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.utils.CommonStrings
import cz.obrirel.emailclient.utils.date.IDateFormatter
import cz.obrirel.kommons.mvvm.IBindableView

val searchScope = FragmentScopeDefinition(SearchFragment::class.java).apply {
    registerInstanceFactory(SingletonFactory(IBindableView::class.java) {
        SearchView(
            this.obtain(SystemBarsWindowInsets::class.java, ""),
            this.obtain(IMessageActions::class.java, "")
        )
    }, "")

    // instance of a fragment is also ViewActions
    registerInstanceFactory(SingletonFactory(ISearchViewActions::class.java) {
        // The cast succeeds only because SearchFragment implements ISearchViewActions. Binding
        // this scope to a fragment without that interface would throw here.
        getFragment(this) as ISearchViewActions
    }, "")

    registerInstanceFactory(SingletonFactory(ISearchViewModel::class.java) {
        // The scope is saved in a local because inside the anonymous factory object below, this
        // refers to the factory, not the scope.
        val scope = this
        val fragment: Fragment = getFragment(scope)
        // The provider first checks the fragment's ViewModel store. create runs only when no
        // SearchViewModel is stored yet, so the dependencies obtained inside are read only at that
        // first creation.
        ViewModelProvider(fragment, object : ViewModelProvider.Factory {
            override fun <V : ViewModel> create(modelClass: Class<V>): V {
                // modelClass is ignored and a SearchViewModel is always built. The unchecked cast
                // to V holds because get below always requests SearchViewModel.
                return SearchViewModel(
                    scope.obtain(Application::class.java, ""),
                    scope.obtain(IInboxManager::class.java, ""),
                    scope.obtain(IEmailRepository::class.java, ""),
                    scope.obtain(IRepositoryNotifier::class.java, ""),
                    scope.obtain(IDateFormatter::class.java, ""),
                    scope.obtain(CommonStrings::class.java, ""),
                    scope.obtain(EmailNotificationChannel::class.java, ""),
                    scope.obtain(ISyncController::class.java, ""),
                    connectivityService = scope.obtain(IConnectivityService::class.java, "")
                ) as V
            }
        }).get(SearchViewModel::class.java)
    }, "")
}
