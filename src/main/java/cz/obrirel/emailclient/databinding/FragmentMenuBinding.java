/*
 * Holds typed references to the views of the fragment_menu layout, plus the two variables the
 * layout reads: the menu view actions and the menu view model. The static inflate and bind methods
 * build an instance through ViewDataBinding, using that layout id. The non-deprecated overloads
 * pass DataBindingUtil's default component on to the deprecated ones. The setters are abstract, so
 * a concrete subclass fills the protected fields, and the getters simply return them.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.auth.databinding.WidgetUserAvatarBinding;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.menu.view.IMenuViewActions;
import cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel;
import cz.obrirel.emailclient.widget.ObservableScrollView;
import cz.obrirel.emailclient.widget.SelectableLinearLayout;

public abstract class FragmentMenuBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout account;

  @NonNull
  public final ImageView accountArrow;

  @NonNull
  public final TextView accountEmail;

  @NonNull
  public final TextView accountName;

  /**
   * This is not a view but the nested binding of the included avatar layout, so the avatar is
   * driven through its own variables.
   */
  @NonNull
  public final WidgetUserAvatarBinding activeAccountPhoto;

  @NonNull
  public final LinearLayout customSectionsList;

  @NonNull
  public final ObservableScrollView drawerPanel;

  @NonNull
  public final SelectableLinearLayout folders;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final LinearLayout inactiveUserList;

  @NonNull
  public final TextView inactiveUsersHeader;

  @NonNull
  public final LinearLayout inboxes;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final ConstraintLayout menuHeader;

  /**
   * Stays null until a subclass setter stores a value. Click handling reads it at click time, so
   * it can be replaced at any point.
   */
  @Bindable
  protected IMenuViewActions mViewActions;

  /**
   * Source of every header value; while null, the bound texts and avatar fall back to their empty
   * or default values.
   */
  @Bindable
  protected IMenuViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass tracks. The view
   * arguments arrive in the order in which the subclass pulls them out of its mapped bindings
   * array.
   */
  public FragmentMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout account, ImageView accountArrow, TextView accountEmail, TextView accountName,
      WidgetUserAvatarBinding activeAccountPhoto, LinearLayout customSectionsList,
      ObservableScrollView drawerPanel, SelectableLinearLayout folders, View headerDivider,
      LinearLayout inactiveUserList, TextView inactiveUsersHeader, LinearLayout inboxes,
      LinearLayout mainContent, ConstraintLayout menuHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.accountArrow = accountArrow;
    this.accountEmail = accountEmail;
    this.accountName = accountName;
    this.activeAccountPhoto = activeAccountPhoto;
    this.customSectionsList = customSectionsList;
    this.drawerPanel = drawerPanel;
    this.folders = folders;
    this.headerDivider = headerDivider;
    this.inactiveUserList = inactiveUserList;
    this.inactiveUsersHeader = inactiveUsersHeader;
    this.inboxes = inboxes;
    this.mainContent = mainContent;
    this.menuHeader = menuHeader;
  }

  /**
   * The subclass stores the value, marks it dirty and requests a rebind, so the UI is updated on
   * the next binding pass rather than at once.
   */
  public abstract void setViewActions(@Nullable IMenuViewActions viewActions);

  @Nullable
  public IMenuViewActions getViewActions() {
    return mViewActions;
  }

  public abstract void setViewModel(@Nullable IMenuViewModel viewModel);

  @Nullable
  public IMenuViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * When attachToRoot is true, the inflated layout is added to root; otherwise root only supplies
   * layout parameters.
   */
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated fragment_menu layout, because binding looks it up by
   * that layout id.
   */
  public static FragmentMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding typed by the explicit type
    // argument.
    return ViewDataBinding.<FragmentMenuBinding>inflateInternal(inflater, R.layout.fragment_menu, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMenuBinding>inflateInternal(inflater, R.layout.fragment_menu, null, false, component);
  }

  @Deprecated
  public static FragmentMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind call producing the binding registered for
    // R.layout.fragment_menu.
    return (FragmentMenuBinding)bind(component, view, R.layout.fragment_menu);
  }
}
