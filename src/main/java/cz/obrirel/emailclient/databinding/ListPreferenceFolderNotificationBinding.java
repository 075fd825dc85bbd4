/*
 * Declares the typed binding for the list_preference_folder_notification layout. It holds the
 * view-actions and view-model variables that subclasses fill through the abstract setters. Its
 * static factories either inflate that layout or bind an existing view of it. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() on to the deprecated overloads,
 * which do the work with the layout id.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions;
import cz.obrirel.emailclient.preferences.viewmodel.FolderNotificationsPreferenceViewModel;

public abstract class ListPreferenceFolderNotificationBinding extends ViewDataBinding {
  @Bindable
  protected IAccountNotificationPreferencesViewActions mViewActions;

  @Bindable
  protected FolderNotificationsPreferenceViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks by index in
   * onFieldChange.
   */
  public ListPreferenceFolderNotificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewActions(
      @Nullable IAccountNotificationPreferencesViewActions viewActions);

  public abstract void setViewModel(@Nullable FolderNotificationsPreferenceViewModel viewModel);

  @Nullable
  public IAccountNotificationPreferencesViewActions getViewActions() {
    return mViewActions;
  }

  @Nullable
  public FolderNotificationsPreferenceViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListPreferenceFolderNotificationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListPreferenceFolderNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListPreferenceFolderNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates into root only when attachToRoot is true. The binding is then attached to the
    // inflated layout.
    return ViewDataBinding.<ListPreferenceFolderNotificationBinding>inflateInternal(inflater, cz.obrirel.emailclient.R.layout.list_preference_folder_notification, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ListPreferenceFolderNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ListPreferenceFolderNotificationBinding>inflateInternal(inflater, cz.obrirel.emailclient.R.layout.list_preference_folder_notification, null, false, component);
  }

  public static ListPreferenceFolderNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListPreferenceFolderNotificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the binding lookup for this layout id returning this type. view should
    // therefore be the root of this layout.
    return (ListPreferenceFolderNotificationBinding)bind(component, view, cz.obrirel.emailclient.R.layout.list_preference_folder_notification);
  }
}
