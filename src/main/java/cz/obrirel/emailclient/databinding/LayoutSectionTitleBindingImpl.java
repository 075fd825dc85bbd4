/*
 * Binds the section-title layout: a single TextView root with no variables or observed fields.
 * Construction maps the root, clears its tag, registers this binding on it and marks it dirty.
 * executeBindings only clears the flag, so the title text is left to whoever holds the binding.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.ViewDataBinding;

public class LayoutSectionTitleBindingImpl extends LayoutSectionTitleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Dirty bits start as all ones until the constructor's invalidateAll sets them to 1.
     */
    private long mDirtyFlags = -1L;

    public LayoutSectionTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Looks for 1 view, the root TextView, which lands in bindings[0].
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LayoutSectionTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[0]
        );
        // Clears the tag that mapBindings used to find this view.
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts every id without storing anything, so the result is always true.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void executeBindings() {
        // Clearing under the same lock as invalidateAll makes hasPendingBindings return false
        // after a pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
