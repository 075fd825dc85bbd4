/*
 * Gives typed access to the login-request screen's layout, fragment_login_request, which embeds
 * five onboarding sub-layouts whose bindings are exposed as final fields. It carries two bound
 * variables, the view actions and the view model. The static inflate and bind methods build an
 * instance from the layout resource or from an existing view. The setters are abstract, so a
 * concrete subclass decides how a new variable reaches the sub-layouts and their visibility.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions;
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentLoginRequestBinding extends ViewDataBinding {
  /**
   * Binding of the included inbox-loading-error sub-layout; it is fixed at construction, so its
   * views exist for the whole life of this binding, as do the other four sub-layout bindings
   * below.
   */
  @NonNull
  public final LayoutOnboardingInboxLoadingErrorBinding inboxLoadingErrorLayout;

  @NonNull
  public final LayoutOnboardingLoginBinding onboardingLogin;

  @NonNull
  public final LayoutOnboardingSyncProgressBinding onboardingSyncProgress;

  @NonNull
  public final LayoutOnboardingUnsupportedAccountBinding onboardingUnsupportedAccount;

  @NonNull
  public final LayoutOnboardingSyncErrorBinding syncErrorLayout;

  /**
   * Backing field for getViewActions; only a subclass writes it, and it stays null until
   * setViewActions is called.
   */
  protected ILoginRequestViewActions mViewActions;

  protected ILoginRequestViewModel mViewModel;

  /**
   * Receives the five included bindings already resolved from the inflated view tree;
   * _localFieldCount tells the base class how many observable slots to reserve.
   */
  public FragmentLoginRequestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutOnboardingInboxLoadingErrorBinding inboxLoadingErrorLayout,
      LayoutOnboardingLoginBinding onboardingLogin,
      LayoutOnboardingSyncProgressBinding onboardingSyncProgress,
      LayoutOnboardingUnsupportedAccountBinding onboardingUnsupportedAccount,
      LayoutOnboardingSyncErrorBinding syncErrorLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inboxLoadingErrorLayout = inboxLoadingErrorLayout;
    this.onboardingLogin = onboardingLogin;
    this.onboardingSyncProgress = onboardingSyncProgress;
    this.onboardingUnsupportedAccount = onboardingUnsupportedAccount;
    this.syncErrorLayout = syncErrorLayout;
  }

  public abstract void setViewActions(@Nullable ILoginRequestViewActions viewActions);

  @Nullable
  public ILoginRequestViewActions getViewActions() {
    return mViewActions;
  }

  public abstract void setViewModel(@Nullable ILoginRequestViewModel viewModel);

  @Nullable
  public ILoginRequestViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Passes a null component, so this form differs from the deprecated one only in that argument;
   * with attachToRoot false, root only supplies layout parameters.
   */
  @NonNull
  public static FragmentLoginRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static FragmentLoginRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginRequestBinding>inflateInternal(inflater, R.layout.fragment_login_request, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root has no layout parameters until it is added to a
   * container.
   */
  @NonNull
  public static FragmentLoginRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static FragmentLoginRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginRequestBinding>inflateInternal(inflater, R.layout.fragment_login_request, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_login_request instead of inflating a new one.
   */
  public static FragmentLoginRequestBinding bind(@NonNull View view) {
    return bind(view, null);
  }

  @Deprecated
  public static FragmentLoginRequestBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLoginRequestBinding)bind(component, view, R.layout.fragment_login_request);
  }
}
