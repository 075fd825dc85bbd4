/*
 * Builds one activity's dependency graph from a required ActivityModule: the Builder checks the
 * module, initialize stores it and builds factories from it, and inject fills the activity's
 * fields by calling the module's provider methods directly. The with method opens a child graph
 * for the account list fragment. That child reads the parent's module and account list factory
 * through the outer instance, so the parent must be built before any child exists.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.app.SznAccountActivity;
import cz.obrirel.auth.app.SznAccountActivity_MembersInjector;
import cz.obrirel.auth.app.accountlist.AccountListFragment;
import cz.obrirel.auth.app.accountlist.AccountListFragment_MembersInjector;
import cz.obrirel.auth.app.accountlist.di.AccountListComponent;
import cz.obrirel.auth.app.accountlist.di.AccountListModule;
import cz.obrirel.auth.app.accountlist.di.AccountListModule_ProvideViewModelFactory;
import cz.obrirel.auth.app.accountlist.viewmodel.IAccountListViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Component for one activity. The factories built in initialize are shared by every subcomponent
 * created through the with method, so the account list graph reads the same activity module.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private ActivityModule activityModule;

  private ActivityModule_ProvideUserSessionProviderFactory provideUserSessionProvider;

  private ActivityModule_ProvideAccountManagerFactory provideAccountManagerProvider;

  private ActivityModule_ProvideAccountListProviderFactory provideAccountListProvider;

  /**
   * Private, so Builder.build is the only way in, and build runs only after its null check on the
   * module.
   */
  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.activityModule = builder.activityModule;

    this.provideUserSessionProvider =
        ActivityModule_ProvideUserSessionProviderFactory.create(builder.activityModule);

    this.provideAccountManagerProvider =
        ActivityModule_ProvideAccountManagerFactory.create(builder.activityModule);

    this.provideAccountListProvider =
        ActivityModule_ProvideAccountListProviderFactory.create(builder.activityModule);
  }

  @Override
  public void inject(SznAccountActivity activity) {
    injectSznAccountActivity(activity);
  }

  @Override
  public AccountListComponent with(AccountListModule accountListModule) {
    return new AccountListComponentImpl(accountListModule);
  }

  /**
   * Each field gets its value straight from a module method rather than from a stored factory, so
   * the authorization info is requested twice here, once per field; the same instance passed in is
   * returned.
   */
  private SznAccountActivity injectSznAccountActivity(SznAccountActivity instance) {
    SznAccountActivity_MembersInjector.injectMAuthorizationInfo(
        instance, ActivityModule_ProvideAuthorizationInfoFactory.proxyProvideAuthorizationInfo(activityModule));
    SznAccountActivity_MembersInjector.injectMAccountListProvider(
        instance, ActivityModule_ProvideAccountListProviderFactory.proxyProvideAccountListProvider(activityModule));
    SznAccountActivity_MembersInjector.injectMSznAuthorizationInfo(
        instance, ActivityModule_ProvideAuthorizationInfoFactory.proxyProvideAuthorizationInfo(activityModule));
    return instance;
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private Builder() {}

    /**
     * Setting the module is the one required call before build; without it this throws
     * IllegalStateException, so a component never holds a null module.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull rejects a null argument here at once, not later at build time.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
  }

  /**
   * Each with(AccountListModule) call gives a new instance and a new view model.
   */
  private final class AccountListComponentImpl implements AccountListComponent {
    private final AccountListModule accountListModule;

    private Provider<IAccountListViewModel> provideViewModelProvider;

    /**
     * A null module passed to with fails here, before initialize can build a factory from it.
     */
    private AccountListComponentImpl(AccountListModule accountListModule) {
      this.accountListModule = Preconditions.checkNotNull(accountListModule);
      initialize();
    }

    /**
     * DoubleCheck memoizes the factory, so the first get builds the view model from this child's
     * module and the parent's account list factory. Later gets on the same instance return that
     * object, so two fragments injected through one instance share a view model.
     */
    private void initialize() {
      this.provideViewModelProvider =
          DoubleCheck.provider(
              AccountListModule_ProvideViewModelFactory.create(
                  accountListModule, DaggerActivityComponent.this.provideAccountListProvider));
    }

    @Override
    public void inject(AccountListFragment fragment) {
      injectAccountListFragment(fragment);
    }

    /**
     * Authorization info and the UI flow controller come fresh from the parent's module on every
     * call, while the view model comes from the memoized provider.
     */
    private AccountListFragment injectAccountListFragment(AccountListFragment instance) {
      AccountListFragment_MembersInjector.injectMAuthorizationInfo(
          instance, ActivityModule_ProvideAuthorizationInfoFactory.proxyProvideAuthorizationInfo(activityModule));
      AccountListFragment_MembersInjector.injectMViewModel(
          instance, provideViewModelProvider.get());
      AccountListFragment_MembersInjector.injectMUiFlowController(
          instance, ActivityModule_ProvideUiFlowControllerFactory.proxyProvideUiFlowController(activityModule));
      return instance;
    }
  }
}
