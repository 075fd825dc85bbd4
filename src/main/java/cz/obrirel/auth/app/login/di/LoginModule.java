/*
 * Builds the login view model for one fragment from the fragment's arguments, authorization info
 * looked up from its context, and the injected token and account services, storing it in the
 * fragment's ViewModelStore.
 */
package cz.obrirel.auth.app.login.di;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.auth.SznAuthorizationInfo;
import cz.obrirel.auth.app.login.LoginFragment;
import cz.obrirel.auth.app.login.viewmodel.ILoginViewModel;
import cz.obrirel.auth.app.login.viewmodel.LoginViewModel;
import cz.obrirel.auth.token.ITokenProvider;

import dagger.Module;
import dagger.Provides;

@Module
public class LoginModule {
    private final LoginFragment mFragment;

    public LoginModule(LoginFragment fragment) {
        mFragment = fragment;
    }

    @LoginScope
    @Provides
    public ILoginViewModel provideViewModel(ITokenProvider tokenProvider, SznAccountManager accountManager) {
        // The fragment must have an arguments bundle; a missing key yields a null alias or scope.
        Bundle args = mFragment.getArguments();
        String alias = args.getString("authAccount");
        String scope = args.getString("sznScopes");
        SznAuthorizationInfo authorizationInfo = SznAuthorizationInfo.get(mFragment.getContext());

        // Arguments only reach a newly created LoginViewModel; a stored one is reused as is.
        return ViewModelProviders.of(
                mFragment,
                new LoginViewModel.Factory(alias, scope, authorizationInfo, tokenProvider, accountManager))
                .get(LoginViewModel.class);
    }
}
