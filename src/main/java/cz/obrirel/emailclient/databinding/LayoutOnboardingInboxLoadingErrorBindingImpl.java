/*
 * Binds the inbox loading error screen. One TextView shows viewModel.getInstanceId(), and three
 * click targets lead to actions. Try again calls reloadAccountInbox on the model. Change account
 * calls selectAccount on the view actions. Tapping the instance id copies it to the clipboard
 * through the view actions. Setters mark bits in mDirtyFlags and request a rebind. executeBindings
 * takes and clears the bits, attaches the listeners once on bit 0x4 and refreshes the text when
 * bits in 0x6 are set.
 */
package cz.obrirel.emailclient.databinding;

import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;

import androidx.databinding.DataBindingComponent;


public class LayoutOnboardingInboxLoadingErrorBindingImpl extends LayoutOnboardingInboxLoadingErrorBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The image and error text have ids but no bound values, so they are found by id into
        // slots 4 and 5. The remaining slots come from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageSyncError, 4);
        sViewsWithIds.put(R.id.textSyncError, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;

    public LayoutOnboardingInboxLoadingErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: 0 root, 1 try again button, 2 change account button, 3 instance id text, 4
        // image, 5 error text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutOnboardingInboxLoadingErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.buttonChangeAccount.setTag(null);
        this.buttonTryAgain.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Each listener reports its source id to _internalCallbackOnClick. 1 is try again, 2 is
        // change account and 3 is the instance id text, as executeBindings wires them.
        mCallback32 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 3);
        mCallback30 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 1);
        mCallback31 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone runs both branches of executeBindings. (0x4 & 0x6) is non-zero, so the
                // text is set, and (0x4 & 0x4) attaches all three listeners.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewActions(@Nullable cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // Bit 0x1 is not tested in executeBindings. The click handler reads mViewActions at
            // click time, so a new value needs no view update.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 falls within mask 0x6, so the next pass reloads the instance id into the text
            // view.
            mDirtyFlags |= 0x2L;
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
        // The flags are copied and reset under the lock. Bits set by a concurrent setter then stay
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel viewModel = mViewModel;
        java.lang.String viewModelInstanceId = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // With a null model, viewModelInstanceId stays null and the text view is given
                // null.
                if (viewModel != null) {
                    // read viewModel.instanceId
                    viewModelInstanceId = viewModel.getInstanceId();
                }
        }
        // The listeners never change, so they are attached only on the full pass triggered by
        // invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.buttonChangeAccount.setOnClickListener(mCallback31);
            this.buttonTryAgain.setOnClickListener(mCallback30);
            this.mboundView3.setOnClickListener(mCallback32);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelInstanceId);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewActions != null
        boolean viewActionsJavaLangObjectNull = false;
        // viewModel
        cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel viewModel2 = mViewModel;
        // viewActions
        cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions viewActions1 = mViewActions;
        // viewModel != null && viewActions != null
        boolean viewModelJavaLangObjectNull2 = false;
        // viewModel
        cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel viewModel4 = mViewModel;
        // viewActions
        cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions viewActions3 = mViewActions;
        // viewModel != null
        boolean viewModelJavaLangObjectNull4 = false;
        // mViewModel and mViewActions are read once on entry, so each case sees a fixed pair. An
        // id outside 1 to 3 does nothing.
        switch(sourceId) {
            case 1: {
                // viewModel
                cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel viewModel = mViewModel;


                // Try again needs only the model, so it still works while viewActions is null.
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.reloadAccountInbox();
                }
                break;
            }
            case 2: {
                // viewActions

                viewActionsJavaLangObjectNull = (viewActions1) != (null);
                if (viewActionsJavaLangObjectNull) {



                    viewActions1.selectAccount();
                }
                break;
            }
            case 3: {

                // Copying needs both objects. viewModel2 and viewModel4 come from the same read of
                // mViewModel, so this check also covers the getInstanceId call.
                viewModelJavaLangObjectNull4 = (viewModel4) != (null);
                viewActionsJavaLangObjectNull = (viewActions3) != (null);
                viewModelJavaLangObjectNull2 = viewModelJavaLangObjectNull4 && viewActionsJavaLangObjectNull;
                if (viewModelJavaLangObjectNull2) {

                    viewActions3.copyInstanceIdToClipboard(viewModel2.getInstanceId());
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewActions
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
