/*
 * Concrete binding for the panels fragment layout: the constructor collects the layout's views
 * into an array and hands them to the base class, and a dirty-flag word records whether a rebind
 * is pending. Setting the view model only stores it, and executing bindings just clears the flags.
 */
package cz.obrirel.sbrowser.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.drawer.UndoLinearLayout;
import cz.obrirel.sbrowser.panels.gui.drawer.panels.PanelsViewModel;

public class PanelsFragmentBindingImpl extends PanelsFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array; slot 0 is not listed here and the
    // constructor reads it as the ConstraintLayout panels.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.panels_list, 1);
    sViewsWithIds.put(R.id.panels_undo, 2);
    sViewsWithIds.put(R.id.new_anonymous_panel_button, 3);
    sViewsWithIds.put(R.id.new_panel_button, 4);
  }

  /**
   * Nonzero means a rebind is pending; invalidateAll sets it to 0x2 and executeBindings clears it
   * to 0.
   */
  private long mDirtyFlags = -1L;

  public PanelsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size 5 covers the four mapped ids in slots 1 to 4 plus slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private PanelsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FloatingActionButton) bindings[3]
        , (FloatingActionButton) bindings[4]
        , (ConstraintLayout) bindings[0]
        , (RecyclerView) bindings[1]
        , (UndoLinearLayout) bindings[2]
        );
    // Clears the root layout's own tag before the binding tags the root.
    this.panels.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero flag, including the 0x2 set by invalidateAll, counts as pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 1 is the binding id of the panelsViewModel variable
    if (1 == variableId) {
      setPanelsViewModel((PanelsViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setPanelsViewModel(@Nullable PanelsViewModel panelsViewModel) {
    // Stores the model without marking anything dirty or requesting a rebind.
    this.mPanelsViewModel = panelsViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable field is tracked, so a field change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No binding expression is evaluated here; clearing the flags is all a rebind does.
        mDirtyFlags = 0;
    }
  }
}
