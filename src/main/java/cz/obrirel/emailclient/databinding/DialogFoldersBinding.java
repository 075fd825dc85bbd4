/*
 * Binding base for the dialog_folders layout, holding its RecyclerView folders and TextView title.
 * Every static inflate and bind factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.dialog_folders, and the overloads without a binding component pass null.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.emailclient.R;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class DialogFoldersBinding extends ViewDataBinding {
  public final RecyclerView folders;

  public final TextView title;

  /**
   * The views arrive already located; the constructor only stores them in the final fields.
   */
  public DialogFoldersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView folders, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.folders = folders;
    this.title = title;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; otherwise root only supplies
   * layout parameters, as with LayoutInflater.
   */
  public static DialogFoldersBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static DialogFoldersBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
    return ViewDataBinding.<DialogFoldersBinding>inflateInternal(inflater, R.layout.dialog_folders, root, attachToRoot, _bindingComponent);
  }

  /**
   * Inflates with no parent, so the root view gets no parent layout parameters and is not
   * attached.
   */
  public static DialogFoldersBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static DialogFoldersBinding inflate(LayoutInflater inflater,
      Object _bindingComponent) {
    return ViewDataBinding.<DialogFoldersBinding>inflateInternal(inflater, R.layout.dialog_folders, null, false, _bindingComponent);
  }

  /**
   * Wraps a view already inflated from dialog_folders and casts the result to this type.
   */
  public static DialogFoldersBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static DialogFoldersBinding bind(View view, Object _bindingComponent) {
    return (DialogFoldersBinding)bind(_bindingComponent, view, R.layout.dialog_folders);
  }
}
