/*
 * Holds the typed view fields of the notification preferences layout: two switches, a sound tone
 * radio group and a toolbar. It also holds the last SystemBarsWindowInsets passed to the subclass
 * setter. The static bind and inflate methods all end in ViewDataBinding.bind or inflateInternal
 * with R.layout.fragment_preferences_notification, casting the result to this type. The overloads
 * without a component pass null for it. The concrete subclass supplies setSystemBarInsets and the
 * rebinding logic.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBinderMapperImpl;

import com.google.android.material.switchmaterial.SwitchMaterial;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;

import androidx.databinding.ViewDataBinding;
import unnamed.DataBinderMapperHolder;

public abstract class FragmentPreferencesNotificationBinding extends ViewDataBinding {
  public final SwitchMaterial preferenceNotificationSound;

  public final RadioGroup preferenceNotificationSoundTone;

  public final SwitchMaterial preferenceNotificationVibrate;

  public final Toolbar toolbar;

  /**
   * Written by the subclass setter and read back by getSystemBarInsets. It stays null until a
   * holder is set.
   */
  protected SystemBarsWindowInsets mSystemBarInsets;

  /**
   * The view references are assigned once here and are final. _localFieldCount tells the base
   * class how many observable fields the subclass will register.
   */
  public FragmentPreferencesNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchMaterial preferenceNotificationSound, RadioGroup preferenceNotificationSoundTone,
      SwitchMaterial preferenceNotificationVibrate, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.preferenceNotificationSound = preferenceNotificationSound;
    this.preferenceNotificationSoundTone = preferenceNotificationSoundTone;
    this.preferenceNotificationVibrate = preferenceNotificationVibrate;
    this.toolbar = toolbar;
  }

  /**
   * Delegates to the component overload with a null component.
   */
  public static FragmentPreferencesNotificationBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the inflated view is not
   * added to it.
   */
  public static FragmentPreferencesNotificationBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  public SystemBarsWindowInsets getSystemBarInsets() {
    // Returns null if setSystemBarInsets has never been called.
    return mSystemBarInsets;
  }

  @Deprecated
  public static FragmentPreferencesNotificationBinding bind(View view, Object component) {
    // The cast holds only if the binding created for the view belongs to the notification
    // preferences layout.
    return (FragmentPreferencesNotificationBinding) ViewDataBinding.bind(component, view,
        R.layout.fragment_preferences_notification);
  }

  @Deprecated
  public static FragmentPreferencesNotificationBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (FragmentPreferencesNotificationBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_preferences_notification, root, attachToRoot, component);
  }

  public static FragmentPreferencesNotificationBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    // Passes a null root, so the inflated view has no parent and no layout parameters from one.
    return inflate(inflater, null);
  }

  @Deprecated
  public static FragmentPreferencesNotificationBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates without a parent and without attaching, using the given component.
    return (FragmentPreferencesNotificationBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_preferences_notification, null, false, component);
  }

  public abstract void setSystemBarInsets(SystemBarsWindowInsets systemBarInsets);
}
