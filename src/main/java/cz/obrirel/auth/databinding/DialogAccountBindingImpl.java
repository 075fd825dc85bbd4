/*
 * Binds an AccountDialogViewModel to the account dialog layout and its included list_account row,
 * turning loading, authorization and warning state into view visibility. Setters and observer
 * callbacks only OR bits into mDirtyFlags under the object lock and request a rebind.
 * executeBindings later takes and clears those bits, re-reads only the values whose bits are set,
 * re-registers the flows and LiveData it read, and pushes the results to the views. Bits 0x1 to
 * 0x80 follow the flag mapping at the end of the class, while higher bits are set only inside
 * executeBindings to record which branch a boolean took. The included row gets its own
 * invalidation, lifecycle owner and rebind forwarded from here.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import kotlinx.coroutines.flow.StateFlow;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import cz.obrirel.auth.BR;
import cz.obrirel.auth.R;
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountDialogViewModel;
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel;


// CHECKSTYLE:OFF
public class DialogAccountBindingImpl extends DialogAccountBinding  {

    /**
     * Holds 16 binding slots; slot 12 is the list_account layout included inside the view in slot
     * 1, which becomes the activeAccount binding.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new IncludedLayouts(16);
        sIncludes.setIncludes(1, 
            new String[] {"list_account"},
            new int[] {12},
            new int[] {R.layout.list_account});
        // Views that have ids but no expressions, mapped to slots 13 to 15 so mapBindings can hand
        // them to the superclass fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logoImage, 13);
        sViewsWithIds.put(R.id.closeButton, 14);
        sViewsWithIds.put(R.id.activeAccountButtons, 15);
    }
    /**
     * Views 1 and 11 have no ids in the base binding, so this class keeps them itself; view 11 is
     * the progress bar whose visibility follows the loading state.
     */
    private final ConstraintLayout mboundView1;
    private final ProgressBar mboundView11;
    /**
     * Starts with every bit set, though the constructor's invalidateAll replaces it with 0x80
     * before any binding runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * Walks the inflated view tree once to fill the 16-slot array, then hands the array to the
     * private constructor.
     */
    public DialogAccountBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DialogAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable local fields, matching ids 0 to 5 handled in
        // onFieldChange; each cast follows the slot numbers set up in the static block.
        super(bindingComponent, root, 6
            , (ScrollView) bindings[0]
            , (View) bindings[8]
            , (ListAccountBinding) bindings[12]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[10]
            , (ImageButton) bindings[14]
            , (LinearLayout) bindings[2]
            , (MaterialButton) bindings[7]
            , (MaterialButton) bindings[6]
            , (ImageView) bindings[13]
            , (LinearLayout) bindings[9]
            , (MaterialButton) bindings[5]
            , (TextView) bindings[3]
            , (MaterialButton) bindings[4]
            );
        // Clearing the tags that mapBindings relies on marks each view as claimed by this binding.
        this.accountDialog.setTag(null);
        this.accountListDivider.setTag(null);
        // Registers the included binding so its changes reach onChangeActiveAccount as field id 4.
        setContainedBinding(this.activeAccount);
        this.addAccount.setTag(null);
        this.customAccountActions.setTag(null);
        this.logOutButton.setTag(null);
        this.logOutUnauthrorizedButton.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (ProgressBar) bindings[11];
        this.mboundView11.setTag(null);
        this.otherAccounts.setTag(null);
        this.reloginButton.setTag(null);
        this.unauthorizedMessage.setTag(null);
        this.warningButton.setTag(null);
        setRootTag(root);
        // Schedules the first full bind so every view gets a value from the start.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0x80 is set, yet every source mask tested in executeBindings (0xef, 0xc2,
            // 0xcf and the rest) includes 0x80, so one pass recomputes all values; earlier bits
            // are overwritten, which is harmless because this pass covers them.
            mDirtyFlags = 0x80L;
        }
        // The included row keeps its own flags, so it has to be invalidated separately.
        activeAccount.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock the setters use so a concurrently set bit is not
            // missed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included row counts as pending here too.
        if (activeAccount.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only BR.viewModel is accepted; any other id leaves state unchanged and returns false,
        // and an object of another type fails the cast.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((AccountDialogViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(AccountDialogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is part of every source mask, so a new view model forces a full recompute
            // and moves all registrations to its flows.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarded so the included row observes its LiveData with the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        activeAccount.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These ids must match the updateStateFlowRegistration and updateLiveDataRegistration
        // calls in executeBindings. Ids 2 and 5 both watch activeAccount.isAuthorized(): bit 0x4
        // drives the 0xcc and 0xcf masks, and 0x20 drives the 0xea, 0xeb and 0xe8 masks.
        switch (localFieldId) {
            // Each handler below reacts only to BR._all, marking its bit and returning true; a
            // change reported for a specific property id returns false and leaves the flags alone.
            case 0 :
                return onChangeViewModelActiveAccountHasWarning((StateFlow) object, fieldId);
            case 1 :
                return onChangeViewModelIsLoadingAccounts((StateFlow) object, fieldId);
            case 2 :
                return onChangeViewModelActiveAccountIsAuthorized((StateFlow) object, fieldId);
            case 3 :
                return onChangeViewModelActiveAccount((MutableLiveData) object, fieldId);
            case 4 :
                return onChangeActiveAccount((ListAccountBinding) object, fieldId);
            case 5 :
                return onChangeViewModelActiveAccountIsAuthorized1((StateFlow) object, fieldId);
        }
        // Unknown ids report no change.
        return false;
    }
    private boolean onChangeViewModelActiveAccountHasWarning(StateFlow ViewModelActiveAccountHasWarning, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoadingAccounts(StateFlow ViewModelIsLoadingAccounts, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActiveAccountIsAuthorized(StateFlow ViewModelActiveAccountIsAuthorized, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActiveAccount(MutableLiveData ViewModelActiveAccount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActiveAccount(ListAccountBinding ActiveAccount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActiveAccountIsAuthorized1(StateFlow ViewModelActiveAccountIsAuthorized1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Taking and zeroing the flags in one locked step means a change arriving while views are
        // being set adds fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountDialogViewModel viewModel = mViewModel;
        // Starts null because it is assigned only when the warning flow is read, yet it serves
        // later as a fallback value.
        Boolean hasWarningValue = null;
        AccountViewModel activeAccountValue;
        boolean isLoading;
        boolean notLoading;
        StateFlow isAuthorizedLiveData;
        Boolean isAuthorizedValue;
        boolean isAuthorized1;
        boolean notAuthorized1;
        int progressVisibility;
        boolean isAuthorized;
        int accountsVisibility;

        // 0xef covers every source bit except 0x10, so a change only inside the included row skips
        // all recomputation here and is handled by executeBindingsOn at the end.
        if ((dirtyFlags & 0xefL) != 0) {
            StateFlow isLoadingAccounts;
            MutableLiveData activeAccountLiveData;
            // With no view model both sources become null, which unregisters ids 1 and 3 and
            // leaves every derived boolean false after safeUnbox.
            if (viewModel != null) {
                // read viewModel.isLoadingAccounts()
                isLoadingAccounts = viewModel.isLoadingAccounts();
                // read viewModel.activeAccount
                activeAccountLiveData = viewModel.getActiveAccount();
            } else {
                activeAccountLiveData = null;
                isLoadingAccounts = null;
            }
            // Registering on every pass moves the listener for each id to whatever object the view
            // model currently returns.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, isLoadingAccounts);
            updateLiveDataRegistration(3, activeAccountLiveData);

            Boolean isLoadingValue = isLoadingAccounts != null ? (Boolean) isLoadingAccounts.getValue() : null;
            if (activeAccountLiveData != null) {
                activeAccountValue = (AccountViewModel) activeAccountLiveData.getValue();
            } else {
                activeAccountValue = null;
            }

            // read viewModel.isLoadingAccounts().getValue() == true
            isLoading = ViewDataBinding.safeUnbox(isLoadingValue);
            if ((dirtyFlags & 0xeaL) != 0) {
                // Bits at 0x100 and above record branch outcomes; most are only written, but
                // 0x4000000, 0x200000000, 0x4000 and 0x400000 are tested later to decide whether
                // the authorization and warning flows need reading.
                dirtyFlags |= isLoading ? 0x200L : 0x100L;
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                dirtyFlags |= isLoading ? 0x20800L : 0x10400L;
            }
            if ((dirtyFlags & 0xcfL) != 0) {
                // 0x4000000 marks the not-loading case, the only one in which the log-out check
                // below reads isAuthorized; while loading the button is hidden anyway.
                dirtyFlags |= isLoading ? 0x8000000L : 0x4000000L;
            }
            if ((dirtyFlags & 0xebL) != 0) {
                notLoading = !isLoading;
                if ((dirtyFlags & 0xeaL) != 0) {
                    dirtyFlags |= notLoading ? 0x80000L : 0x40000L;
                }
                if ((dirtyFlags & 0xcbL) != 0) {
                    // 0x200000000 marks the not-loading case in which the warning button can show,
                    // so hasWarning must be read.
                    dirtyFlags |= notLoading ? 0x200000000L : 0x100000000L;
                }
            } else {
                notLoading = false;
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                // progress is shown and the account list hidden while loading
                progressVisibility = isLoading ? 0 : 8;
                // 4 is View.INVISIBLE, so the list views keep their space while loading rather
                // than collapsing as with 8, View.GONE.
                accountsVisibility = isLoading ? 4 : 0;
            } else {
                progressVisibility = 0;
                accountsVisibility = 0;
            }
            // This path reads isAuthorized under id 2 for the row's enabled state and the log-out
            // check, while the 0xeb path reads the same flow under id 5, so each id triggers only
            // the masks that depend on it.
            if ((dirtyFlags & 0xccL) != 0) {
                if (activeAccountValue != null) {
                    // read viewModel.activeAccount.isAuthorized()
                    isAuthorizedLiveData = activeAccountValue.isAuthorized();
                } else {
                    isAuthorizedLiveData = null;
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 2, isAuthorizedLiveData);
                if (isAuthorizedLiveData != null) {
                    isAuthorizedValue = (Boolean) isAuthorizedLiveData.getValue();
                } else {
                    isAuthorizedValue = null;
                }
                // safeUnbox turns a null value into false, so a missing account counts as not
                // authorized.
                isAuthorized = ViewDataBinding.safeUnbox(isAuthorizedValue);
            } else {
                isAuthorized = false;
                isAuthorizedLiveData = null;
                isAuthorizedValue = null;
            }
            if ((dirtyFlags & 0xebL) != 0) {
                StateFlow isAuthorized1LiveData;
                if (activeAccountValue != null) {
                    isAuthorized1LiveData = activeAccountValue.isAuthorized();
                } else {
                    isAuthorized1LiveData = null;
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 5, isAuthorized1LiveData);
                isAuthorized1 = ViewDataBinding.safeUnbox(isAuthorized1LiveData != null ? (Boolean) isAuthorized1LiveData.getValue() : null);
                notAuthorized1 = !isAuthorized1;
                // 0x4000 means authorized, and only then does the warning decide
                // unauthorizedOrWarning, so the warning flow must be fetched below.
                dirtyFlags |= notAuthorized1 ? 0x8000L : 0x4000L;
            } else {
                isAuthorized1 = false;
                notAuthorized1 = false;
            }
        } else {
            // Only the included row changed, so every value gets a default and no view outside the
            // row is touched, since no later mask contains 0x10.
            isLoading = false;
            notLoading = false;
            isAuthorized1 = false;
            notAuthorized1 = false;
            progressVisibility = 0;
            isAuthorized = false;
            accountsVisibility = 0;
            activeAccountValue = null;
            isAuthorizedLiveData = null;
            isAuthorizedValue = null;
        }

        int customActionsVisibility;
        int reloginVisibility;
        // Example: loading hides both relogin and custom actions; not loading and authorized gives
        // hideRelogin true and showCustomActions true, so relogin is GONE and custom actions
        // VISIBLE; not loading and unauthorized reverses both.
        if ((dirtyFlags & 0xeaL) != 0) {
            // read viewModel.isLoadingAccounts().getValue()? true : viewModel.activeAccount.isAuthorized().getValue()
            boolean hideRelogin = isLoading ? true : isAuthorized1;
            // read !viewModel.isLoadingAccounts().getValue()? viewModel.activeAccount.isAuthorized().getValue() : false
            boolean showCustomActions = notLoading ? isAuthorized1 : false;
            dirtyFlags |= hideRelogin ? 0x80000000L : 0x40000000L;
            dirtyFlags |= showCustomActions ? 0x2000L : 0x1000L;
            reloginVisibility = hideRelogin ? 8 : 0;
            customActionsVisibility = showCustomActions ? 0 : 8;
        } else {
            reloginVisibility = 0;
            customActionsVisibility = 0;
        }

        StateFlow hasWarningLiveData;
        boolean hasWarning;
        // The warning flow is read either when the warning button can show (not loading) or when
        // the account is authorized and the warning chooses between the two log-out buttons.
        if ((dirtyFlags & 0x200004000L) != 0) {
            if (activeAccountValue != null) {
                // read viewModel.activeAccount.hasWarning()
                hasWarningLiveData = activeAccountValue.getHasWarning();
            } else {
                hasWarningLiveData = null;
            }
            // Id 0 may be registered twice in one pass, here and again when the log-out button
            // needs the warning.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, hasWarningLiveData);
            if (hasWarningLiveData != null) {
                hasWarningValue = (Boolean) hasWarningLiveData.getValue();
            }
            hasWarning = ViewDataBinding.safeUnbox(hasWarningValue);
        } else {
            hasWarning = false;
            hasWarningLiveData = null;
        }

        boolean hideLogOut;
        // With no active account both the flow and the fallback value are null, so isAuthorized is
        // false and the log-out button hides.
        if ((dirtyFlags & 0x4000000L) != 0) {
            if (activeAccountValue != null) {
                isAuthorizedLiveData = activeAccountValue.isAuthorized();
            }
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 2, isAuthorizedLiveData);
            isAuthorized = ViewDataBinding.safeUnbox(isAuthorizedLiveData != null ? (Boolean) isAuthorizedLiveData.getValue() : isAuthorizedValue);
            hideLogOut = !isAuthorized;
        } else {
            hideLogOut = false;
        }

        boolean unauthorizedOrWarning;
        if ((dirtyFlags & 0xebL) != 0) {
            // An unauthorized account counts at once; an authorized one counts only if it has a
            // warning.
            unauthorizedOrWarning = notAuthorized1 ? true : hasWarning;
            dirtyFlags |= unauthorizedOrWarning ? 0x2000000L : 0x1000000L;
        } else {
            unauthorizedOrWarning = false;
        }

        // Loading hides the log-out button regardless of authorization; the 0x400000 bit set when
        // it is still shown triggers the warning read below.
        if ((dirtyFlags & 0xcfL) != 0) {
            if (isLoading) {
                hideLogOut = true;
            }
            dirtyFlags |= hideLogOut ? 0x800000L : 0x400000L;
        } else {
            hideLogOut = false;
        }

        int warningVisibility;
        if ((dirtyFlags & 0xcbL) != 0) {
            // read !viewModel.isLoadingAccounts().getValue()? viewModel.activeAccount.hasWarning().getValue() : false
            boolean showWarning = notLoading ? hasWarning : false;
            dirtyFlags |= showWarning ? 0x200000L : 0x100000L;
            // Example: not loading with a warning shows the warning button (0); while loading it
            // is GONE even with a warning.
            warningVisibility = showWarning ? 0 : 8;
        } else {
            warningVisibility = 0;
        }

        // The log-out button is still a candidate, so the warning decides it; the fallback reuses
        // a value read earlier when no active account supplies a flow.
        if ((dirtyFlags & 0x400000L) != 0) {
            if (activeAccountValue != null) {
                hasWarningLiveData = activeAccountValue.getHasWarning();
            }
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, hasWarningLiveData);
            hasWarning = ViewDataBinding.safeUnbox(hasWarningLiveData != null ? (Boolean) hasWarningLiveData.getValue() : hasWarningValue);
        }

        int logOutUnauthorizedVisibility;
        if ((dirtyFlags & 0xebL) != 0) {
            // Shown only when not loading and the account is unauthorized or has a warning.
            boolean showLogOutUnauthorized = unauthorizedOrWarning ? notLoading : false;
            dirtyFlags |= showLogOutUnauthorized ? 0x800000000L : 0x400000000L;
            logOutUnauthorizedVisibility = showLogOutUnauthorized ? 0 : 8;
        } else {
            logOutUnauthorizedVisibility = 0;
        }

        int logOutVisibility;
        if ((dirtyFlags & 0xcfL) != 0) {
            // Example: not loading, authorized, with a warning gives hideLogOut false and
            // hasWarning true, so logOutButton is GONE while logOutUnauthrorizedButton is VISIBLE;
            // without the warning the two swap.
            boolean hideLogOutButton = hideLogOut ? true : hasWarning;
            dirtyFlags |= hideLogOutButton ? 0x20000000L : 0x10000000L;
            logOutVisibility = hideLogOutButton ? 8 : 0;
        } else {
            logOutVisibility = 0;
        }

        // Views are touched only when the bits of their inputs were dirty, so an unrelated change
        // leaves them as they are.
        if ((dirtyFlags & 0xc2L) != 0) {
            this.accountListDivider.setVisibility(accountsVisibility);
            // The included row's root follows the list visibility, so the active account hides
            // with the other list views while loading.
            this.activeAccount.getRoot().setVisibility(accountsVisibility);
            this.addAccount.setVisibility(accountsVisibility);
            this.mboundView11.setVisibility(progressVisibility);
            this.otherAccounts.setVisibility(accountsVisibility);
        }
        if ((dirtyFlags & 0xccL) != 0) {
            // The row is enabled only for an authorized account.
            this.activeAccount.getRoot().setEnabled(isAuthorized);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            this.activeAccount.setViewModel(activeAccountValue);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Set only on a full pass because the value is constant.
            this.activeAccount.setWithDivider(false);
        }
        if ((dirtyFlags & 0xe8L) != 0) {
            // The open-profile icon appears only for an authorized account.
            this.activeAccount.setWithOpenProfileIcon(isAuthorized1);
        }
        if ((dirtyFlags & 0xeaL) != 0) {
            this.customAccountActions.setVisibility(customActionsVisibility);
            this.reloginButton.setVisibility(reloginVisibility);
            // The unauthorized message shares the relogin button's visibility, so both show only
            // when not loading and not authorized.
            this.unauthorizedMessage.setVisibility(reloginVisibility);
        }
        if ((dirtyFlags & 0xcfL) != 0) {
            this.logOutButton.setVisibility(logOutVisibility);
        }
        if ((dirtyFlags & 0xebL) != 0) {
            this.logOutUnauthrorizedButton.setVisibility(logOutUnauthorizedVisibility);
        }
        if ((dirtyFlags & 0xcbL) != 0) {
            this.warningButton.setVisibility(warningVisibility);
        }
        // Runs the included row's pending bindings after its view model and options were set
        // above, so they take effect in this same pass.
        executeBindingsOn(activeAccount);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.activeAccount.hasWarning()
        flag 1 (0x2L): viewModel.isLoadingAccounts()
        flag 2 (0x4L): viewModel.activeAccount.isAuthorized()
        flag 3 (0x8L): viewModel.activeAccount
        flag 4 (0x10L): activeAccount
        flag 5 (0x20L): viewModel.activeAccount.isAuthorized()
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): constant bindings
    flag mapping end*/
}
// CHECKSTYLE:ON
