/*
 * Binding base for the dialog_link_actions layout: it exposes the urlCollapsed and urlExpanded
 * text views and holds two variables, a LinkActionsDialogViewState and a
 * LinkActionsDialogViewActions, whose setters subclasses supply. Static inflate and bind factories
 * pass R.layout.dialog_link_actions to ViewDataBinding, and the overloads without a binding
 * component pass null.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.emaildetail.view.LinkActionsDialogViewActions;
import cz.obrirel.emailclient.emaildetail.view.LinkActionsDialogViewState;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class DialogLinkActionsBinding extends ViewDataBinding {
  public final TextView urlCollapsed;

  public final TextView urlExpanded;

  /**
   * Current state variable, written by the subclass's setState and returned by getState; null
   * until set.
   */
  protected LinkActionsDialogViewState mState;

  /**
   * Handler for the link actions, written by the subclass's setViewActions; null until set.
   */
  protected LinkActionsDialogViewActions mViewActions;

  public DialogLinkActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView urlCollapsed, TextView urlExpanded) {
    super(_bindingComponent, _root, _localFieldCount);
    this.urlCollapsed = urlCollapsed;
    this.urlExpanded = urlExpanded;
  }

  /**
   * The shown implementation stores the value in mState, marks it dirty and requests a rebind.
   */
  public abstract void setState(LinkActionsDialogViewState state);

  public LinkActionsDialogViewState getState() {
    return mState;
  }

  public abstract void setViewActions(LinkActionsDialogViewActions viewActions);

  public LinkActionsDialogViewActions getViewActions() {
    return mViewActions;
  }

  /**
   * Delegates to the deprecated overload with a null binding component; attachToRoot decides
   * whether the new view joins root.
   */
  public static DialogLinkActionsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static DialogLinkActionsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
    return ViewDataBinding.<DialogLinkActionsBinding>inflateInternal(inflater, R.layout.dialog_link_actions, root, attachToRoot, _bindingComponent);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  public static DialogLinkActionsBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static DialogLinkActionsBinding inflate(LayoutInflater inflater,
      Object _bindingComponent) {
    return ViewDataBinding.<DialogLinkActionsBinding>inflateInternal(inflater, R.layout.dialog_link_actions, null, false, _bindingComponent);
  }

  /**
   * Binds a view already inflated from dialog_link_actions and casts the result to this type.
   */
  public static DialogLinkActionsBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static DialogLinkActionsBinding bind(View view, Object _bindingComponent) {
    return (DialogLinkActionsBinding)bind(_bindingComponent, view, R.layout.dialog_link_actions);
  }
}
