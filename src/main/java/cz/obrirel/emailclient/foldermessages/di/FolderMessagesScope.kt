/*
 * Builds the dependency scope tied to FolderMessagesFragment by registering three factories, one
 * each for the view, the view model and the view actions. Each factory fills its constructor
 * arguments from the same scope through obtain, so every type they ask for must be resolvable
 * there. The view model factory goes through ViewModelProvider on the fragment, so the instance
 * lives in the fragment's ViewModel store.
 */
package cz.obrirel.emailclient.foldermessages.di

import cz.obrirel.di.scope.obtain
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.foldermessages.FolderMessagesFragment
import cz.obrirel.emailclient.foldermessages.view.FolderMessagesView
import cz.obrirel.emailclient.foldermessages.view.FolderMessagesViewActions
import cz.obrirel.emailclient.foldermessages.view.IFolderMessagesView
import cz.obrirel.emailclient.foldermessages.view.IFolderMessagesViewActions
import cz.obrirel.emailclient.foldermessages.viewmodel.FolderMessagesViewModel
import cz.obrirel.emailclient.foldermessages.viewmodel.IFolderMessagesViewModel

val folderMessagesScope = FragmentScopeDefinition(FolderMessagesFragment::class.java).apply {
    registerInstanceFactory(SingletonFactory(IFolderMessagesView::class.java) { val scope = this
        FolderMessagesView(
            scope.obtain(),
            scope.obtain(),
            scope.obtain(),
            scope.obtain(),
            scope.obtain(),
            scope.obtain(),
            scope.obtain(),
        )
    }, "")
    registerInstanceFactory(
        SingletonFactory(IFolderMessagesViewModel::class.java) { val scope = this
            val controller = getFragment(scope)
            // ViewModelProvider returns the model already held in the owner's store for this class
            // and calls create only when there is none.
            ViewModelProvider(
                controller,
                object : ViewModelProvider.Factory {
                    // The factory ignores modelClass and always builds FolderMessagesViewModel, so
                    // the unchecked cast holds only because the lookup below asks for that exact
                    // class. The eighth argument is resolved by the name MainScope, and the last
                    // two are passed by parameter name.
                    override fun <T : ViewModel> create(modelClass: Class<T>): T = FolderMessagesViewModel(
                        scope.obtain(),
                        scope.obtain(),
                        scope.obtain(),
                        scope.obtain(),
                        scope.obtain(),
                        scope.obtain(),
                        scope.obtain(),
                        scope.obtain("MainScope"),
                        connectivityService = scope.obtain(),
                        menuStateViewModel = scope.obtain(),
                    ) as T
                }
            )[FolderMessagesViewModel::class.java]
        },
        ""
    )
    registerInstanceFactory(SingletonFactory(IFolderMessagesViewActions::class.java) { val scope = this
        FolderMessagesViewActions(
            scope.obtain(),
            scope.obtain(),
        )
    }, "")
}
