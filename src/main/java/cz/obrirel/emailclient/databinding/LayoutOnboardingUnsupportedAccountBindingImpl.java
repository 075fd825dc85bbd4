/*
 * Concrete binding for the unsupported-account layout. The title shows a formatted message
 * containing the active account's name, and two buttons either remove that account or change
 * account. The account comes from a StateFlow on the view model, registered as observed field 0,
 * so a new value sets dirty bit 0x1 through onFieldChange and leads to a rebind. The bits are 0x1
 * for the account flow, 0x2 for view actions, 0x4 for the view model and 0x8 for full
 * invalidation. executeBindings rebuilds the title under mask 0xd and attaches listeners under
 * 0x8, and the click handlers read the current references when a click happens.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.auth.SznUser;
import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.generated.callback.OnClickListener;
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions;
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kotlinx.coroutines.flow.StateFlow;

public class LayoutOnboardingUnsupportedAccountBindingImpl extends LayoutOnboardingUnsupportedAccountBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Logo and message are found by id in slots 4 and 5; the title and both buttons take slots
        // 1 to 3.
        sViewsWithIds.put(R.id.logo, 4);
        sViewsWithIds.put(R.id.unsupportedMessage, 5);
    }

    private final ConstraintLayout mboundView0;

    /**
     * Attached to buttonChangeAccount; its id 2 selects the change-account case.
     */
    private final View.OnClickListener mCallback9;

    /**
     * Attached to buttonRemoveAccount; its id 1 selects the remove case.
     */
    private final View.OnClickListener mCallback8;

    /**
     * Starts with all bits set; the constructor's invalidateAll resets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public LayoutOnboardingUnsupportedAccountBindingImpl(
            DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LayoutOnboardingUnsupportedAccountBindingImpl(DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // One observed field, the active-account flow at local id 0. The casts follow the
        // superclass order: change is 3, remove 2, logo 4, message 5 and title 1.
        super(bindingComponent, root, 1, (Button) bindings[3], (Button) bindings[2], (ImageView) bindings[4], (TextView) bindings[5], (TextView) bindings[1]);
        buttonChangeAccount.setTag(null);
        buttonRemoveAccount.setTag(null);
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        // The title's tag is cleared because it is the one bound text view.
        unsupportedTitle.setTag(null);
        setRootTag(root);
        mCallback9 = new OnClickListener(this, 2);
        mCallback8 = new OnClickListener(this, 1);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone passes both the 0xd and 0x8 checks, so one pass rebuilds the title and
            // attaches the listeners.
            mDirtyFlags = 0x8L;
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
        this.mViewActions = ViewActions;
        synchronized(this) {
            // Bit 0x2 is outside both masks, so new actions change no view; the clicks pick up
            // mViewActions when they happen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }

    @Override
    public void setViewModel(ILoginRequestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is inside 0xd, so the next pass fetches the new view model's flow and
            // registers observation on it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the only observed field, registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelActiveAccount((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelActiveAccount(StateFlow ViewModelActiveAccount,
            int fieldId) {
        // Only a change reported with the _all field id marks bit 0x1 and returns true; any other
        // id returns false and marks nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the bits in one locked step means a change that arrives during
            // this pass sets new bits for a later pass.
            mDirtyFlags = 0;
        }
        ILoginRequestViewModel viewModel = mViewModel;
        String androidxDatabindingViewDataBindingSafeUnboxViewModelActiveAccountUnboxedstringAccountName = null;
        String viewModelActiveAccountUnboxedstringAccountName = null;
        SznUser viewModelActiveAccountUnboxed = null;
        StateFlow viewModelActiveAccount = null;
        String unsupportedTitleText = null;

        // 0xd covers a flow change (0x1), a view model change (0x4) and full invalidation (0x8).
        // For example, after setViewModel the bits are 0x4, and 0x4 & 0xd is 4, so the title is
        // rebuilt; after setViewActions alone, 0x2 & 0xd is 0 and this block is skipped.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                viewModelActiveAccount = viewModel.getActiveAccount();
            }
            // observe the active account so a change triggers a rebind
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelActiveAccount);
            // The registration runs even when the flow is null, so observed field 0 is updated on
            // every title pass.
            if (viewModelActiveAccount != null) {
                viewModelActiveAccountUnboxed = (SznUser) viewModelActiveAccount.getValue();
            }
            if (viewModelActiveAccountUnboxed != null) viewModelActiveAccountUnboxedstringAccountName = viewModelActiveAccountUnboxed.getAccountName();
            // Copies the name only when it is non-null, so the format argument stays null when
            // there is no flow, no current account or no name.
            if (viewModelActiveAccountUnboxedstringAccountName != null) androidxDatabindingViewDataBindingSafeUnboxViewModelActiveAccountUnboxedstringAccountName = viewModelActiveAccountUnboxedstringAccountName;
            // Resources are taken from the title view itself, so formatting needs no separate
            // context.
            unsupportedTitleText = unsupportedTitle.getResources().getString(R.string.emailclient_unsupported_account_dialog_message, androidxDatabindingViewDataBindingSafeUnboxViewModelActiveAccountUnboxedstringAccountName);
        }
        // Listeners are attached only on full invalidation; their handlers look up the actions and
        // model afresh on each click.
        if ((dirtyFlags & 0x8L) != 0) {
            buttonChangeAccount.setOnClickListener(mCallback9);
            buttonRemoveAccount.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(unsupportedTitle, unsupportedTitleText);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            // Remove account needs the actions, the model and a non-null flow, and passes the
            // flow's current value as the account to remove.
            case 1: {
                // localize variables for thread safety
                ILoginRequestViewActions viewActions = mViewActions;
                ILoginRequestViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.getActiveAccount()
                StateFlow viewModelActiveAccount = null;
                // viewActions != null
                boolean viewActionsJavaLangObjectNull = false;

                viewActionsJavaLangObjectNull = (viewActions) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewActionsJavaLangObjectNull && viewModelJavaLangObjectNull) {
                    viewModelActiveAccount = viewModel.getActiveAccount();
                    if (viewModelActiveAccount != null) {
                        viewActions.removeAccount((SznUser) viewModelActiveAccount.getValue());
                    }
                }
                break;
            }
            // Change account needs only the view actions; the view model is not consulted.
            case 2: {
                // localize variables for thread safety
                ILoginRequestViewActions viewActions = mViewActions;
                // viewActions != null
                boolean viewActionsJavaLangObjectNull = false;

                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {
                    viewActions.selectAccount();
                }
                break;
            }
        }
    }
}
