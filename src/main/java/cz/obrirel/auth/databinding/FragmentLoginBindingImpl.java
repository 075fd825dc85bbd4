/*
 * Binds the login fragment's layout, which declares no binding variables. The constructor finds
 * ten views by index and passes them to the superclass fields. A single dirty flag records whether
 * a rebind is pending, and executeBindings only clears it because there are no expressions to
 * evaluate.
 */
package cz.obrirel.auth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 1 to 9 of the bindings array; slot 0 is the root layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cz.obrirel.auth.R.id.webView, 1);
        sViewsWithIds.put(cz.obrirel.auth.R.id.progressIndicator, 2);
        sViewsWithIds.put(cz.obrirel.auth.R.id.toolbar, 3);
        sViewsWithIds.put(cz.obrirel.auth.R.id.errorLayout, 4);
        sViewsWithIds.put(cz.obrirel.auth.R.id.logo, 5);
        sViewsWithIds.put(cz.obrirel.auth.R.id.title, 6);
        sViewsWithIds.put(cz.obrirel.auth.R.id.subtitle, 7);
        sViewsWithIds.put(cz.obrirel.auth.R.id.errorMessage, 8);
        sViewsWithIds.put(cz.obrirel.auth.R.id.retryButton, 9);
    }

    public FragmentLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the number of slots: the root plus the nine ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the slot given for that id in sViewsWithIds, and each cast must
        // match the superclass parameter order; a mismatch casts the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (cz.obrirel.auth.widget.CustomWebView) bindings[1]
            );
        // Clears the layout tag from the root view, then setRootTag attaches this binding to the
        // root.
        this.content.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag in use. It replaces the all-ones value set on the field,
                // and requestRebind schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a rebind was requested and executeBindings has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // There are no variables, so the value is ignored and true is returned for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so every change reports false.
        switch (localFieldId) {
        default:
        return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flags completes the binding.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
