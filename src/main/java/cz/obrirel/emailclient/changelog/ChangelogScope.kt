/*
 * Defines the dependency scope for ChangelogFragment by registering two factories. The first
 * fetches ChangelogViewModel through a ViewModelProvider owned by the fragment, so the fragment's
 * ViewModelStore holds the instance. The second builds the DataBindingView for the changelog
 * layout. ChangelogFragment reads both through getScope.
 */
package cz.obrirel.emailclient.changelog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.changelog.viewmodel.ChangelogViewModel
import cz.obrirel.emailclient.databinding.FragmentChangelogBinding
import cz.obrirel.kommons.mvvm.DataBindingView
import cz.obrirel.kommons.mvvm.IViewActions

val changelogScope: FragmentScopeDefinition<ChangelogFragment> = FragmentScopeDefinition(ChangelogFragment::class.java).also { definition ->
  definition.registerInstanceFactory(SingletonFactory(ChangelogViewModel::class.java) {
    definition.getFragment(this).run fragment@{
      ViewModelProvider(
        this@fragment,
        object : ViewModelProvider.Factory {
          // The factory ignores modelClass and always builds a ChangelogViewModel. The cast holds
          // because only that class is requested below.
          @Suppress("unchecked_cast")
          override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChangelogViewModel() as T
          }
        }
      )[ChangelogViewModel::class.java]
    }
  }, "")

  definition.registerInstanceFactory(SingletonFactory(DataBindingView::class.java) {
    DataBindingView<ChangelogViewModel, FragmentChangelogBinding, IViewActions>(R.layout.fragment_changelog)
  }, "")
}
