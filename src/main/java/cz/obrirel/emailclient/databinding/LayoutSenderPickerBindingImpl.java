/*
 * Binds the sender-picker layout. All three child views are found by id and none has a binding
 * expression, so executeBindings only clears the dirty flags. setViewActions and setViewModel
 * store their argument without marking anything dirty or requesting a rebind. The stored values
 * serve only the getters and any code that reads them.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.write.view.IWriteViewActions;
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.ViewDataBinding;

public class LayoutSenderPickerBindingImpl extends LayoutSenderPickerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Indices 1 to 3 fix where mapBindings puts each view, and the constructor must read the
        // same slots.
        sViewsWithIds.put(R.id.label, 1);
        sViewsWithIds.put(R.id.sender_menu, 2);
        sViewsWithIds.put(R.id.sender_auto_complete_text_view, 3);
    }
    /**
     * Root LinearLayout from bindings[0], kept so its tag can be cleared.
     */
    private final LinearLayout mboundView0;

    /**
     * Starts as all ones until the constructor's invalidateAll sets it to 4.
     */
    private long mDirtyFlags = -1L;

    public LayoutSenderPickerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 and the three id-mapped views at 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutSenderPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so nothing here is observed.
        super(bindingComponent, root, 0, (TextView) bindings[1]
            , (AutoCompleteTextView) bindings[3]
            , (TextInputLayout) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            // The single bit 4 marks a pending pass; hasPendingBindings stays true until
            // executeBindings clears it.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids fall through to false, so callers can tell the variable was not taken.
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
        this.mViewActions = ViewActions;
    }
    @Override
    public void setViewModel(IWriteViewModel ViewModel) {
        // No dirty bit or rebind follows, since no view here reads the model.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void executeBindings() {
        // Clearing the flags is all a pass does, which makes hasPendingBindings false again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
