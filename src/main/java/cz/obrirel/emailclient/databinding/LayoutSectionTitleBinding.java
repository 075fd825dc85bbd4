/*
 * Exposes the title TextView of the section-title layout and offers static ways to get a binding
 * for it. You can inflate R.layout.layout_section_title, with or without a parent, or bind a view
 * that already holds that layout. The short overloads pass a null component to the deprecated
 * ones, and those hand the layout id to ViewDataBinding.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutSectionTitleBinding extends ViewDataBinding {
  /**
   * Set once by the subclass constructor to bindings[0], the layout's root view, so the title is
   * the whole layout.
   */
  public final TextView title;

  public LayoutSectionTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  public static LayoutSectionTitleBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static LayoutSectionTitleBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // ViewDataBinding picks the concrete binding for this layout id and returns it typed as this
    // class.
    return ViewDataBinding.<LayoutSectionTitleBinding>inflateInternal(inflater, R.layout.layout_section_title, root, attachToRoot, component);
  }

  public static LayoutSectionTitleBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static LayoutSectionTitleBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<LayoutSectionTitleBinding>inflateInternal(inflater, R.layout.layout_section_title, null, false, component);
  }

  public static LayoutSectionTitleBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static LayoutSectionTitleBinding bind(View view, Object component) {
    // Finds the binding for an already inflated view by its layout id.
    return (LayoutSectionTitleBinding)bind(component, view, R.layout.layout_section_title);
  }
}
