/*
 * Adapts LoginModule.provideViewModel to the Dagger Factory interface. get pulls a token provider
 * and an account manager from their Providers on every call, in that order, and hands them to the
 * module; create wraps the three dependencies, and proxyProvideViewModel calls the module with
 * ready values.
 */
package cz.obrirel.auth.app.login.di;

import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.auth.app.login.viewmodel.ILoginViewModel;
import cz.obrirel.auth.token.ITokenProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_ProvideViewModelFactory implements Factory<ILoginViewModel> {
  private final LoginModule module;

  /**
   * Resolved only when get runs, not at construction.
   */
  private final Provider<ITokenProvider> tokenProvider;

  private final Provider<SznAccountManager> accountManagerProvider;

  public LoginModule_ProvideViewModelFactory(LoginModule module,
      Provider<ITokenProvider> tokenProvider, Provider<SznAccountManager> accountManagerProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ILoginViewModel get() {
    // A null view model from the module is rejected here with the message below rather than
    // returned.
    return Preconditions.checkNotNull(module.provideViewModel(tokenProvider.get(), accountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoginModule_ProvideViewModelFactory create(LoginModule module,
      Provider<ITokenProvider> tokenProvider, Provider<SznAccountManager> accountManagerProvider) {
    return new LoginModule_ProvideViewModelFactory(module, tokenProvider, accountManagerProvider);
  }

  public static ILoginViewModel proxyProvideViewModel(LoginModule instance,
      ITokenProvider tokenProvider, SznAccountManager accountManager) {
    return Preconditions.checkNotNull(instance.provideViewModel(tokenProvider, accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
