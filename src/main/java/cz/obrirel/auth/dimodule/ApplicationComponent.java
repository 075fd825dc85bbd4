/*
 * Application-level graph over ApplicationModule; its accessors return the module's unscoped
 * bindings, so each call to one of them builds a new object despite the component's @Singleton.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.accountstorage.IAccountStorage;
import cz.obrirel.auth.token.IRefreshTokenStorage;
import cz.obrirel.auth.token.ITokenProvider;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    ITokenProvider tokenProvider();

    IRefreshTokenStorage tokenStorage();

    IAccountStorage accountStorage();

}
