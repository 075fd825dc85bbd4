/*
 * Gives typed access to the sender layout: the email and label text views, plus the view actions
 * and view model the layout is bound to. Subclasses decide what setting each variable does, and
 * the getters return the last stored value. Static inflate and bind methods create or look up the
 * binding for R.layout.layout_sender. The short overloads pass a null component to the deprecated
 * ones.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.write.view.IWriteViewActions;
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutSenderBinding extends ViewDataBinding {
  /**
   * Receives the sender's text in LayoutSenderBindingImpl.executeBindings.
   */
  public final TextView email;

  /**
   * Found by id rather than by a binding tag, and never written by the bindings.
   */
  public final TextView label;

  /**
   * Stored by setViewActions and read back only through getViewActions.
   */
  protected IWriteViewActions mViewActions;

  /**
   * Source of the sender shown in email; in the implementation, setting it triggers a rebind.
   */
  protected IWriteViewModel mViewModel;

  public LayoutSenderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView email, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.email = email;
    this.label = label;
  }

  public abstract void setViewActions(IWriteViewActions viewActions);

  public IWriteViewActions getViewActions() {
    return mViewActions;
  }

  public abstract void setViewModel(IWriteViewModel viewModel);

  public IWriteViewModel getViewModel() {
    return mViewModel;
  }

  public static LayoutSenderBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static LayoutSenderBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates layout_sender and returns the concrete binding chosen for that layout id.
    return ViewDataBinding.<LayoutSenderBinding>inflateInternal(inflater, R.layout.layout_sender, root, attachToRoot, component);
  }

  public static LayoutSenderBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static LayoutSenderBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return ViewDataBinding.<LayoutSenderBinding>inflateInternal(inflater, R.layout.layout_sender, null, false, component);
  }

  public static LayoutSenderBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static LayoutSenderBinding bind(View view, Object component) {
    // Finds the binding for an already inflated view by its layout id.
    return (LayoutSenderBinding)bind(component, view, R.layout.layout_sender);
  }
}
