/*
 * Binds IAccountListViewModel for one fragment by fetching an AccountListViewModel from that
 * fragment's ViewModelStore, building it with the injected provider when absent.
 */
package cz.obrirel.auth.app.accountlist.di;

import androidx.lifecycle.ViewModelProviders;

import cz.obrirel.auth.app.accountlist.AccountListFragment;
import cz.obrirel.auth.app.accountlist.provider.IAccountListProvider;
import cz.obrirel.auth.app.accountlist.viewmodel.AccountListViewModel;
import cz.obrirel.auth.app.accountlist.viewmodel.IAccountListViewModel;

import dagger.Module;
import dagger.Provides;

@Module
public class AccountListModule {
    private final AccountListFragment mFragment;

    public AccountListModule(AccountListFragment fragment) {
        mFragment = fragment;
    }

    @AccountListScope
    @Provides
    public IAccountListViewModel provideViewModel(IAccountListProvider accountListProvider) {
        // A stored instance is returned as is, so the account load runs once per store.
        return ViewModelProviders.of(mFragment, new AccountListViewModel.Factory(accountListProvider)).get(AccountListViewModel.class);
    }
}
