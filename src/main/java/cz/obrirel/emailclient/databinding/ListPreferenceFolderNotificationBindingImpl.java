/*
 * Binds one folder row of the notification preferences as a SwitchCompat whose label is the folder
 * name. Its checked state is two-way bound to the model's allowed MutableStateFlow, and it is
 * enabled only while allNotificationsAllowed holds true. Two StateFlows are observed as local
 * fields 0 and 1, and their changes set dirty bits that executeBindings turns into targeted view
 * updates. A user toggle does two things: the inverse listener writes isChecked back into allowed,
 * and the checked-change callback reports the folder's label id and new state to the view actions.
 */
package cz.obrirel.emailclient.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.emailclient.BR;

/**
 * Implements the callback interface, so the switch's checked-change listener, built with source id
 * 1, reaches _internalCallbackOnCheckedChanged.
 */
public class ListPreferenceFolderNotificationBindingImpl extends ListPreferenceFolderNotificationBinding implements cz.obrirel.emailclient.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat mboundView1;
    /**
     * Built once in the constructor. It is attached together with the inverse listener only on a
     * full rebind.
     */
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback8;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView1androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the switch state changes, copying isChecked into viewModel.allowed. With no
        // model or a null flow, the value is dropped. The write makes the flow emit, which sets
        // bit 0x2 and rebinds with the same value, and the setChecked adapter leaves the switch
        // alone when the state already matches.
        @Override
        public void onChange() {
            // Inverse of viewModel.allowed.value
            //         is viewModel.allowed.value = mboundView1.isChecked
            boolean viewModelAllowedValue = androidx.databinding.ViewDataBinding.safeUnbox(mboundView1.isChecked());
            // localize variables for thread safety
            // viewModel.allowed.value
            java.lang.Boolean viewModelAllowedValue1 = viewModelAllowedValue;
            // viewModel.allowed
            kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> viewModelAllowed = null;
            // viewModel
            cz.obrirel.emailclient.preferences.viewmodel.FolderNotificationsPreferenceViewModel viewModel = mViewModel;
            // viewModel.allowed != null
            boolean viewModelAllowedJavaLangObjectNull = false;


            if ((viewModel) != (null)) {
                // read viewModel.allowed
                viewModelAllowed = viewModel.getAllowed();
            }
            viewModelAllowedJavaLangObjectNull = (viewModelAllowed) != (null);
            if (viewModelAllowedJavaLangObjectNull) {

                // read viewModel.allowed.value = mboundView1.isChecked
                (viewModelAllowed).setValue(viewModelAllowedValue1);
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;


    public ListPreferenceFolderNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings fills two slots: 0 is the FrameLayout root and 1 the switch.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ListPreferenceFolderNotificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Two local fields: 0 is allNotificationsAllowed and 1 is allowed. Each is observed
        // separately.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.SwitchCompat) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new cz.obrirel.emailclient.generated.callback.OnCheckedChangeListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x10 replaces the all-ones start value. 0x10 lies in every mask that
                // executeBindings tests, so this forces a full bind.
                mDirtyFlags = 0x10L;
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
        // Compares the id with the BR ids. Any other id returns false, and the variable is
        // ignored.
        if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.preferences.viewmodel.FolderNotificationsPreferenceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewActions(@Nullable cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // viewActions is read only inside the checked-change callback, so bit 0x4 drives no
            // view update in executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cz.obrirel.emailclient.preferences.viewmodel.FolderNotificationsPreferenceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 makes the next executeBindings re-read the name and both flows, and
            // re-register both observers.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each observed field index to the handler that sets its dirty bit: 0 gives 0x1 and 1
        // gives 0x2.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAllNotificationsAllowed((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelAllowed((kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAllNotificationsAllowed(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ViewModelAllNotificationsAllowed, int fieldId) {
        // Only a BR._all notification counts as a change. Any other field id is reported as
        // unhandled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAllowed(kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> ViewModelAllowed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits of mDirtyFlags: 0x1 allNotificationsAllowed changed, 0x2 allowed changed, 0x4
     * viewActions set, 0x8 viewModel set, 0x10 full invalidation. Each group below uses its own
     * bits together with 0x18, the model-or-full bits.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so a change that arrives during
            // binding is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelAllowedValue = null;
        cz.obrirel.emailclient.preferences.viewmodel.FolderNotificationsPreferenceViewModel viewModel = mViewModel;
        java.lang.String viewModelName = null;
        java.lang.Boolean viewModelAllNotificationsAllowedValue = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> viewModelAllNotificationsAllowed = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> viewModelAllowed = null;
        boolean safeUnboxViewModelAllNotificationsAllowedValue = false;
        boolean safeUnboxViewModelAllowedValue = false;

        // 0x1b is the union of the three groups below. When only viewActions changed (0x4),
        // everything is skipped.
        if ((dirtyFlags & 0x1bL) != 0) {
        // The name depends only on the model, so a flow emission alone does not re-read it.
        if ((dirtyFlags & 0x18L) != 0) {

                if(viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {
                if(viewModel != null) {
                    // read viewModel.allNotificationsAllowed
                    viewModelAllNotificationsAllowed = viewModel.getAllNotificationsAllowed();
                }
            // Moves the field-0 collector to the current model's flow. When the model or the flow
            // is null, nothing stays observed.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelAllNotificationsAllowed);


                if(viewModelAllNotificationsAllowed != null) {
                    // read viewModel.allNotificationsAllowed.value
                    viewModelAllNotificationsAllowedValue = viewModelAllNotificationsAllowed.getValue();
                }
                // A null value unboxes to false, which later disables the switch.
                safeUnboxViewModelAllNotificationsAllowedValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAllNotificationsAllowedValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                if(viewModel != null) {
                    // read viewModel.allowed
                    viewModelAllowed = viewModel.getAllowed();
                }
            // Moves the field-1 collector to the current model's allowed flow. That flow is the
            // one the inverse listener writes into.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelAllowed);


                if(viewModelAllowed != null) {
                    // read viewModel.allowed.value
                    viewModelAllowedValue = viewModelAllowed.getValue();
                }
                // A null value unboxes to false, so the switch shows unchecked.
                safeUnboxViewModelAllowedValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAllowedValue);
        }
        }
        // batch finished

        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView1, safeUnboxViewModelAllowedValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Example: when allNotificationsAllowed holds false, the switch is greyed out whatever
            // its own checked state is.
            this.mboundView1.setEnabled(safeUnboxViewModelAllNotificationsAllowedValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The switch's own text shows the folder name, so the row needs no separate label
            // view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelName);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The adapter installs one listener on the switch that serves both the callback and
            // the inverse write-back. It is set only on a full rebind, since neither object is
            // replaced.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView1, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback8, (androidx.databinding.InverseBindingListener)mboundView1androidCheckedAttrChanged);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // viewActions
        cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions viewActions = mViewActions;
        // viewModel
        cz.obrirel.emailclient.preferences.viewmodel.FolderNotificationsPreferenceViewModel viewModel = mViewModel;
        // viewActions != null
        boolean callbackViewViewActionsJavaLangObjectNull = false;
        // viewModel != null
        boolean callbackViewViewModelJavaLangObjectNull = false;
        // viewActions != null && viewModel != null
        boolean callbackViewViewActionsJavaLangObjectNullCallbackViewViewModelJavaLangObjectNull = false;



        // Both fields were first copied into locals, so a setter on another thread cannot null
        // them between this check and the call. sourceId is not examined, because only id 1
        // exists.
        callbackViewViewActionsJavaLangObjectNull = (viewActions) != (null);
        callbackViewViewModelJavaLangObjectNull = (viewModel) != (null);
        callbackViewViewActionsJavaLangObjectNullCallbackViewViewModelJavaLangObjectNull = callbackViewViewActionsJavaLangObjectNull && callbackViewViewModelJavaLangObjectNull;
        if (callbackViewViewActionsJavaLangObjectNullCallbackViewViewModelJavaLangObjectNull) {


            // Reports the folder's label id and the new checked state, callbackArg_1. When either
            // the view actions or the model is missing, nothing is reported, but the inverse
            // listener still writes the state.
            viewActions.onFolderNotificationsPreferenceChanged(viewModel.getLabelId(), callbackArg_1);
        }
    }
}
