/*
 * Exposes the one view of the section-divider layout and offers static ways to get a binding for
 * it. You can inflate a new copy of R.layout.layout_section_divider, with or without a parent, or
 * bind a view that already holds that layout. The short overloads pass a null component to the
 * deprecated ones, and those hand the layout id to ViewDataBinding.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutSectionDividerBinding extends ViewDataBinding {
  /**
   * Set once by the subclass constructor to bindings[0], which is the layout's root view.
   */
  public final View divider;

  public LayoutSectionDividerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
  }

  public static LayoutSectionDividerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static LayoutSectionDividerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // ViewDataBinding picks the concrete binding for this layout id and returns it typed as this
    // class.
    return ViewDataBinding.<LayoutSectionDividerBinding>inflateInternal(inflater, R.layout.layout_section_divider, root, attachToRoot, component);
  }

  public static LayoutSectionDividerBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static LayoutSectionDividerBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<LayoutSectionDividerBinding>inflateInternal(inflater, R.layout.layout_section_divider, null, false, component);
  }

  public static LayoutSectionDividerBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static LayoutSectionDividerBinding bind(View view, Object component) {
    // Finds the binding for an already inflated view by its layout id.
    return (LayoutSectionDividerBinding)bind(component, view, R.layout.layout_section_divider);
  }
}
