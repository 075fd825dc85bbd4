/*
 * Binds the notification preferences screen to system bar insets, view actions and a view model.
 * Setters and emissions from the two observed StateFlows set bits in mDirtyFlags and request a
 * rebind. executeBindings takes and clears the bits and updates only the affected views. The
 * all-notifications switch reports changes through a single checked-change wrapper to
 * _internalCallbackOnCheckedChanged, which forwards the new state to the current view actions.
 */
package cz.obrirel.emailclient.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;

public class FragmentPreferencesAccountNotificationsBindingImpl extends FragmentPreferencesAccountNotificationsBinding implements cz.obrirel.emailclient.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // scrollView at slot 3 and folders at slot 4 have no expressions, giving the 5 slots
        // requested from mapBindings.
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.folders, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback54;

    /**
     * mapBindings fills a 5-element array from root; the private constructor unpacks it.
     */
    public FragmentPreferencesAccountNotificationsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentPreferencesAccountNotificationsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed fields: the insets flow at index 0 and notificationsAllowed at index 1. Slot
        // 2 is the switch and slot 1 the toolbar.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (cz.obrirel.emailclient.widget.ObservableScrollView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.preferenceAllNotificationsCheckbox.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback54 = new cz.obrirel.emailclient.generated.callback.OnCheckedChangeListener(this, 1);
        // Runs after the wrapper exists, so the first pass can attach it to the switch.
        invalidateAll();
    }

    /**
     * Bit 0x20 alone suffices because every mask checked in executeBindings (0x25, 0x32, 0x30,
     * 0x20) includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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

    /**
     * Returns false for a BR id this layout does not declare.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
        }
        else if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value before marking bit 0x4, so the scheduled pass sees it and re-reads the
     * insets flow.
     */
    public void setSystemBarInsets(@Nullable cz.obrirel.emailclient.SystemBarsWindowInsets SystemBarInsets) {
        this.mSystemBarInsets = SystemBarInsets;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }
    public void setViewActions(@Nullable cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    public void setViewModel(@Nullable cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * localFieldId matches the registration index: 0 for the insets flow, 1 for
     * notificationsAllowed.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSystemBarInsetsInsetsFlow((kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets>) object, fieldId);
            case 1 :
                return onChangeViewModelNotificationsAllowed((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSystemBarInsetsInsetsFlow(kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> SystemBarInsetsInsetsFlow, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only BR._all marks bit 0x2; other field ids return false.
     */
    private boolean onChangeViewModelNotificationsAllowed(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ViewModelNotificationsAllowed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Computes values from the snapshot of dirty bits first, then writes them to the views under
     * the same masks.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock means a change that arrives mid-pass sets new bits and triggers
        // a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxAppcompatToolbarToolbarAttrToolbarIconTinttypedValueResourceAttr = 0;
        kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> systemBarInsetsInsetsFlow = null;
        boolean viewModelNotificationsAllowed = false;
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> viewModelNotificationsAllowed1 = null;
        cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel viewModel = mViewModel;
        java.lang.String viewModelAccountName = null;
        androidx.core.graphics.Insets systemBarInsetsInsetsFlowValue = null;
        cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        int systemBarInsets_top_insetLengthInt0SystemBarInsets_top_inset0 = 0;

        // 0x25 is insetsFlow, systemBarInsets and invalidate. The top inset stays 0 if any link is
        // null.
        if ((dirtyFlags & 0x25L) != 0) {
            if (systemBarInsets != null) {
                systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
            }
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, systemBarInsetsInsetsFlow);
            if (systemBarInsetsInsetsFlow != null) {
                systemBarInsetsInsetsFlowValue = systemBarInsetsInsetsFlow.getValue();
            }
            if (systemBarInsetsInsetsFlowValue != null) {
                systemBarInsets_top_insetLengthInt0SystemBarInsets_top_inset0 = systemBarInsetsInsetsFlowValue.top;
            }
        }
        // The account name is re-read only when the view model changed or on a full pass (0x30),
        // not when only notificationsAllowed emitted.
        if ((dirtyFlags & 0x32L) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {
                if (viewModel != null) {
                    viewModelAccountName = viewModel.getAccountName();
                }
            }
            if (viewModel != null) {
                viewModelNotificationsAllowed1 = viewModel.getNotificationsAllowed();
            }
            // Registering on each pass follows a replaced view model's flow. safeUnbox maps a null
            // flow or value to unchecked.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelNotificationsAllowed1);
            viewModelNotificationsAllowed = safeUnbox(viewModelNotificationsAllowed1 != null ? viewModelNotificationsAllowed1.getValue() : null);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            androidxAppcompatToolbarToolbarAttrToolbarIconTinttypedValueResourceAttr = R.attr.toolbarIconTint;
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // On the first pass this runs before the listener is attached below. On later passes,
            // a flow change that flips the switch also invokes the checked-change listener, and so
            // the view actions.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.preferenceAllNotificationsCheckbox, viewModelNotificationsAllowed);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The inverse listener is null, so there is no two-way binding: user toggles reach the
            // view model only through the view actions callback.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.preferenceAllNotificationsCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback54, (androidx.databinding.InverseBindingListener)null);
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setNavigationIconTintAttr(this.toolbar, androidxAppcompatToolbarToolbarAttrToolbarIconTinttypedValueResourceAttr);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // The subtitle shows the account name, or none when the view model is null.
            this.toolbar.setSubtitle(viewModelAccountName);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // Offsets the toolbar by the top system bar inset, or 0 when no inset is known.
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTopInsetOffset(this.toolbar, systemBarInsets_top_insetLengthInt0SystemBarInsets_top_inset0);
        }
    }
    // callback impls
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // viewActions != null
        boolean viewActionsJavaLangObjectNull = false;
        // viewActions
        cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions viewActions = mViewActions;



        // The local copy keeps the null check and the call on the same object. A toggle while no
        // view actions are set is ignored; callbackArg_1 is the switch's new checked state.
        viewActionsJavaLangObjectNull = (viewActions) != (null);
        if (viewActionsJavaLangObjectNull) {
            viewActions.onAllNotificationsPreferenceChanged(callbackArg_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): systemBarInsets.insetsFlow
        flag 1 (0x2L): viewModel.notificationsAllowed
        flag 2 (0x4L): systemBarInsets
        flag 3 (0x8L): viewActions
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
