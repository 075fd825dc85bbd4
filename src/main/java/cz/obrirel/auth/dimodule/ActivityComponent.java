/*
 * Activity-scoped dependency graph over ActivityModule: it fills the injected members of a
 * SznAccountActivity and opens the account-list child component, which also sees this graph's
 * bindings.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.app.SznAccountActivity;
import cz.obrirel.auth.app.accountlist.di.AccountListComponent;
import cz.obrirel.auth.app.accountlist.di.AccountListModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(SznAccountActivity activity);

    AccountListComponent with(AccountListModule module);

}
