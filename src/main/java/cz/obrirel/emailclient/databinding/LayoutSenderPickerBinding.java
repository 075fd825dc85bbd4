/*
 * Gives typed access to the sender-picker layout: a caption, a TextInputLayout menu and an
 * AutoCompleteTextView, plus the view actions and view model variables. Subclasses store the
 * variables, and the getters return them. Static methods inflate R.layout.layout_sender_picker or
 * bind an existing view of it. The short overloads pass a null component to the deprecated ones.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;

import com.google.android.material.textfield.TextInputLayout;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.write.view.IWriteViewActions;
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutSenderPickerBinding extends ViewDataBinding {
  /**
   * Found by id and taken from bindings[1] in the implementation.
   */
  public final TextView label;

  /**
   * Taken from bindings[3], although the constructor receives it before senderMenu.
   */
  public final AutoCompleteTextView senderAutoCompleteTextView;

  /**
   * Taken from bindings[2]; the constructor receives it last.
   */
  public final TextInputLayout senderMenu;

  /**
   * Written by setViewActions and read back through getViewActions; the implementation binds
   * nothing from it.
   */
  protected IWriteViewActions mViewActions;

  /**
   * Written by setViewModel; no view in the implementation reads it during a pass.
   */
  protected IWriteViewModel mViewModel;

  /**
   * A subclass must pass the views in this exact order, because the parameter order differs from
   * the bindings index order.
   */
  public LayoutSenderPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView label, AutoCompleteTextView senderAutoCompleteTextView,
      TextInputLayout senderMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
    this.senderAutoCompleteTextView = senderAutoCompleteTextView;
    this.senderMenu = senderMenu;
  }

  public abstract void setViewActions(IWriteViewActions viewActions);

  public IWriteViewActions getViewActions() {
    return mViewActions;
  }

  public abstract void setViewModel(IWriteViewModel viewModel);

  public IWriteViewModel getViewModel() {
    return mViewModel;
  }

  public static LayoutSenderPickerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static LayoutSenderPickerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates layout_sender_picker and returns the concrete binding chosen for that layout id.
    return ViewDataBinding.<LayoutSenderPickerBinding>inflateInternal(inflater, R.layout.layout_sender_picker, root, attachToRoot, component);
  }

  public static LayoutSenderPickerBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static LayoutSenderPickerBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return ViewDataBinding.<LayoutSenderPickerBinding>inflateInternal(inflater, R.layout.layout_sender_picker, null, false, component);
  }

  public static LayoutSenderPickerBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static LayoutSenderPickerBinding bind(View view, Object component) {
    // Finds the binding for an already inflated view by its layout id.
    return (LayoutSenderPickerBinding)bind(component, view, R.layout.layout_sender_picker);
  }
}
