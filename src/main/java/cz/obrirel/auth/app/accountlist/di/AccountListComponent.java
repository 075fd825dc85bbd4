/*
 * Declares the subcomponent, scoped to AccountListScope, that injects an AccountListFragment using
 * AccountListModule's bindings.
 */
package cz.obrirel.auth.app.accountlist.di;

import cz.obrirel.auth.app.accountlist.AccountListFragment;

import dagger.Subcomponent;

@AccountListScope
@Subcomponent(modules = {AccountListModule.class})
public interface AccountListComponent {
    void inject(AccountListFragment accountListFragment);
}
