/*
 * Binds the account preferences screen to three variables: system bar insets, view actions and a
 * view model. Each setter, and each emission from the two observed StateFlows, ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits and updates
 * only the views whose inputs changed. Clicks on the four preference buttons go through
 * OnClickListener wrappers tagged with ids 1–4. They come back to _internalCallbackOnClick, which
 * forwards them to whatever view actions object is set at click time.
 */
package cz.obrirel.emailclient.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;

public class FragmentPreferencesAccountBindingImpl extends FragmentPreferencesAccountBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    /**
     * No included sub-layouts, so mapBindings receives null for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have no binding expressions but still need a field, keyed by view id to their
     * slot in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // scrollView takes slot 7 and accountList slot 8, which is why the constructor asks
        // mapBindings for 9 slots (0–8).
        sViewsWithIds.put(R.id.scrollView, 7);
        sViewsWithIds.put(R.id.accountList, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback35;
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    @Nullable
    private final android.view.View.OnClickListener mCallback36;
    @Nullable
    private final android.view.View.OnClickListener mCallback34;

    /**
     * mapBindings walks root and fills a 9-element array with the tagged and id-mapped views,
     * which the private constructor then unpacks.
     */
    public FragmentPreferencesAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentPreferencesAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: the insets flow at index 0 and hasSlaves
        // at index 1. It must match the ids used in updateStateFlowRegistration and onFieldChange.
        // Slots 4, 5, 2 and 3 become the four preference buttons, 7 the scroll view and 1 the
        // toolbar.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (cz.obrirel.emailclient.widget.ObservableScrollView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tag removes the marker used to find the view during mapping, so it is not
        // left on the view afterwards.
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.preferenceChangePassword.setTag(null);
        this.preferenceNotifications.setTag(null);
        this.preferenceSignature.setTag(null);
        this.preferenceSynchronization.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback35 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 3);
        mCallback33 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 1);
        mCallback36 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 4);
        mCallback34 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 2);
        // Called last, after the listener fields exist, so the first binding pass can attach them
        // to the buttons.
        invalidateAll();
    }

    /**
     * Sets only bit 0x20 rather than every bit. Every mask tested in executeBindings includes
     * 0x20, so a full pass still runs. For example, 0x20 & 0x25 = 0x20, which is nonzero. This
     * value also replaces the all-ones initial value of mDirtyFlags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set. The flags are read under the same lock
     * the setters and executeBindings use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by BR id to the typed setter. It returns false for an id this layout does not
     * declare, so the caller can tell the variable was not applied.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
        }
        else if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.preferences.view.IAccountPreferenceViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.preferences.viewmodel.IAccountPreferenceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is stored before the dirty bit is set, so the rebind that follows reads the new
     * value. Bit 0x4 makes the next pass re-read the insets flow.
     */
    public void setSystemBarInsets(@Nullable cz.obrirel.emailclient.SystemBarsWindowInsets SystemBarInsets) {
        this.mSystemBarInsets = SystemBarInsets;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }
    public void setViewActions(@Nullable cz.obrirel.emailclient.preferences.view.IAccountPreferenceViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    public void setViewModel(@Nullable cz.obrirel.emailclient.preferences.viewmodel.IAccountPreferenceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Called when a registered flow emits. localFieldId is the index given to
     * updateStateFlowRegistration: 0 for the insets flow and 1 for hasSlaves. It returns true only
     * when a dirty bit was set.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSystemBarInsetsInsetsFlow((kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets>) object, fieldId);
            case 1 :
                return onChangeViewModelHasSlaves((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSystemBarInsetsInsetsFlow(kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> SystemBarInsetsInsetsFlow, int fieldId) {
        // Only a whole-value change (BR._all) marks bit 0x1. Any other field id is ignored and
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasSlaves(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ViewModelHasSlaves, int fieldId) {
        // Same rule as the insets flow, but sets bit 0x2 so only the hasSlaves-dependent views are
        // redone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Computes every bound value from the snapshot of dirty bits first, then applies them to
     * views, each step guarded by the mask of inputs it depends on.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change arriving during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> systemBarInsetsInsetsFlow = null;
        boolean viewModelAccountIsMasterAccount = false;
        cz.obrirel.emailclient.account.EmailAccount viewModelAccount = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> viewModelHasSlaves = null;
        cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        java.lang.String viewModelAccountName = null;
        androidx.core.graphics.Insets systemBarInsetsInsetsFlowValue = null;
        cz.obrirel.emailclient.preferences.viewmodel.IAccountPreferenceViewModel viewModel = mViewModel;
        boolean viewModelHasSlavesValue = false;
        java.lang.String viewModelAccountNameGetResourcesGetStringViewModelAccountIsMasterAccount0emailclient_menu_account_slave_settingsViewModelAccountNameGetResourcesGetStringViewModelAccountIsMasterAccount1emailclient_menu_account_settings = null;
        int systemBarInsets_top_insetLengthInt0SystemBarInsets_top_inset0 = 0;
        int androidxAppcompatToolbarToolbarAttrToolbarIconTinttypedValueResourceAttr = 0;

        // 0x25 is insetsFlow (0x1), systemBarInsets (0x4) and invalidate (0x20). The top inset
        // stays 0 if the insets object, its flow or the flow's current value is null.
        if ((dirtyFlags & 0x25L) != 0) {
            if (systemBarInsets != null) {
                systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
            }
            // Re-registering on every pass moves the subscription to the flow of a newly set
            // insets object and drops the old one; passing null just unregisters.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, systemBarInsetsInsetsFlow);
            if (systemBarInsetsInsetsFlow != null) {
                systemBarInsetsInsetsFlowValue = systemBarInsetsInsetsFlow.getValue();
            }
            if (systemBarInsetsInsetsFlowValue != null) {
                systemBarInsets_top_insetLengthInt0SystemBarInsets_top_inset0 = systemBarInsetsInsetsFlowValue.top;
            }
        }
        // 0x32 is hasSlaves (0x2), viewModel (0x10) and invalidate (0x20). The inner 0x30 test
        // skips re-reading the account when only hasSlaves emitted.
        if ((dirtyFlags & 0x32L) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {
                if (viewModel != null) {
                    viewModelAccountName = viewModel.getAccountName();
                    viewModelAccount = viewModel.getAccount();
                }
                if (viewModelAccount != null) {
                    viewModelAccountIsMasterAccount = viewModelAccount.isMasterAccount();
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if (viewModelAccountIsMasterAccount) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // A master account gets the account-settings title, anything else the
                // slave-settings title. A null view model or account leaves the flag false, so the
                // slave-settings string is used.
                viewModelAccountNameGetResourcesGetStringViewModelAccountIsMasterAccount0emailclient_menu_account_slave_settingsViewModelAccountNameGetResourcesGetStringViewModelAccountIsMasterAccount1emailclient_menu_account_settings = this.toolbar.getResources().getString(viewModelAccountIsMasterAccount ? R.string.emailclient_menu_account_settings : R.string.emailclient_menu_account_slave_settings);
            }
            if (viewModel != null) {
                viewModelHasSlaves = viewModel.getHasSlaves();
            }
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelHasSlaves);
            // safeUnbox turns a null flow or a null value into false, which hides the slaves
            // label.
            viewModelHasSlavesValue = safeUnbox(viewModelHasSlaves != null ? viewModelHasSlaves.getValue() : null);
        }
        // 0x20 is set only by invalidateAll, so the static attribute and click listeners are
        // applied once per full pass, not on each variable change.
        if ((dirtyFlags & 0x20L) != 0) {
            androidxAppcompatToolbarToolbarAttrToolbarIconTinttypedValueResourceAttr = R.attr.toolbarIconTint;
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The text view in slot 6 is shown only while hasSlaves is true.
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.mboundView6, viewModelHasSlavesValue);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            this.preferenceChangePassword.setOnClickListener(mCallback35);
            this.preferenceNotifications.setOnClickListener(mCallback36);
            this.preferenceSignature.setOnClickListener(mCallback33);
            this.preferenceSynchronization.setOnClickListener(mCallback34);
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setNavigationIconTintAttr(this.toolbar, androidxAppcompatToolbarToolbarAttrToolbarIconTinttypedValueResourceAttr);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // The password and synchronization entries are visible only for a master account; the
            // subtitle shows the account name.
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.preferenceChangePassword, viewModelAccountIsMasterAccount);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.preferenceSynchronization, viewModelAccountIsMasterAccount);
            this.toolbar.setSubtitle(viewModelAccountName);
            this.toolbar.setTitle(viewModelAccountNameGetResourcesGetStringViewModelAccountIsMasterAccount0emailclient_menu_account_slave_settingsViewModelAccountNameGetResourcesGetStringViewModelAccountIsMasterAccount1emailclient_menu_account_settings);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // Applies the top system bar inset (0 when unknown) as an offset on the toolbar.
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTopInsetOffset(this.toolbar, systemBarInsets_top_insetLengthInt0SystemBarInsets_top_inset0);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewActions != null
        boolean viewActionsJavaLangObjectNull = false;
        // viewActions
        cz.obrirel.emailclient.preferences.view.IAccountPreferenceViewActions viewActions = mViewActions;



        // mViewActions is read once into a local, so a concurrent setter cannot swap it mid-call.
        // A click while no view actions are set is dropped.
        viewActionsJavaLangObjectNull = (viewActions) != (null);
        if (viewActionsJavaLangObjectNull) {
            // sourceId values come from the wrapper constructor arguments; an unknown id matches
            // no case and does nothing.
            switch(sourceId) {
                case 3: {
                    viewActions.showPasswordChangeSettings();
                    break;
                }
                case 1: {
                    viewActions.showSignatureSettings();
                    break;
                }
                case 4: {
                    viewActions.showNotificationSettings();
                    break;
                }
                case 2: {
                    viewActions.showSynchronizationSettings();
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): systemBarInsets.insetsFlow
        flag 1 (0x2L): viewModel.hasSlaves
        flag 2 (0x4L): systemBarInsets
        flag 3 (0x8L): viewActions
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): !viewModel.account.isMasterAccount
        flag 7 (0x80L): viewModel.account.isMasterAccount
    flag mapping end*/
}
