/*
 * Decides which of five onboarding sub-layouts is visible from four boolean StateFlows of the view
 * model, and forwards the view model and view actions into every sub-layout binding. Each input
 * owns a bit in mDirtyFlags: setters and flow callbacks set bits and request a rebind.
 * executeBindings then takes and clears the bits under the lock and recomputes only the outputs
 * whose inputs changed. It re-registers each flow it reads, so that flow's later emissions return
 * through onFieldChange. Sub-layout bindings are invalidated, given the lifecycle owner and
 * executed together with this one.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions;
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel;
import cz.obrirel.emailclient.viewbinding.ViewBindAdapters;

import androidx.databinding.DataBindingComponent;

import androidx.lifecycle.LifecycleOwner;
import kotlinx.coroutines.flow.StateFlow;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

public class FragmentLoginRequestBindingImpl extends FragmentLoginRequestBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root view, slot 0, includes five layouts that land in binding slots 1 to 5 in array
        // order; the constructor casts those slots, for example slot 5 to the inbox-loading-error
        // binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"layout_onboarding_unsupported_account", "layout_onboarding_login", "layout_onboarding_sync_progress", "layout_onboarding_sync_error", "layout_onboarding_inbox_loading_error"},
            new int[] {1, 2, 3, 4, 5},
            new int[] {R.layout.layout_onboarding_unsupported_account, R.layout.layout_onboarding_login, R.layout.layout_onboarding_sync_progress, R.layout.layout_onboarding_sync_error, R.layout.layout_onboarding_inbox_loading_error});
        // No view outside the includes needs an id lookup, so mapping yields only the root and the
        // five included bindings.
        sViewsWithIds = null;
    }

    /**
     * Bits 0x1 to 0x100 match local field ids 0 to 8 (bit = 1 << id), 0x200 is view actions, 0x400
     * the view model, 0x800 full invalidation; higher bits are only set on the local copy inside
     * executeBindings. The all-ones start is overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    private final ConstraintLayout mboundView0;

    public FragmentLoginRequestBindingImpl(DataBindingComponent bindingComponent,
             View root) {
        // mapBindings fills six slots: 0 for the ConstraintLayout root and 1 to 5 for the included
        // bindings.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentLoginRequestBindingImpl(DataBindingComponent bindingComponent,
                View root,
                Object[] bindings) {

        // Nine local fields: five sub-layouts and four flows, ids 0 to 8 as dispatched in
        // onFieldChange.
        super(bindingComponent, root, 9
            , (LayoutOnboardingInboxLoadingErrorBinding) bindings[5]
            , (LayoutOnboardingLoginBinding) bindings[2]
            , (LayoutOnboardingSyncProgressBinding) bindings[3]
            , (LayoutOnboardingUnsupportedAccountBinding) bindings[1]
            , (LayoutOnboardingSyncErrorBinding) bindings[4]
            );
        setContainedBinding(this.inboxLoadingErrorLayout);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.onboardingLogin);
        setContainedBinding(this.onboardingSyncProgress);
        setContainedBinding(this.onboardingUnsupportedAccount);
        setContainedBinding(this.syncErrorLayout);
        // Stores this binding on the root view so a later bind on that view finds it.
        setRootTag(root);
        // Schedules the first pass, so visibility is computed even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x800 is part of every input mask tested in
                // executeBindings, so it alone stands for all inputs and older bits need not be
                // kept.
                mDirtyFlags = 0x800L;
        }
        // Sub-layouts are invalidated too, so their own bindings rerun when executeBindingsOn
        // reaches them.
        onboardingUnsupportedAccount.invalidateAll();
        onboardingLogin.invalidateAll();
        onboardingSyncProgress.invalidateAll();
        syncErrorLayout.invalidateAll();
        inboxLoadingErrorLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own bits first, then each sub-layout, so a change confined to an included layout
            // still counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (onboardingUnsupportedAccount.hasPendingBindings()) {
            return true;
        }
        if (onboardingLogin.hasPendingBindings()) {
            return true;
        }
        if (onboardingSyncProgress.hasPendingBindings()) {
            return true;
        }
        if (syncErrorLayout.hasPendingBindings()) {
            return true;
        }
        if (inboxLoadingErrorLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given at registration: 2, 4, 6 and 7 are the flows registered
        // in executeBindings, the rest the included bindings; an unknown id returns false and
        // marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeOnboardingSyncProgress((cz.obrirel.emailclient.databinding.LayoutOnboardingSyncProgressBinding) object, fieldId);
            case 1 :
                return onChangeSyncErrorLayout((cz.obrirel.emailclient.databinding.LayoutOnboardingSyncErrorBinding) object, fieldId);
            case 2 :
                return onChangeViewModelHasActiveInbox((StateFlow) object, fieldId);
            case 3 :
                return onChangeOnboardingLogin((cz.obrirel.emailclient.databinding.LayoutOnboardingLoginBinding) object, fieldId);
            case 4 :
                return onChangeViewModelIsUserSyncError((StateFlow) object, fieldId);
            case 5 :
                return onChangeInboxLoadingErrorLayout((cz.obrirel.emailclient.databinding.LayoutOnboardingInboxLoadingErrorBinding) object, fieldId);
            case 6 :
                return onChangeViewModelActiveUserSupported((StateFlow) object, fieldId);
            case 7 :
                return onChangeViewModelIsInboxLoadingError((StateFlow) object, fieldId);
            case 8 :
                return onChangeOnboardingUnsupportedAccount((cz.obrirel.emailclient.databinding.LayoutOnboardingUnsupportedAccountBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOnboardingSyncProgress(cz.obrirel.emailclient.databinding.LayoutOnboardingSyncProgressBinding OnboardingSyncProgress, int fieldId) {
        // Only a whole-object change (BR._all) marks the slot; any other property id returns false
        // and changes no flag.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSyncErrorLayout(cz.obrirel.emailclient.databinding.LayoutOnboardingSyncErrorBinding SyncErrorLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 lies in masks 0xcd4 and 0xc54 only, so an emission recomputes the login,
     * sync-progress and sync-error layouts; 0x10 for isUserSyncError below works the same way.
     */
    private boolean onChangeViewModelHasActiveInbox(StateFlow ViewModelHasActiveInbox, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOnboardingLogin(cz.obrirel.emailclient.databinding.LayoutOnboardingLoginBinding OnboardingLogin, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsUserSyncError(StateFlow ViewModelIsUserSyncError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInboxLoadingErrorLayout(cz.obrirel.emailclient.databinding.LayoutOnboardingInboxLoadingErrorBinding InboxLoadingErrorLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 lies in every visibility mask except 0xc80, so support changes recompute all
     * layouts but the inbox-loading-error one.
     */
    private boolean onChangeViewModelActiveUserSupported(StateFlow ViewModelActiveUserSupported, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 lies in 0xcd4, 0xcc0 and 0xc80 but not 0xc54, so the login layout is the only one
     * it leaves alone.
     */
    private boolean onChangeViewModelIsInboxLoadingError(StateFlow ViewModelIsInboxLoadingError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOnboardingUnsupportedAccount(cz.obrirel.emailclient.databinding.LayoutOnboardingUnsupportedAccountBinding OnboardingUnsupportedAccount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Hands the same owner to each sub-layout binding, so they observe under the same
        // lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        this.onboardingUnsupportedAccount.setLifecycleOwner(lifecycleOwner);
        this.onboardingLogin.setLifecycleOwner(lifecycleOwner);
        this.onboardingSyncProgress.setLifecycleOwner(lifecycleOwner);
        this.syncErrorLayout.setLifecycleOwner(lifecycleOwner);
        this.inboxLoadingErrorLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids other than viewActions and viewModel; a value of the wrong type
        // for a known id fails its cast with ClassCastException.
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
    public void setViewActions(@Nullable ILoginRequestViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // Bit 0x200 is only in mask 0xa00, so new actions are pushed into the sub-layouts
            // without recomputing any visibility.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ILoginRequestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x400 is in every input mask, so a new view model re-reads and re-registers its
            // flows, replacing the previous model's flows in those slots.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Taking and zeroing the flags in one locked step means a change during this pass sets
        // fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ILoginRequestViewActions viewActions = mViewActions;
        ILoginRequestViewModel viewModel = mViewModel;
        boolean booleanFalse = false;
        boolean activeUserSupported = false;
        boolean notActiveUserSupported = false;
        StateFlow viewModelIsInboxLoadingError = null;
        Boolean viewModelIsInboxLoadingErrorValue = null;
        boolean inboxLoadingError = false;

        // A null view model or flow unboxes to false. Bits 0x4000/0x8000 and 0x40000/0x80000
        // record the support branch, so later steps read hasActiveInbox only for a supported user.
        if ((dirtyFlags & 0xcd4L) != 0) {
            StateFlow viewModelActiveUserSupported = null;
            if (viewModel != null) {
                // read viewModel.getActiveUserSupported()
                viewModelActiveUserSupported = viewModel.getActiveUserSupported();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 6, viewModelActiveUserSupported);

            // read safeUnbox(viewModel.getActiveUserSupported().getValue())
            activeUserSupported = ViewDataBinding.safeUnbox(viewModelActiveUserSupported != null ? (Boolean) viewModelActiveUserSupported.getValue() : null);
            if ((dirtyFlags & 0xc54L) != 0) {
                if (activeUserSupported) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0xcd4L) != 0) {
                    dirtyFlags |= ((activeUserSupported) ? (0x80000L) : (0x40000L));
            }
            // For an unsupported user, bit 0x20000 makes a later step read isInboxLoadingError,
            // which gates the unsupported-account layout.
            if ((dirtyFlags & 0xcc0L) != 0) {
                notActiveUserSupported = !activeUserSupported;
                if ((dirtyFlags & 0xcc0L) != 0) {
                    if (!activeUserSupported) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
            }
            // Read here for the inbox-loading-error layout's own visibility; registering under
            // slot 7 makes later emissions set bit 0x80.
            if ((dirtyFlags & 0xc80L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isInboxLoadingError()
                    viewModelIsInboxLoadingError = viewModel.isInboxLoadingError();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 7, viewModelIsInboxLoadingError);
                if (viewModelIsInboxLoadingError != null) {
                    viewModelIsInboxLoadingErrorValue = (Boolean) viewModelIsInboxLoadingError.getValue();
                }
                inboxLoadingError = ViewDataBinding.safeUnbox(viewModelIsInboxLoadingErrorValue);
            }
        }

        boolean hasActiveInbox = false;
        boolean noActiveInbox = false;
        // Only 0x8000 or 0x80000 enter this block, and both are set only for a supported user, so
        // otherwise hasActiveInbox is neither read nor re-registered.
        if ((dirtyFlags & 0x88000L) != 0) {
            StateFlow viewModelHasActiveInbox = null;
            if (viewModel != null) {
                // read viewModel.getHasActiveInbox()
                viewModelHasActiveInbox = viewModel.getHasActiveInbox();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelHasActiveInbox);
            hasActiveInbox = ViewDataBinding.safeUnbox(viewModelHasActiveInbox != null ? (Boolean) viewModelHasActiveInbox.getValue() : null);
            if ((dirtyFlags & 0x8000L) != 0) {
                noActiveInbox = !hasActiveInbox;
            }
        }

        boolean notInboxLoadingError = false;
        if ((dirtyFlags & 0x20000L) != 0) {
            if (viewModel != null) {
                viewModelIsInboxLoadingError = viewModel.isInboxLoadingError();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 7, viewModelIsInboxLoadingError);
            if (viewModelIsInboxLoadingError != null) {
                viewModelIsInboxLoadingErrorValue = (Boolean) viewModelIsInboxLoadingError.getValue();
            }
            inboxLoadingError = ViewDataBinding.safeUnbox(viewModelIsInboxLoadingErrorValue);
            notInboxLoadingError = !inboxLoadingError;
        }

        // supported user without an active inbox
        if ((dirtyFlags & 0xc54L) != 0) {
            if (!activeUserSupported) {
                noActiveInbox = false;
            }
            if ((dirtyFlags & 0xc54L) != 0) {
                    dirtyFlags |= ((noActiveInbox) ? (0x800000L) : (0x400000L));
            }
        }
        else {
            noActiveInbox = false;
        }

        // Example: not supported and no loading error gives true; with a null view model every
        // flow reads false, so this is the layout shown.
        boolean showUnsupportedAccount = ((dirtyFlags & 0xcc0L) != 0 && notActiveUserSupported) ? (notInboxLoadingError) : (false);

        // supported user with an active inbox
        if ((dirtyFlags & 0xcd4L) != 0) {
            if (!activeUserSupported) {
                hasActiveInbox = false;
            }
            if ((dirtyFlags & 0xcd4L) != 0) {
                    dirtyFlags |= ((hasActiveInbox) ? (0x8200000L) : (0x4100000L));
            }
        }
        else {
            hasActiveInbox = false;
        }

        boolean userSyncError = false;
        boolean notUserSyncError = false;
        // The three bits tested here are set only for a supported user, so an unsupported user
        // does not read or re-register slot 4.
        if ((dirtyFlags & 0x8a00000L) != 0) {
            StateFlow viewModelIsUserSyncError = null;
            if (viewModel != null) {
                // read viewModel.isUserSyncError()
                viewModelIsUserSyncError = viewModel.isUserSyncError();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 4, viewModelIsUserSyncError);
            userSyncError = ViewDataBinding.safeUnbox(viewModelIsUserSyncError != null ? (Boolean) viewModelIsUserSyncError.getValue() : null);
            if ((dirtyFlags & 0xa00000L) != 0) {
                notUserSyncError = !userSyncError;
            }
        }

        boolean syncing = false;
        // syncing is supported && inbox && !syncError; userSyncError is then cleared unless a
        // supported user has an inbox, so the sync-error layout also needs an inbox.
        if ((dirtyFlags & 0xcd4L) != 0) {
            syncing = ((hasActiveInbox) ? (notUserSyncError) : (false));
            if (!hasActiveInbox) {
                userSyncError = false;
            }
            if ((dirtyFlags & 0xcd4L) != 0) {
                    dirtyFlags |= ((syncing) ? (0x2000L) : (0x1000L));
            }
            if ((dirtyFlags & 0xcd4L) != 0) {
                    dirtyFlags |= ((userSyncError) ? (0x2000000L) : (0x1000000L));
            }
        }
        else {
            userSyncError = false;
        }

        // from here on notUserSyncError tells whether the login layout is shown
        if ((dirtyFlags & 0xc54L) == 0 || !noActiveInbox) {
            notUserSyncError = false;
        }

        // Bits 0x2000 (syncing) and 0x2000000 (sync error) are the cases where the loading-error
        // flag can still hide a layout; a null flow falls back to the value read earlier in this
        // pass.
        if ((dirtyFlags & 0x2002000L) != 0) {
            if (viewModel != null) {
                viewModelIsInboxLoadingError = viewModel.isInboxLoadingError();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 7, viewModelIsInboxLoadingError);
            inboxLoadingError = ViewDataBinding.safeUnbox(viewModelIsInboxLoadingError != null ? (Boolean) viewModelIsInboxLoadingError.getValue() : viewModelIsInboxLoadingErrorValue);
            notInboxLoadingError = !inboxLoadingError;
        }

        boolean showSyncProgress = false;
        boolean showSyncError = false;
        if ((dirtyFlags & 0xcd4L) != 0) {
            // Trace: supported, inbox, no sync error, no loading error gives syncing true, so
            // showSyncProgress is true while showSyncError and login stay false; a loading error
            // hides both sync layouts.
            showSyncProgress = ((syncing) ? (notInboxLoadingError) : (false));
            showSyncError = ((userSyncError) ? (notInboxLoadingError) : (booleanFalse));
        }

        if ((dirtyFlags & 0xc80L) != 0) {
            // Shown on the loading error alone, whatever the account support or inbox state.
            ViewBindAdapters.setVisible(this.inboxLoadingErrorLayout.getRoot(), inboxLoadingError);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            this.inboxLoadingErrorLayout.setViewModel(viewModel);
            this.onboardingLogin.setViewModel(viewModel);
            this.onboardingSyncProgress.setViewModel(viewModel);
            this.onboardingUnsupportedAccount.setViewModel(viewModel);
            this.syncErrorLayout.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            this.inboxLoadingErrorLayout.setViewActions(viewActions);
            this.onboardingLogin.setViewActions(viewActions);
            this.onboardingSyncProgress.setViewActions(viewActions);
            this.onboardingUnsupportedAccount.setViewActions(viewActions);
            this.syncErrorLayout.setViewActions(viewActions);
        }
        if ((dirtyFlags & 0xc54L) != 0) {
            ViewBindAdapters.setVisible(this.onboardingLogin.getRoot(), notUserSyncError);
        }
        if ((dirtyFlags & 0xcd4L) != 0) {
            ViewBindAdapters.setVisible(this.onboardingSyncProgress.getRoot(), showSyncProgress);
            ViewBindAdapters.setVisible(this.syncErrorLayout.getRoot(), showSyncError);
        }
        if ((dirtyFlags & 0xcc0L) != 0) {
            ViewBindAdapters.setVisible(this.onboardingUnsupportedAccount.getRoot(), showUnsupportedAccount);
        }
        // Runs after the sub-layouts received the new view model and actions, so they bind current
        // values within this same pass.
        executeBindingsOn(onboardingUnsupportedAccount);
        executeBindingsOn(onboardingLogin);
        executeBindingsOn(onboardingSyncProgress);
        executeBindingsOn(syncErrorLayout);
        executeBindingsOn(inboxLoadingErrorLayout);
    }
}
