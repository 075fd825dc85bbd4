/*
 * Defines the DI scope for the duplicate inbox help fragment: a lifecycle-managed view model, the
 * fragment itself as view actions, and a view built from scope lookups.
 */
package cz.obrirel.emailclient.faq.di

import cz.obrirel.di.scope.obtain
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.faq.DuplicateInboxHelpFragment
import cz.obrirel.emailclient.faq.view.DuplicateInboxHelpView
import cz.obrirel.emailclient.faq.view.IDuplicateInboxHelpView
import cz.obrirel.emailclient.faq.view.IDuplicateInboxHelpViewActions
import cz.obrirel.emailclient.faq.viewmodel.DuplicateInboxHelpViewModel
import cz.obrirel.emailclient.faq.viewmodel.IDuplicateInboxHelpViewModel

val duplicateInboxHelpScope: FragmentScopeDefinition<DuplicateInboxHelpFragment> =
    FragmentScopeDefinition(DuplicateInboxHelpFragment::class.java).apply {
        registerInstanceFactory(SingletonFactory(IDuplicateInboxHelpViewModel::class.java) {
            // ViewModelProvider keeps the view model across configuration changes, and the factory
            // runs only when the fragment's store has none yet.
            ViewModelProvider(getFragment(this), object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <V : ViewModel> create(modelClass: Class<V>): V {
                    // The constructor's dependency is resolved from this scope.
                    return DuplicateInboxHelpViewModel(obtain()) as V
                }
            })[DuplicateInboxHelpViewModel::class.java]
        }, "")
        registerInstanceFactory(SingletonFactory(IDuplicateInboxHelpViewActions::class.java) {
            // The fragment implements the actions interface, so it is handed out directly.
            getFragment(this)
        }, "")
        registerInstanceFactory(SingletonFactory(IDuplicateInboxHelpView::class.java) {
            // Both arguments are resolved by their parameter types from this scope.
            DuplicateInboxHelpView(
                obtain(),
                obtain()
            )
        }, "")
    }
