/*
 * Declares the typed holder of views and bound variables for the gallery layout, built on
 * ViewDataBinding. It exposes four views as final fields. It keeps two bound variables, the system
 * bar insets and the gallery view model, in protected fields written only by subclass setters. All
 * the static inflate and bind factories resolve to the fragment_gallery layout. The non-deprecated
 * ones read DataBinderMapperHolder.mapper before delegating to a deprecated overload with a null
 * binding component.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBinderMapperImpl;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.gallery.viewmodel.IGalleryViewModel;

import unnamed.DataBinderMapperHolder;

public abstract class FragmentGalleryBinding extends androidx.databinding.ViewDataBinding {

  public final RecyclerView attachments;

  public final ProgressBar loadingIndicator;

  public final Toolbar toolbar;

  /**
   * Typed as a plain View, so only View methods are available on it through this binding.
   */
  public final View toolbarShadow;

  protected SystemBarsWindowInsets mSystemBarInsets;

  protected IGalleryViewModel mViewModel;

  public FragmentGalleryBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final RecyclerView attachments, final ProgressBar loadingIndicator,
      final Toolbar toolbar, final View toolbarShadow) {
    // The local field count tells ViewDataBinding how many observed sources the subclass
    // registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.attachments = attachments;
    this.loadingIndicator = loadingIndicator;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
  }

  /**
   * Abstract so the subclass can store the value and mark the toolbar offset for the next rebind.
   */
  public abstract void setSystemBarInsets(final SystemBarsWindowInsets systemBarInsets);

  public SystemBarsWindowInsets getSystemBarInsets() {
    return mSystemBarInsets;
  }

  /**
   * The getter below returns the stored field as it is, which stays null until this setter has
   * run.
   */
  public abstract void setViewModel(final IGalleryViewModel viewModel);

  public IGalleryViewModel getViewModel() {
    return mViewModel;
  }

  public static FragmentGalleryBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot) {
    // touches the mapper holder so it gets initialised
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static FragmentGalleryBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot,
      final Object bindingComponent) {
    // root and attachToRoot keep their LayoutInflater meaning, and the inflated binding is cast to
    // this type.
    return ((FragmentGalleryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, cz.obrirel.emailclient.R.layout.fragment_gallery, root, attachToRoot, bindingComponent));
  }

  public static FragmentGalleryBinding inflate(final LayoutInflater inflater) {
    // touches the mapper holder so it gets initialised
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static FragmentGalleryBinding inflate(final LayoutInflater inflater,
      final Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ((FragmentGalleryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, cz.obrirel.emailclient.R.layout.fragment_gallery, null, false, bindingComponent));
  }

  public static FragmentGalleryBinding bind(final View view) {
    // touches the mapper holder so it gets initialised
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static FragmentGalleryBinding bind(final View view,
      final Object bindingComponent) {
    // Binds a view already inflated from fragment_gallery instead of inflating a new one.
    return (FragmentGalleryBinding)androidx.databinding.ViewDataBinding.bind(bindingComponent, view, cz.obrirel.emailclient.R.layout.fragment_gallery);
  }
}
