/*
 * Holds typed references to the synchronization preference screen's views. These are a radio group
 * with five interval buttons, the gcm header and text views, the last sync time label, a scroll
 * view and the toolbar. It also holds two bindable inputs, a sync view model and system bar
 * insets. Static inflate and bind methods create an instance for the
 * fragment_preferences_synchronization layout. The setters stay abstract so the subclass can
 * record pending changes. Callers inflate or bind, then set both inputs; each getter returns the
 * last value set, or null before that.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.preferences.viewmodel.ISyncPreferenceViewModel;
import cz.obrirel.emailclient.widget.ObservableScrollView;

public abstract class FragmentPreferencesSynchronizationBinding extends ViewDataBinding {
  /**
   * Only views with ids appear here; the subclass keeps the two text views it fills from the view
   * model as private fields.
   */
  @NonNull
  public final TextView preferenceLastSyncTime;

  @NonNull
  public final RadioButton preferenceSync10;

  @NonNull
  public final RadioButton preferenceSync15;

  @NonNull
  public final RadioButton preferenceSync30;

  @NonNull
  public final RadioButton preferenceSync60;

  @NonNull
  public final RadioGroup preferenceSyncCheckboxes;

  @NonNull
  public final TextView preferenceSyncGcm;

  @NonNull
  public final TextView preferenceSyncGcmHeader;

  @NonNull
  public final RadioButton preferenceSyncNever;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setViewModel stores one; the subclass reads it during its binding pass.
   */
  @Bindable
  protected ISyncPreferenceViewModel mViewModel;

  @Bindable
  protected SystemBarsWindowInsets mSystemBarInsets;

  /**
   * Arguments arrive in the same order as the fields; the subclass passes 1 as _localFieldCount,
   * for the insets flow.
   */
  public FragmentPreferencesSynchronizationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView preferenceLastSyncTime, RadioButton preferenceSync10,
      RadioButton preferenceSync15, RadioButton preferenceSync30, RadioButton preferenceSync60,
      RadioGroup preferenceSyncCheckboxes, TextView preferenceSyncGcm,
      TextView preferenceSyncGcmHeader, RadioButton preferenceSyncNever,
      ObservableScrollView scrollView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.preferenceLastSyncTime = preferenceLastSyncTime;
    this.preferenceSync10 = preferenceSync10;
    this.preferenceSync15 = preferenceSync15;
    this.preferenceSync30 = preferenceSync30;
    this.preferenceSync60 = preferenceSync60;
    this.preferenceSyncCheckboxes = preferenceSyncCheckboxes;
    this.preferenceSyncGcm = preferenceSyncGcm;
    this.preferenceSyncGcmHeader = preferenceSyncGcmHeader;
    this.preferenceSyncNever = preferenceSyncNever;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable ISyncPreferenceViewModel viewModel);

  @Nullable
  public ISyncPreferenceViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setSystemBarInsets(@Nullable SystemBarsWindowInsets systemBarInsets);

  @Nullable
  public SystemBarsWindowInsets getSystemBarInsets() {
    return mSystemBarInsets;
  }

  @NonNull
  public static FragmentPreferencesSynchronizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Here root supplies layout parameters for the inflated root view; with attachToRoot true, the
    // view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPreferencesSynchronizationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no container layout parameters and stays detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPreferencesSynchronizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Shares inflateInternal with the four-argument form, but fixes root to null and attachToRoot
    // to false.
    return ViewDataBinding.<FragmentPreferencesSynchronizationBinding>inflateInternal(inflater, R.layout.fragment_preferences_synchronization, null, false, _bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentPreferencesSynchronizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    return ViewDataBinding.<FragmentPreferencesSynchronizationBinding>inflateInternal(inflater, R.layout.fragment_preferences_synchronization, root, attachToRoot, _bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new tree.
   */
  public static FragmentPreferencesSynchronizationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPreferencesSynchronizationBinding bind(@NonNull View view,
      @Nullable Object _bindingComponent) {
    return (FragmentPreferencesSynchronizationBinding)bind(_bindingComponent, view, R.layout.fragment_preferences_synchronization);
  }
}
