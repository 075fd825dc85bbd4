/*
 * Gives typed access to the PIN screen layout, fragment_pin: ten digit buttons pin0 to pin9, a
 * clear button, an indicator row with four indicator images, a title, a toolbar, a logo and a
 * guideline, all fixed at construction. It carries two bound variables, the system bar insets and
 * the PIN view model, whose setters are abstract and left to a concrete subclass. Instances come
 * from the static inflate methods, which inflate fragment_pin, or from bind on an already inflated
 * view.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.pin.viewmodel.IPinViewModel;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentPinBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout guideline draws nothing itself; other views can be constrained to its
   * position.
   */
  @NonNull
  public final Guideline layoutHalf;

  @NonNull
  public final ImageView logo;

  /**
   * Digit buttons are separate fields rather than a collection, so code handling all ten must name
   * each of pin0 to pin9.
   */
  @NonNull
  public final Button pin0;

  @NonNull
  public final Button pin1;

  @NonNull
  public final Button pin2;

  @NonNull
  public final Button pin3;

  @NonNull
  public final Button pin4;

  @NonNull
  public final Button pin5;

  @NonNull
  public final Button pin6;

  @NonNull
  public final Button pin7;

  @NonNull
  public final Button pin8;

  @NonNull
  public final Button pin9;

  @NonNull
  public final ImageButton pinClear;

  /**
   * Row holding the four indicator images below; both the row and each image are exposed, so
   * either can be changed directly.
   */
  @NonNull
  public final LinearLayout pinIndicator;

  @NonNull
  public final ImageView pinIndicator1;

  @NonNull
  public final ImageView pinIndicator2;

  @NonNull
  public final ImageView pinIndicator3;

  @NonNull
  public final ImageView pinIndicator4;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Backing field for getSystemBarInsets; only a subclass writes it, and it stays null until
   * setSystemBarInsets runs.
   */
  protected SystemBarsWindowInsets mSystemBarInsets;

  protected IPinViewModel mViewModel;

  /**
   * Takes twenty views already found in the inflated tree; eleven are Buttons or ImageButtons and
   * five are ImageViews, so swapped arguments of the same type would still compile and silently
   * misassign fields.
   */
  public FragmentPinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline layoutHalf, ImageView logo, Button pin0, Button pin1, Button pin2, Button pin3,
      Button pin4, Button pin5, Button pin6, Button pin7, Button pin8, Button pin9,
      ImageButton pinClear, LinearLayout pinIndicator, ImageView pinIndicator1,
      ImageView pinIndicator2, ImageView pinIndicator3, ImageView pinIndicator4, TextView title,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutHalf = layoutHalf;
    this.logo = logo;
    this.pin0 = pin0;
    this.pin1 = pin1;
    this.pin2 = pin2;
    this.pin3 = pin3;
    this.pin4 = pin4;
    this.pin5 = pin5;
    this.pin6 = pin6;
    this.pin7 = pin7;
    this.pin8 = pin8;
    this.pin9 = pin9;
    this.pinClear = pinClear;
    this.pinIndicator = pinIndicator;
    this.pinIndicator1 = pinIndicator1;
    this.pinIndicator2 = pinIndicator2;
    this.pinIndicator3 = pinIndicator3;
    this.pinIndicator4 = pinIndicator4;
    this.title = title;
    this.toolbar = toolbar;
  }

  /**
   * Abstract, so how new insets reach the views is decided by the subclass; the getter below only
   * returns the stored field.
   */
  public abstract void setSystemBarInsets(@Nullable SystemBarsWindowInsets systemBarInsets);

  @Nullable
  public SystemBarsWindowInsets getSystemBarInsets() {
    return mSystemBarInsets;
  }

  public abstract void setViewModel(@Nullable IPinViewModel viewModel);

  @Nullable
  public IPinViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Passes a null component; with attachToRoot false, root only supplies layout parameters for the
   * new root view.
   */
  @NonNull
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPinBinding>inflateInternal(inflater, R.layout.fragment_pin, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root has no layout parameters until it is added to a
   * container.
   */
  @NonNull
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPinBinding>inflateInternal(inflater, R.layout.fragment_pin, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_pin instead of inflating a new one.
   */
  public static FragmentPinBinding bind(@NonNull View view) {
    return bind(view, null);
  }

  @Deprecated
  public static FragmentPinBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPinBinding)bind(component, view, R.layout.fragment_pin);
  }
}
