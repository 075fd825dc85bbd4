package cz.obrirel.emailclient.databinding;

import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.emailclient.BR;

import androidx.databinding.DataBindingComponent;


/**
 * Dirty bit 0x1 marks a new view model and 0x2 a full invalidation. executeBindings re-reads the
 * view model for either.
 */
public class FoldermessagesActionItemBindingImpl extends FoldermessagesActionItemBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id lookup is needed: all three views are found by their binding tags, in slots 0 to
        // 2.
        sViewsWithIds = null;
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final android.widget.Button mboundView2;
    private final android.view.View.OnClickListener mCallback4;

    public FoldermessagesActionItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FoldermessagesActionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.folderActionMessage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Id 1 comes back as sourceId. The listener is built once and reused across rebinds.
        mCallback4 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 1);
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
            setViewModel((cz.obrirel.emailclient.foldermessages.viewmodel.FolderActionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(cz.obrirel.emailclient.foldermessages.viewmodel.FolderActionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only the view model bit is set, so the click listener is not attached again.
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
        // Flags are read and cleared under the lock, so a change made during binding marks the
        // object dirty again instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.obrirel.emailclient.foldermessages.viewmodel.FolderActionViewModel viewModel = mViewModel;
        java.lang.Object viewModelAction = null;
        boolean viewModelActionHasValue = false;
        java.lang.String viewModelMessage = null;
        java.lang.String viewModelActionLabel = null;
        boolean viewModelActionJavaLangObjectNull = false;

        // Example: flags 0x1 after setViewModel update texts and visibility but skip the listener;
        // 0x2 updates everything.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null view model, both texts are set to null and the button is hidden.
                if (viewModel != null) {
                    // read viewModel.action
                    viewModelAction = viewModel.getAction();
                    // read viewModel.message
                    viewModelMessage = viewModel.getMessage();
                    // read viewModel.actionLabel
                    viewModelActionLabel = viewModel.getActionLabel();
                }

                // the action button is only shown when there is an action
                viewModelActionHasValue = viewModelAction != null;
                viewModelActionJavaLangObjectNull = (viewModelActionHasValue) ? (true) : (false);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.folderActionMessage, viewModelMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelActionLabel);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.mboundView2, viewModelActionJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView2.setOnClickListener(mCallback4);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The view model is read at click time, so a replaced one receives the click. A null one
        // ignores it.
        cz.obrirel.emailclient.foldermessages.viewmodel.FolderActionViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.doAction();
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
