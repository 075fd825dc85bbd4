/*
 * Keeps the email TextView of the sender layout in step with the view model's sender. setViewModel
 * sets bit 4 and requests a rebind. executeBindings then reads getSender(), registers that
 * StateFlow and writes the current ContactModel's toString() into email. When the flow later
 * changes, onFieldChange sets bit 1, so the next pass refreshes the text. The only shared state is
 * mDirtyFlags, which is read and cleared under the object's lock.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.write.view.IWriteViewActions;
import cz.obrirel.emailclient.write.viewmodel.ContactModel;
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel;

import androidx.databinding.DataBindingComponent;
import kotlinx.coroutines.flow.StateFlow;

import androidx.databinding.ViewDataBinding;

public class LayoutSenderBindingImpl extends LayoutSenderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // label has no binding expression, so it is found by id and placed at index 2 of the
        // bindings array.
        sViewsWithIds.put(R.id.label, 2);
    }
    /**
     * Root ConstraintLayout from bindings[0], kept so its tag can be cleared.
     */
    private final ConstraintLayout mboundView0;

    /**
     * Bit 1 means the sender flow changed, bit 4 means a view model was set and bit 8 means a full
     * invalidation. Starts as all ones until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public LayoutSenderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0, email at 1 (found by its tag) and label at 2 (from
        // sViewsWithIds).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutSenderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the sender StateFlow, which is observed at index 0.
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            , (TextView) bindings[2]
        );
        this.email.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so email is written even before a view model is set; with no
        // model it is given null text.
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
            // Bit 8 falls inside the 0xd mask, so a full invalidation recomputes the email text.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Routes variables set by id to the typed setters; unknown ids return false, so callers
        // can tell the variable was not taken.
        if (BR.viewActions == variableId) {
            setViewActions((IWriteViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((IWriteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewActions(IWriteViewActions ViewActions) {
        // Only stored: it raises no dirty bit, and executeBindings never reads it.
        this.mViewActions = ViewActions;
    }
    @Override
    public void setViewModel(IWriteViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 4 is in the 0xd mask, so the next pass recomputes email from the new model.
            mDirtyFlags |= 4;
        }
        // Tells observers of this binding about the new viewModel before the rebind is scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSender((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSender(StateFlow ViewModelSender, int fieldId) {
        // Only a whole-object change, BR._all, counts. Other field ids leave the flags alone and
        // return false, so the change is reported as not affecting this binding.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change that arrives during the pass sets
            // fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelMail = null;
        IWriteViewModel viewModel = mViewModel;
        ContactModel viewModelSender = null;
        StateFlow viewModelSenderNbr = null;

        // Example: after setViewModel alone the flags are 4, and 4 & 0xd is 4, so the branch runs.
        // Flags of 2 alone would give 0 and skip it.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // Each null step leaves the later values null: no model gives no flow, no flow
                    // gives no sender, and email then receives null text.
                    viewModelSenderNbr = viewModel.getSender();
                }
                // observe the sender holder as local field 0
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelSenderNbr);

                if (viewModelSenderNbr != null) {
                    viewModelSender = (ContactModel) viewModelSenderNbr.getValue();
                }

                if (viewModelSender != null) {
                    // The displayed text is whatever ContactModel.toString() returns.
                    viewModelMail = viewModelSender.toString();
                }
        }
        // Same mask as above, so the text is written exactly when it was recomputed, including the
        // null case.
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, viewModelMail);
        }
    }
}
