/*
 * Abstract binding for the inbox loading error screen. It exposes two buttons, an error image and
 * an error text view. It also holds the ILoginRequestViewActions and ILoginRequestViewModel
 * variables. A subclass must implement the two setters, which fill mViewActions and mViewModel;
 * the getters return those fields. The static inflate and bind factories hand
 * R.layout.layout_onboarding_inbox_loading_error to ViewDataBinding, which resolves the concrete
 * binding.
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

public abstract class LayoutOnboardingInboxLoadingErrorBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonChangeAccount;

  @NonNull
  public final Button buttonTryAgain;

  @NonNull
  public final ImageView imageSyncError;

  @NonNull
  public final TextView textSyncError;

  /**
   * Written only by the subclass setters, and null until a setter runs. The Impl reads these
   * fields when a click happens, not when the setter is called.
   */
  protected ILoginRequestViewActions mViewActions;

  protected ILoginRequestViewModel mViewModel;

  /**
   * The subclass passes the views in from its mapped slots: change account from slot 2, try again
   * from slot 1, image from slot 4 and text from slot 5.
   */
  public LayoutOnboardingInboxLoadingErrorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonChangeAccount, Button buttonTryAgain,
      ImageView imageSyncError, TextView textSyncError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonChangeAccount = buttonChangeAccount;
    this.buttonTryAgain = buttonTryAgain;
    this.imageSyncError = imageSyncError;
    this.textSyncError = textSyncError;
  }

  /**
   * The implementation stores the value, marks bit 0x1 dirty and requests a rebind.
   */
  public abstract void setViewActions(@Nullable ILoginRequestViewActions viewActions);

  @Nullable
  public ILoginRequestViewActions getViewActions() {
    return mViewActions;
  }

  /**
   * The implementation stores the value and marks bit 0x2, which makes the instance id text
   * refresh on the next pass.
   */
  public abstract void setViewModel(@Nullable ILoginRequestViewModel viewModel);

  @Nullable
  public ILoginRequestViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutOnboardingInboxLoadingErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the shared mapper makes sure it is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static LayoutOnboardingInboxLoadingErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (LayoutOnboardingInboxLoadingErrorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_onboarding_inbox_loading_error, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutOnboardingInboxLoadingErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // reading the shared mapper makes sure it is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    // The null here calls the Object-component overload, so the layout is inflated with no parent
    // and is not attached.
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static LayoutOnboardingInboxLoadingErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (LayoutOnboardingInboxLoadingErrorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_onboarding_inbox_loading_error, null, false, component);
  }

  public static LayoutOnboardingInboxLoadingErrorBinding bind(@NonNull View view) {
    // reading the shared mapper makes sure it is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static LayoutOnboardingInboxLoadingErrorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated from this layout. The cast fails if the binding for
    // the layout id is of another type.
    return (LayoutOnboardingInboxLoadingErrorBinding)bind(component, view, R.layout.layout_onboarding_inbox_loading_error);
  }
}
