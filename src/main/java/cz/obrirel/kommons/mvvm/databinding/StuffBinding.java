/*
 * Base binding for the stuff layout, holding the viewActions and viewModel variables and offering
 * static inflate and bind entry points. The short overloads read DataBinderMapperHolder.mapper,
 * then delegate to the deprecated overloads with a null component. Those pass R.layout.stuff to
 * ViewDataBinding, so the registered mapper builds the concrete binding. The setters are abstract,
 * leaving storage of each variable to the subclass.
 */
package cz.obrirel.kommons.mvvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.kommons.mvvm.IViewActions;
import cz.obrirel.kommons.mvvm.IViewModel;
import cz.obrirel.kommons.mvvm.R;

import androidx.databinding.ViewDataBinding;

import unnamed.DataBinderMapperHolder;

public abstract class StuffBinding extends ViewDataBinding {
  protected IViewActions mViewActions;

  protected IViewModel mViewModel;

  public StuffBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }

  public abstract void setViewActions(IViewActions viewActions);

  public IViewActions getViewActions() {
    return mViewActions;
  }

  public abstract void setViewModel(IViewModel viewModel);

  public IViewModel getViewModel() {
    return mViewModel;
  }

  public static StuffBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Reading the shared mapper makes sure its holder is initialized
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  public static StuffBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  public static StuffBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static StuffBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast relies on the mapper returning a StuffBinding for this layout; DataBinderMapperImpl
    // builds a StuffBindingImpl when the root tag is "layout/stuff_0".
    return (StuffBinding) ViewDataBinding.inflateInternal(inflater, R.layout.stuff, root, attachToRoot, component);
  }

  @Deprecated
  public static StuffBinding inflate(LayoutInflater inflater, Object component) {
    return (StuffBinding) ViewDataBinding.inflateInternal(inflater, R.layout.stuff, null, false, component);
  }

  @Deprecated
  public static StuffBinding bind(View view, Object component) {
    // Binds a view that is already inflated, so its tag must match what the mapper expects for the
    // stuff layout.
    return (StuffBinding)bind(component, view, R.layout.stuff);
  }
}
