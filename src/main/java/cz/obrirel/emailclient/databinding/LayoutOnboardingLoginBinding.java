/*
 * Abstract binding for the onboarding login screen. It exposes the login button, the logo and the
 * title, and holds the ILoginRequestViewActions and ILoginRequestViewModel variables. A subclass
 * implements the two setters, and the getters return the stored fields. The static inflate and
 * bind factories give R.layout.layout_onboarding_login to ViewDataBinding so it can create the
 * concrete binding. The overloads that take no component pass null for it.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions;
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutOnboardingLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  /**
   * Filled by the subclass setters and null until they run. The login click reads mViewActions
   * when it happens.
   */
  protected ILoginRequestViewActions mViewActions;

  protected ILoginRequestViewModel mViewModel;

  /**
   * The subclass passes the button from slot 1, the logo from slot 2 and the title from slot 3.
   */
  public LayoutOnboardingLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginButton, ImageView logo, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.logo = logo;
    this.title = title;
  }

  /**
   * The implementation stores the value, marks bit 0x1 and requests a rebind.
   */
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

  @NonNull
  public static LayoutOnboardingLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the shared mapper makes sure it is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static LayoutOnboardingLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (LayoutOnboardingLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_onboarding_login, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutOnboardingLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // reading the shared mapper makes sure it is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    // The null calls the Object-component overload, which inflates with no parent and attachToRoot
    // false.
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static LayoutOnboardingLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (LayoutOnboardingLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_onboarding_login, null, false, component);
  }

  public static LayoutOnboardingLoginBinding bind(@NonNull View view) {
    // reading the shared mapper makes sure it is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static LayoutOnboardingLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated from layout_onboarding_login. The cast throws if the
    // binding for that layout id is another type.
    return (LayoutOnboardingLoginBinding)bind(component, view, R.layout.layout_onboarding_login);
  }
}
