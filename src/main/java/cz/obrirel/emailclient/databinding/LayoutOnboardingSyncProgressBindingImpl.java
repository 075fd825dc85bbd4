/*
 * Concrete binding for the sync-progress layout that only locates its views: the layout has no
 * bound expressions, listeners or observed fields. The setters store the view-actions and
 * view-model references without marking anything dirty. executeBindings only clears the dirty
 * bits, so hasPendingBindings turns false after each pass and becomes true again only through
 * invalidateAll.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions;
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


public class LayoutOnboardingSyncProgressBindingImpl extends LayoutOnboardingSyncProgressBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Every non-root view is found by id, in slots 1, 2 and 3; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressImage, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.loginButton, 3);
    }

    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public LayoutOnboardingSyncProgressBindingImpl(DataBindingComponent bindingComponent,
            View root) {
        // Four slots: the root plus the three views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LayoutOnboardingSyncProgressBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The arguments follow the superclass order (login, image, title), so the slots are passed
        // as 3, 1, 2. There are zero observed fields.
        super(bindingComponent, root, 0, (TextView) bindings[3], (ImageView) bindings[1], (TextView) bindings[2]);
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the bits at 0x4, so one pass is scheduled; that pass changes no view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewActions == variableId) {
            setViewActions((ILoginRequestViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ILoginRequestViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewActions(ILoginRequestViewActions ViewActions) {
        // Only stores the reference; no dirty bit or rebind follows because no view in this layout
        // reads it.
        this.mViewActions = ViewActions;
    }

    @Override
    public void setViewModel(ILoginRequestViewModel ViewModel) {
        // Likewise stores the view model with no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clears the bits so hasPendingBindings reports false; there is nothing else to apply.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
