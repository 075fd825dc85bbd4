package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.app.SznAccountActivity;
import cz.obrirel.auth.app.accountlist.di.AccountListComponent;
import cz.obrirel.auth.app.accountlist.di.AccountListModule;
import cz.obrirel.auth.app.login.di.LoginComponent;
import cz.obrirel.auth.app.login.di.LoginModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope is per component instance, so each activity's ActivityModule gets its own single
 * Context.
 */
@Singleton
@Component(modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(SznAccountActivity activity);

    /**
     * Each call builds a new login subcomponent that can use this component's bindings.
     */
    LoginComponent with(LoginModule module);

    AccountListComponent with(AccountListModule module);

}
