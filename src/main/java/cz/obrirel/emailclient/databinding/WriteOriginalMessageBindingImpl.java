/*
 * Concrete binding for write_original_message, which finds its five child views by id and binds no
 * data. mapBindings fills a six-slot array: index 0 is the root ConstraintLayout and indices 1 to
 * 5 come from the id table below. The constructor passes those views to the base class.
 * invalidateAll sets bit 0x1, and executeBindings clears it without writing to any view.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.emailclient.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


public class WriteOriginalMessageBindingImpl extends WriteOriginalMessageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The index given to each id is the array position the constructor reads back:
        // rightDivider is slot 3 and originalMessageHeader slot 4.
        sViewsWithIds.put(R.id.headerLabel, 1);
        sViewsWithIds.put(R.id.leftDivider, 2);
        sViewsWithIds.put(R.id.rightDivider, 3);
        sViewsWithIds.put(R.id.originalMessageHeader, 4);
        sViewsWithIds.put(R.id.webView, 5);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;

    public WriteOriginalMessageBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WriteOriginalMessageBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The argument order follows the base constructor, not the slot numbers, so
        // originalMessageHeader takes bindings[4] before rightDivider takes bindings[3].
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (View) bindings[2]
            , (TextView) bindings[4]
            , (View) bindings[3]
            , (WebView) bindings[5]
            );
        // The root is kept here because the base class exposes only the five child views.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Every id is reported as set, though this layout has no variables to store.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed slots (count 0 above), so this always reports no change.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only clears the pending flag. The views keep whatever content callers give them.
            mDirtyFlags = 0;
        }
    }

}
