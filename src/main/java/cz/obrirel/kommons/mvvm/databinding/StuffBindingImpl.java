/*
 * Concrete binding for the stuff layout that binds only the root view and tracks pending work in a
 * bit mask. invalidateAll sets a dirty flag and requests a rebind, hasPendingBindings reports any
 * set bit, and executeBindings clears the mask. The setters store the variables without marking
 * anything dirty.
 */
package cz.obrirel.kommons.mvvm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.kommons.mvvm.BR;
import cz.obrirel.kommons.mvvm.IViewActions;
import cz.obrirel.kommons.mvvm.IViewModel;

import androidx.databinding.DataBindingComponent;

public class StuffBindingImpl extends StuffBinding {

  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * Starts at -1 with every bit set, so the binding counts as pending until the first
   * executeBindings; every access to it synchronizes on this.
   */
  private long mDirtyFlags = -1L;

  private final View mboundView0;

  public StuffBindingImpl(final DataBindingComponent bindingComponent, final View root) {
    // mapBindings is asked for one view, with no includes and no id-mapped views, so bindings[0]
    // is the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private StuffBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (View) bindings[0];
    // Clearing the tag after mapping removes the layout marker, and setRootTag then records this
    // binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Any id other than viewActions or viewModel returns false, so callers can tell the variable
    // does not belong to this layout.
    if (BR.viewActions == variableId) {
      setViewActions((IViewActions) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((IViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewActions(IViewActions viewActions) {
    this.mViewActions = viewActions;
  }
  @Override
  public void setViewModel(IViewModel viewModel) {
    this.mViewModel = viewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0x0L;
    }
  }

}
