/*
 * Holds typed references to the views of the fragment_preferences_themes layout and exposes the
 * two bindable variables, window insets and the theme view model, that drive them. The static
 * inflate overloads create a fresh view hierarchy, while bind wraps a hierarchy that already
 * exists. Both go through ViewDataBinding and return the concrete subclass, which keeps the views
 * in step with the variables. Callers set the variables after obtaining the binding, and the
 * getters return whatever was last set, which may be null.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel;
import cz.obrirel.emailclient.widget.ObservableScrollView;

public abstract class FragmentPreferencesThemesBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat followSystemThemeCheckbox;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final TextView themeBlue;

  @NonNull
  public final TextView themeDark;

  @NonNull
  public final TextView themeDefault;

  @NonNull
  public final TextView themeGreen;

  @NonNull
  public final TextView themeLight;

  @NonNull
  public final TextView themeOrange;

  @NonNull
  public final TextView themePurple;

  @NonNull
  public final TextView themeRed;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Last value passed to setSystemBarInsets; the implementing subclass reads it on each rebind to
   * offset the toolbar below the top inset.
   */
  @Bindable
  protected SystemBarsWindowInsets mSystemBarInsets;

  /**
   * Last value passed to setViewModel; it decides which theme view is selected, the switch state,
   * and where theme taps are sent.
   */
  @Bindable
  protected ThemePreferenceViewModel mViewModel;

  /**
   * _localFieldCount is the number of observed values the subclass tracks; the view fields are
   * assigned once here and never change afterwards.
   */
  public FragmentPreferencesThemesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchCompat followSystemThemeCheckbox,
      ObservableScrollView scrollView, TextView themeBlue, TextView themeDark,
      TextView themeDefault, TextView themeGreen, TextView themeLight, TextView themeOrange,
      TextView themePurple, TextView themeRed, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.followSystemThemeCheckbox = followSystemThemeCheckbox;
    this.scrollView = scrollView;
    this.themeBlue = themeBlue;
    this.themeDark = themeDark;
    this.themeDefault = themeDefault;
    this.themeGreen = themeGreen;
    this.themeLight = themeLight;
    this.themeOrange = themeOrange;
    this.themePurple = themePurple;
    this.themeRed = themeRed;
    this.toolbar = toolbar;
  }

  /**
   * Implementations store the value and schedule a rebind, so the views change only when bindings
   * next execute, not during this call.
   */
  public abstract void setSystemBarInsets(@Nullable SystemBarsWindowInsets systemBarInsets);

  @Nullable
  public SystemBarsWindowInsets getSystemBarInsets() {
    return mSystemBarInsets;
  }

  public abstract void setViewModel(@Nullable ThemePreferenceViewModel viewModel);

  @Nullable
  public ThemePreferenceViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPreferencesThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPreferencesThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false creates the root detached and without layout params
    // from any container, so the caller must add it to a hierarchy.
    return ViewDataBinding.<FragmentPreferencesThemesBinding>inflateInternal(inflater, R.layout.fragment_preferences_themes, null, false, component);
  }

  @NonNull
  public static FragmentPreferencesThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPreferencesThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout params even when attachToRoot is false; when it is true the
    // inflated root is also added to root immediately.
    return ViewDataBinding.<FragmentPreferencesThemesBinding>inflateInternal(inflater, R.layout.fragment_preferences_themes, root, attachToRoot, component);
  }

  public static FragmentPreferencesThemesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPreferencesThemesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects view to be the root of fragment_preferences_themes; the cast narrows the base result
    // to this type.
    return (FragmentPreferencesThemesBinding)bind(component, view, R.layout.fragment_preferences_themes);
  }
}
