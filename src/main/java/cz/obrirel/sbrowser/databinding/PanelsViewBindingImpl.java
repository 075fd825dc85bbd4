/*
 * Builds the data binding for the panels view: maps six view ids to slots, fetches them in one
 * pass through mapBindings and hands them typed to the superclass. mDirtyFlags is the only state;
 * invalidateAll sets it and asks for a rebind, and executeBindings clears it, since there are no
 * expressions to evaluate.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

public class PanelsViewBindingImpl extends PanelsViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 6 are assigned by id; slot 0 is not in this map, which is why the array below
        // has 7 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.panels_list, 1);
        sViewsWithIds.put(R.id.panels_empty_layout, 2);
        sViewsWithIds.put(R.id.panels_undo, 3);
        sViewsWithIds.put(R.id.new_anonymous_panel_button, 4);
        sViewsWithIds.put(R.id.homepage, 5);
        sViewsWithIds.put(R.id.new_panel_button, 6);
    }

    public PanelsViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PanelsViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, matching onFieldChange, which ignores every
        // change; casts pick slots by index, so this order must match sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (cz.obrirel.sbrowser.panels.gui.drawer.UndoLinearLayout) bindings[3]
            );
        // Clears the tag on the root so it no longer identifies the layout, before setRootTag ties
        // the root to this binding.
        this.panels.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guarded by the same lock as executeBindings and hasPendingBindings, so a flag set here
        // cannot be lost to a concurrent clear.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing: the value is dropped and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts all ones, then the constructor's invalidateAll narrows it to 0x1; nonzero means a
     * rebind is pending.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
