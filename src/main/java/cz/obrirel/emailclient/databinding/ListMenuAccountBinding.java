/*
 * Holds typed references to the views of the list_menu_account layout, including a nested avatar
 * binding, and exposes the view-actions and user-profile view-model variables that feed them. The
 * static inflate overloads create the hierarchy, bind wraps an existing root, and a concrete
 * subclass applies the variables to the views when it rebinds. The getters return whatever was
 * last set, which may be null.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.auth.databinding.WidgetUserAvatarBinding;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.menu.view.IUserProfileViewActions;
import cz.obrirel.emailclient.menu.viewmodel.UserProfileViewModel;

public abstract class ListMenuAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView email;

  @NonNull
  public final TextView name;

  /**
   * This is the binding of an included avatar layout rather than a plain view, so the avatar's own
   * views are reached through it.
   */
  @NonNull
  public final WidgetUserAvatarBinding profilePhoto;

  @NonNull
  public final TextView unreadCount;

  /**
   * Last value passed to setViewActions; null until a value is set.
   */
  @Bindable
  protected IUserProfileViewActions mViewActions;

  @Bindable
  protected UserProfileViewModel mViewModel;

  /**
   * _localFieldCount is the number of observed values the subclass tracks; the view fields are
   * assigned once here and never change.
   */
  public ListMenuAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView email, TextView name, WidgetUserAvatarBinding profilePhoto, TextView unreadCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.email = email;
    this.name = name;
    this.profilePhoto = profilePhoto;
    this.unreadCount = unreadCount;
  }

  public abstract void setViewActions(@Nullable IUserProfileViewActions viewActions);

  @Nullable
  public IUserProfileViewActions getViewActions() {
    return mViewActions;
  }

  public abstract void setViewModel(@Nullable UserProfileViewModel viewModel);

  @Nullable
  public UserProfileViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListMenuAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListMenuAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the root gets no container layout params and the caller
    // must add it to a hierarchy.
    return ViewDataBinding.<ListMenuAccountBinding>inflateInternal(inflater, R.layout.list_menu_account, null, false, component);
  }

  @NonNull
  public static ListMenuAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListMenuAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout params, and attachToRoot true also adds the inflated view to root
    // immediately.
    return ViewDataBinding.<ListMenuAccountBinding>inflateInternal(inflater, R.layout.list_menu_account, root, attachToRoot, component);
  }

  public static ListMenuAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListMenuAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of list_menu_account; the cast narrows the base result to this
    // type.
    return (ListMenuAccountBinding)bind(component, view, R.layout.list_menu_account);
  }
}
