/*
 * Copies an action's label into the title text and its icon resource into the icon view whenever
 * the view model is set or everything is invalidated. Nothing is observed, so values change only
 * through setViewModel. The setter sets a bit in mDirtyFlags and requests a rebind, and
 * executeBindings takes and clears the bits under the lock before writing the views.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.auth.BR;


public class ListAccountActionBindingImpl extends ListAccountActionBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views: all three slots (root, icon, title) come from
        // binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final ConstraintLayout mboundView0;

    /**
     * 0x1 means a new view model and 0x2 a full refresh; the value is all ones until the
     * constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;
    public ListAccountActionBindingImpl(DataBindingComponent bindings, View root) {
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 3, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private ListAccountActionBindingImpl(DataBindingComponent bindings, View root, Object[] bindingComponents) {
        // Zero observed local fields, which is why onFieldChange always returns false.
        super(bindings, root, 0
            , (android.widget.ImageView) bindingComponents[1]
            , (android.widget.TextView) bindingComponents[2]
            );
        this.actionIcon.setTag(null);
        this.actionTitle.setTag(null);
        // The root is kept in a private field because the base class exposes only the icon and
        // title.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindingComponents[0];
        this.mboundView0.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.auth.app.accountdialog.viewmodel.ActionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(cz.obrirel.auth.app.accountdialog.viewmodel.ActionViewModel viewModel) {
        // Stored before the bit is set, so the scheduled pass reads the new value.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLabel = null;
        int viewModelIconRes = 0;
        cz.obrirel.auth.app.accountdialog.viewmodel.ActionViewModel viewModel = mViewModel;

        // 0x3 covers both bits, so either a new view model or a full refresh rereads the label and
        // icon.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null view model the label stays null and the icon resource stays 0, and
                // both are still written below.
                if (viewModel != null) {
                    // read viewModel.getLabel()
                    viewModelLabel = viewModel.getLabel();
                    // read viewModel.getIconRes()
                    viewModelIconRes = viewModel.getIconRes();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Label and icon are written together, so replacing the view model always refreshes
            // both views.
            cz.obrirel.auth.widget.ViewExtenstionsKt.setSrcRes(this.actionIcon, viewModelIconRes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionTitle, viewModelLabel);
        }
    }
}
