/*
 * Holds typed references to the signature preference screen's switch, text field, scroll view and
 * toolbar. It also holds two bindable inputs, a signature view model and system bar insets. Static
 * inflate and bind methods create an instance for the fragment_preferences_signature layout. The
 * setters stay abstract so the concrete subclass can mark pending changes before it rebinds.
 * Callers inflate or bind first and then set both inputs; each getter returns the last value set,
 * or null before that.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.preferences.viewmodel.ISignaturePreferenceViewModel;
import cz.obrirel.emailclient.widget.ObservableScrollView;

public abstract class FragmentPreferencesSignatureBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat preferenceSignatureCheckbox;

  @NonNull
  public final TextInputEditText preferenceSignatureInput;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setViewModel stores a value; the subclass reads it during its binding pass.
   */
  @Bindable
  protected ISignaturePreferenceViewModel mViewModel;

  @Bindable
  protected SystemBarsWindowInsets mSystemBarInsets;

  /**
   * _localFieldCount is how many observable objects the base binding tracks; the subclass passes
   * 1, for the insets flow.
   */
  public FragmentPreferencesSignatureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchCompat preferenceSignatureCheckbox,
      TextInputEditText preferenceSignatureInput, ObservableScrollView scrollView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.preferenceSignatureCheckbox = preferenceSignatureCheckbox;
    this.preferenceSignatureInput = preferenceSignatureInput;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(
      @Nullable ISignaturePreferenceViewModel viewModel);

  @Nullable
  public ISignaturePreferenceViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setSystemBarInsets(@Nullable SystemBarsWindowInsets systemBarInsets);

  @Nullable
  public SystemBarsWindowInsets getSystemBarInsets() {
    return mSystemBarInsets;
  }

  @NonNull
  public static FragmentPreferencesSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Here root supplies layout parameters for the inflated root view; with attachToRoot true, the
    // view is also added to root at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPreferencesSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout's root view gets no layout parameters from a container and
    // is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPreferencesSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    return ViewDataBinding.<FragmentPreferencesSignatureBinding>inflateInternal(inflater, R.layout.fragment_preferences_signature, null, false, _bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentPreferencesSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    return ViewDataBinding.<FragmentPreferencesSignatureBinding>inflateInternal(inflater, R.layout.fragment_preferences_signature, root, attachToRoot, _bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new view tree.
   */
  public static FragmentPreferencesSignatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPreferencesSignatureBinding bind(@NonNull View view,
      @Nullable Object _bindingComponent) {
    return (FragmentPreferencesSignatureBinding)bind(_bindingComponent, view, R.layout.fragment_preferences_signature);
  }
}
