/*
 * Holds typed references to the views of the fragment_preferences_account layout: the account
 * list, four preference buttons, a scroll view and a toolbar. It also carries the three variables
 * that layout reads: system bar insets, view actions and view model. The static inflate and bind
 * methods create instances through ViewDataBinding with that layout id, and the non-deprecated
 * overloads pass DataBindingUtil's default component on to the deprecated ones. The setters are
 * abstract and the getters return the protected fields that a concrete subclass fills.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.preferences.view.IAccountPreferenceViewActions;
import cz.obrirel.emailclient.preferences.viewmodel.IAccountPreferenceViewModel;
import cz.obrirel.emailclient.widget.ObservableScrollView;

public abstract class FragmentPreferencesAccountBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout accountList;

  @NonNull
  public final Button preferenceChangePassword;

  @NonNull
  public final Button preferenceNotifications;

  @NonNull
  public final Button preferenceSignature;

  @NonNull
  public final Button preferenceSynchronization;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stays null until setSystemBarInsets is called, so anything the layout derives from the insets
   * has no value before then.
   */
  @Bindable
  protected SystemBarsWindowInsets mSystemBarInsets;

  @Bindable
  protected IAccountPreferenceViewActions mViewActions;

  @Bindable
  protected IAccountPreferenceViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots the concrete subclass tracks.
   * The remaining arguments are the already-found views, which are stored as they are.
   */
  public FragmentPreferencesAccountBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout accountList, Button preferenceChangePassword,
      Button preferenceNotifications, Button preferenceSignature, Button preferenceSynchronization,
      ObservableScrollView scrollView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountList = accountList;
    this.preferenceChangePassword = preferenceChangePassword;
    this.preferenceNotifications = preferenceNotifications;
    this.preferenceSignature = preferenceSignature;
    this.preferenceSynchronization = preferenceSynchronization;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  /**
   * A concrete subclass stores the insets and is responsible for scheduling the rebind that
   * applies them.
   */
  public abstract void setSystemBarInsets(@Nullable SystemBarsWindowInsets systemBarInsets);

  @Nullable
  public SystemBarsWindowInsets getSystemBarInsets() {
    return mSystemBarInsets;
  }

  public abstract void setViewActions(@Nullable IAccountPreferenceViewActions viewActions);

  @Nullable
  public IAccountPreferenceViewActions getViewActions() {
    return mViewActions;
  }

  public abstract void setViewModel(@Nullable IAccountPreferenceViewModel viewModel);

  @Nullable
  public IAccountPreferenceViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * When attachToRoot is true, the inflated layout is added to root; otherwise root only supplies
   * layout parameters.
   */
  @NonNull
  public static FragmentPreferencesAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller adds the returned root view to a
   * hierarchy.
   */
  @NonNull
  public static FragmentPreferencesAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated fragment_preferences_account layout, because the
   * lookup uses that layout id.
   */
  public static FragmentPreferencesAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPreferencesAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPreferencesAccountBinding>inflateInternal(inflater, R.layout.fragment_preferences_account, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentPreferencesAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPreferencesAccountBinding>inflateInternal(inflater, R.layout.fragment_preferences_account, null, false, component);
  }

  @Deprecated
  public static FragmentPreferencesAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind call producing the binding registered for
    // R.layout.fragment_preferences_account.
    return (FragmentPreferencesAccountBinding)bind(component, view, R.layout.fragment_preferences_account);
  }
}
