/*
 * Implements the sync-error binding: it maps the layout's six views into slots, wires three click
 * callbacks and shows the view model's instance id in an untyped text view. Setters store a
 * reference, set a dirty bit and request a rebind. executeBindings then takes and clears the bits
 * under the lock and updates only the views those bits affect. Clicks reach
 * _internalCallbackOnClick, which reads the current view model or view actions at click time and
 * does nothing when a needed reference is null. Bit 0x1 is view actions, 0x2 is view model and 0x4
 * is a full invalidation.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.generated.callback.OnClickListener;
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions;
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


public class LayoutOnboardingSyncErrorBindingImpl extends LayoutOnboardingSyncErrorBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings creates no nested bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to binding slots for the views located by id, slots 4 and 5 here; slots 0 to 3
     * are filled from tagged views.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageSyncError, 4);
        sViewsWithIds.put(R.id.textSyncError, 5);
    }

    private final ConstraintLayout mboundView0;

    /**
     * Attached to mboundView3, the text in slot 3, so tapping the displayed instance id copies it.
     */
    private final View.OnClickListener mCallback21;

    private final View.OnClickListener mCallback20;

    private final View.OnClickListener mCallback19;

    private final TextView mboundView3;

    /**
     * Starts with all bits set, but the constructor's invalidateAll resets it to 0x4 before any
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    public LayoutOnboardingSyncErrorBindingImpl(DataBindingComponent bindingComponent,
            View root) {
        // Six slots: 0 is the root, 1 and 2 are the buttons, 3 is the instance-id text, and 4 and
        // 5 are the image and message found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LayoutOnboardingSyncErrorBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slot 2 is change account and slot 1 is try again; these casts must match the slot layout
        // or the wrong view lands in each field. Zero observed fields, since nothing here is
        // watched for changes.
        super(bindingComponent, root, 0, (Button) bindings[2], (Button) bindings[1], (ImageView) bindings[4], (TextView) bindings[5]);
        // Clears the tags that mapBindings used to locate these views.
        buttonChangeAccount.setTag(null);
        buttonTryAgain.setTag(null);
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView3 = (TextView) bindings[3];
        mboundView3.setTag(null);
        // Tags the root with this binding so a later bind on the same view can find it.
        setRootTag(root);
        // Each listener's number is the sourceId that _internalCallbackOnClick switches on: 3
        // copies the instance id, 2 changes account and 1 retries the sync.
        mCallback21 = new OnClickListener(this, 3);
        mCallback20 = new OnClickListener(this, 2);
        mCallback19 = new OnClickListener(this, 1);

        // Runs last so the bits start at 0x4 and the first pass attaches all listeners and sets
        // the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses assignment rather than OR, because 0x4 alone passes both the 0x4 and 0x6
            // checks, so one pass redoes the listeners and the text.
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
        // Returns false for an id this layout does not declare, so the caller can tell the
        // variable was not taken.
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
            // No branch in executeBindings tests bit 0x1, so new actions change no view; the click
            // handlers read mViewActions when the click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }

    @Override
    public void setViewModel(ILoginRequestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 lies inside the 0x6 mask, so the next pass re-reads getInstanceId and resets
            // the text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so there is never a field change to handle.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter that runs during this pass sets
            // fresh bits and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ILoginRequestViewModel viewModel = mViewModel;
        String viewModelInstanceId = null;

        if ((dirtyFlags & 0x6L) != 0) {
            // With a null view model the id stays null, and the text view is given null.
            if (viewModel != null) viewModelInstanceId = viewModel.getInstanceId();
        }
        // Runs only on full invalidation. The listeners are attached once and look up the actions
        // and model on each click.
        if ((dirtyFlags & 0x4L) != 0) {
            buttonChangeAccount.setOnClickListener(mCallback20);
            buttonTryAgain.setOnClickListener(mCallback19);
            mboundView3.setOnClickListener(mCallback21);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView3, viewModelInstanceId);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            // Try again asks the view model to sync the active user; the click is ignored while no
            // view model is set.
            case 1: {
                // localize variables for thread safety
                ILoginRequestViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.requestActiveUserSync();
                }
                break;
            }
            // Change account needs only the view actions.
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
            // Copy needs both references. The id is fetched from the view model at click time
            // rather than read back from the text view.
            case 3: {
                // localize variables for thread safety
                ILoginRequestViewActions viewActions = mViewActions;
                // viewActions != null
                boolean viewActionsJavaLangObjectNull = false;
                ILoginRequestViewModel viewModel = mViewModel;
                // viewModel.getInstanceId()
                String viewModelInstanceId = null;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewActionsJavaLangObjectNull = (viewActions) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewActionsJavaLangObjectNull && viewModelJavaLangObjectNull) {
                    viewModelInstanceId = viewModel.getInstanceId();
                    viewActions.copyInstanceIdToClipboard(viewModelInstanceId);
                }
                break;
            }
        }
    }
}
