/*
 * Adapts AccountListModule.provideViewModel to the Dagger Factory interface: get resolves the
 * account list provider through its Provider on each call and passes it to the module. create
 * builds an instance, and proxyProvideViewModel calls the module directly with a ready provider.
 * Both paths reject a null result with the same message.
 */
package cz.obrirel.auth.app.accountlist.di;

import cz.obrirel.auth.app.accountlist.provider.IAccountListProvider;
import cz.obrirel.auth.app.accountlist.viewmodel.IAccountListViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountListModule_ProvideViewModelFactory implements Factory<IAccountListViewModel> {
  private final AccountListModule module;

  private final Provider<IAccountListProvider> accountListProvider;

  public AccountListModule_ProvideViewModelFactory(AccountListModule module,
      Provider<IAccountListProvider> accountListProvider) {
    this.module = module;
    this.accountListProvider = accountListProvider;
  }

  @Override
  public IAccountListViewModel get() {
    // Each call reaches the module again, since this class keeps no result between calls.
    return Preconditions.checkNotNull(module.provideViewModel(accountListProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AccountListModule_ProvideViewModelFactory create(AccountListModule module,
      Provider<IAccountListProvider> accountListProvider) {
    return new AccountListModule_ProvideViewModelFactory(module, accountListProvider);
  }

  public static IAccountListViewModel proxyProvideViewModel(AccountListModule instance,
      IAccountListProvider accountListProvider) {
    return Preconditions.checkNotNull(instance.provideViewModel(accountListProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
