/*
 * Dagger MembersInjector for AccountListFragment. It holds one provider per injected field and, in
 * injectMembers, sets the authorization info, the view model and the flow controller in that order
 * through static setters that write the fields directly.
 */
package cz.obrirel.auth.app.accountlist;

import cz.obrirel.auth.SznAuthorizationInfo;
import cz.obrirel.auth.app.IUiFlowController;
import cz.obrirel.auth.app.accountlist.viewmodel.IAccountListViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountListFragment_MembersInjector implements MembersInjector<AccountListFragment> {
  private final Provider<SznAuthorizationInfo> mAuthorizationInfoProvider;

  private final Provider<IAccountListViewModel> mViewModelProvider;

  private final Provider<IUiFlowController> mUiFlowControllerProvider;

  /**
   * Providers are only stored here; nothing is fetched until injectMembers.
   */
  public AccountListFragment_MembersInjector(
      Provider<SznAuthorizationInfo> mAuthorizationInfoProvider,
      Provider<IAccountListViewModel> mViewModelProvider,
      Provider<IUiFlowController> mUiFlowControllerProvider) {
    this.mAuthorizationInfoProvider = mAuthorizationInfoProvider;
    this.mViewModelProvider = mViewModelProvider;
    this.mUiFlowControllerProvider = mUiFlowControllerProvider;
  }

  public static MembersInjector<AccountListFragment> create(
      Provider<SznAuthorizationInfo> mAuthorizationInfoProvider,
      Provider<IAccountListViewModel> mViewModelProvider,
      Provider<IUiFlowController> mUiFlowControllerProvider) {
    // Factory used in place of the constructor; it returns a new injector on every call.
    return new AccountListFragment_MembersInjector(mAuthorizationInfoProvider, mViewModelProvider, mUiFlowControllerProvider);
  }

  @Override
  public void injectMembers(AccountListFragment instance) {
    injectMAuthorizationInfo(instance, mAuthorizationInfoProvider.get());
    injectMViewModel(instance, mViewModelProvider.get());
    injectMUiFlowController(instance, mUiFlowControllerProvider.get());
  }

  public static void injectMAuthorizationInfo(AccountListFragment instance,
      SznAuthorizationInfo mAuthorizationInfo) {
    // Direct field write, which compiles because the fields in AccountListFragment are not private
    // and share this package.
    instance.mAuthorizationInfo = mAuthorizationInfo;
  }

  public static void injectMViewModel(AccountListFragment instance,
      IAccountListViewModel mViewModel) {
    instance.mViewModel = mViewModel;
  }

  public static void injectMUiFlowController(AccountListFragment instance,
      IUiFlowController mUiFlowController) {
    // Overwrites any previous controller; calling injectMembers again replaces all three fields.
    instance.mUiFlowController = mUiFlowController;
  }
}
