/*
 * Subcomponent under LoginScope that injects a LoginFragment from LoginModule's bindings.
 */
package cz.obrirel.auth.app.login.di;

import cz.obrirel.auth.app.login.LoginFragment;

import dagger.Subcomponent;

@LoginScope
@Subcomponent(modules = {LoginModule.class})
public interface LoginComponent {
    void inject(LoginFragment fragment);
}
