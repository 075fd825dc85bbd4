/*
 * Abstract binding for the notification layout, which exposes the action Button and the message
 * TextView. It also offers static inflate and bind factories. The factories that take no component
 * pass null to the deprecated overloads. Those overloads give R.layout.layout_notification to
 * ViewDataBinding, which creates the concrete binding for that layout. The binding declares no
 * variables, so callers use only the two view fields.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutNotificationBinding extends ViewDataBinding {
  @NonNull
  public final Button snackbarAction;

  @NonNull
  public final TextView snackbarMessage;

  /**
   * The subclass locates the two views and passes them in. _localFieldCount goes to
   * ViewDataBinding as the number of observed fields, which is 0 in LayoutNotificationBindingImpl.
   */
  public LayoutNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button snackbarAction, TextView snackbarMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.snackbarAction = snackbarAction;
    this.snackbarMessage = snackbarMessage;
  }

  @NonNull
  public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the shared mapper makes sure it is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If the binding returned for this layout id is not a LayoutNotificationBinding, the cast
    // throws ClassCastException.
    return (LayoutNotificationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_notification, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // reading the shared mapper makes sure it is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    // Only one two-argument overload exists and it takes an Object component. A literal null
    // therefore calls that overload, which inflates with no parent and attachToRoot false.
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (LayoutNotificationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_notification, null, false, component);
  }

  public static LayoutNotificationBinding bind(@NonNull View view) {
    // reading the shared mapper makes sure it is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static LayoutNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that has already been inflated from layout_notification. The layout id is
    // passed in, so ViewDataBinding creates the matching concrete class.
    return (LayoutNotificationBinding)bind(component, view, R.layout.layout_notification);
  }
}
