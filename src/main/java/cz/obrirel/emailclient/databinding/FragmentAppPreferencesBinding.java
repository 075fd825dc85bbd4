/*
 * Declares the binding for the fragment_app_preferences layout: final references to its buttons,
 * toolbar, scroll view and account list, plus three bindable variables (system-bar insets, view
 * actions, view model) that drive it. The getters return the protected fields directly, while the
 * setters are abstract, so a concrete subclass stores each value and schedules the view update.
 * The static inflate overloads build a binding from a fresh view tree, and the bind overloads
 * attach one to an existing view. The forms without a component argument pass DataBindingUtil's
 * default component.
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
import cz.obrirel.emailclient.preferences.view.IAppPreferencesViewActions;
import cz.obrirel.emailclient.preferences.viewmodel.IAppPreferencesViewModel;
import cz.obrirel.emailclient.widget.ObservableScrollView;

public abstract class FragmentAppPreferencesBinding extends ViewDataBinding {
  /**
   * Views located in the inflated layout; each is assigned once by the constructor.
   */
  @NonNull
  public final LinearLayout accountList;

  @NonNull
  public final Button changePinSettings;

  @NonNull
  public final Button developerSendEmail;

  @NonNull
  public final Button developerSendEmailMultiple;

  @NonNull
  public final Button disablePin;

  @NonNull
  public final Button enablePinSettings;

  @NonNull
  public final Button notificationSettings;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final Button termsAndConditions;

  @NonNull
  public final Button themeSettings;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button userDataPolicy;

  /**
   * Bindable variables, written by the subclass setters and read back by the getters below.
   */
  @Bindable
  protected SystemBarsWindowInsets mSystemBarInsets;

  @Bindable
  protected IAppPreferencesViewActions mViewActions;

  @Bindable
  protected IAppPreferencesViewModel mViewModel;

  /**
   * Receives views already located in the inflated layout; _localFieldCount tells the base class
   * how many observable fields the binding may watch.
   */
  public FragmentAppPreferencesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout accountList, Button changePinSettings, Button developerSendEmail,
      Button developerSendEmailMultiple, Button disablePin, Button enablePinSettings,
      Button notificationSettings, ObservableScrollView scrollView, Button termsAndConditions,
      Button themeSettings, Toolbar toolbar, Button userDataPolicy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountList = accountList;
    this.changePinSettings = changePinSettings;
    this.developerSendEmail = developerSendEmail;
    this.developerSendEmailMultiple = developerSendEmailMultiple;
    this.disablePin = disablePin;
    this.enablePinSettings = enablePinSettings;
    this.notificationSettings = notificationSettings;
    this.scrollView = scrollView;
    this.termsAndConditions = termsAndConditions;
    this.themeSettings = themeSettings;
    this.toolbar = toolbar;
    this.userDataPolicy = userDataPolicy;
  }

  /**
   * Implemented by the subclass, which also marks the dependent views for update.
   */
  public abstract void setSystemBarInsets(@Nullable SystemBarsWindowInsets systemBarInsets);

  @Nullable
  public SystemBarsWindowInsets getSystemBarInsets() {
    return mSystemBarInsets;
  }

  public abstract void setViewActions(@Nullable IAppPreferencesViewActions viewActions);

  @Nullable
  public IAppPreferencesViewActions getViewActions() {
    return mViewActions;
  }

  public abstract void setViewModel(@Nullable IAppPreferencesViewModel viewModel);

  @Nullable
  public IAppPreferencesViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates the layout under root and attaches it only when attachToRoot is true; with root null
   * the view tree is built unattached.
   */
  @NonNull
  public static FragmentAppPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAppPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Component variant; the component is handed to inflateInternal along with the layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentAppPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAppPreferencesBinding>inflateInternal(inflater, R.layout.fragment_app_preferences, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAppPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAppPreferencesBinding>inflateInternal(inflater, R.layout.fragment_app_preferences, null, false, component);
  }

  /**
   * Attaches a binding to a view inflated from fragment_app_preferences, using the default
   * component.
   */
  public static FragmentAppPreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAppPreferencesBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base class's result, which is looked up for the fragment_app_preferences layout
    // id.
    return (FragmentAppPreferencesBinding)bind(component, view, R.layout.fragment_app_preferences);
  }
}
