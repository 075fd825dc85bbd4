/*
 * Dagger MembersInjector that fills three fields of SznAccountActivity from two providers.
 * injectMembers pulls values in a fixed order and hands each to a static setter, and each setter
 * can also be called on its own to set one field.
 */
package cz.obrirel.auth.app;

import cz.obrirel.auth.SznAuthorizationInfo;
import cz.obrirel.auth.app.accountlist.provider.IAccountListProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SznAccountActivity_MembersInjector implements MembersInjector<SznAccountActivity> {
  private final Provider<SznAuthorizationInfo> authorizationInfoProvider;

  private final Provider<IAccountListProvider> accountListProvider;

  /**
   * Keeps the providers without calling them; values are fetched only when injectMembers runs.
   */
  public SznAccountActivity_MembersInjector(
      Provider<SznAuthorizationInfo> authorizationInfoProvider,
      Provider<IAccountListProvider> accountListProvider) {
    this.authorizationInfoProvider = authorizationInfoProvider;
    this.accountListProvider = accountListProvider;
  }

  public static MembersInjector<SznAccountActivity> create(
      Provider<SznAuthorizationInfo> authorizationInfoProvider,
      Provider<IAccountListProvider> accountListProvider) {
    return new SznAccountActivity_MembersInjector(authorizationInfoProvider, accountListProvider);
  }

  @Override
  public void injectMembers(SznAccountActivity instance) {
    injectMAuthorizationInfo(instance, authorizationInfoProvider.get());
    injectMAccountListProvider(instance, accountListProvider.get());
    // A second get() call on the same provider, so mAuthorizationInfo and mSznAuthorizationInfo
    // hold the same object only if that provider returns one instance for every call.
    injectMSznAuthorizationInfo(instance, authorizationInfoProvider.get());
  }

  public static void injectMAuthorizationInfo(SznAccountActivity instance,
      SznAuthorizationInfo mAuthorizationInfo) {
    instance.mAuthorizationInfo = mAuthorizationInfo;
  }

  public static void injectMAccountListProvider(SznAccountActivity instance,
      IAccountListProvider mAccountListProvider) {
    instance.mAccountListProvider = mAccountListProvider;
  }

  public static void injectMSznAuthorizationInfo(SznAccountActivity instance,
      SznAuthorizationInfo mSznAuthorizationInfo) {
    instance.mSznAuthorizationInfo = mSznAuthorizationInfo;
  }
}
