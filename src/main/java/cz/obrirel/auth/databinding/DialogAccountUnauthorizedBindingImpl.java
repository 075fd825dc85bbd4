/*
 * Binds a dialog layout to an AccountViewModel. It holds the dialog's views and embeds the
 * list_account layout as a nested ListAccountBinding, which stays enabled only while the view
 * model's isAuthorized flow holds true. Setters and observed changes OR bits into mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock and updates
 * only the parts whose bits are set. The nested binding gets the same view model and lifecycle
 * owner, and each pass ends by flushing it.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import kotlinx.coroutines.flow.StateFlow;
import androidx.lifecycle.LifecycleOwner;

import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.auth.BR;
import cz.obrirel.auth.R;


public class DialogAccountUnauthorizedBindingImpl extends DialogAccountUnauthorizedBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 is the root, 1 is the included list_account binding, and 2 to 7 are plain
        // views found by id below. setIncludes records that the view in slot 0 holds the include
        // that lands in slot 1.
        sIncludes = new IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"list_account"},
            new int[] {1},
            new int[] {R.layout.list_account});
        // These views have ids but no expressions, so they are looked up once and handed to the
        // base class fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logoImage, 2);
        sViewsWithIds.put(R.id.closeButton, 3);
        sViewsWithIds.put(R.id.unauthorizedMessage, 4);
        sViewsWithIds.put(R.id.activeAccountButtons, 5);
        sViewsWithIds.put(R.id.reloginButton, 6);
        sViewsWithIds.put(R.id.logOutUnauthrorizedButton, 7);
    }

    /**
     * Bits of pending work: 0x1 means the nested binding changed, 0x2 the isAuthorized flow
     * emitted, 0x4 the view model was replaced, and 0x8 a full refresh. The value is all ones
     * until the constructor's invalidateAll sets it to 0x8.
     */
    private long mDirtyFlags = -1;
    public DialogAccountUnauthorizedBindingImpl(DataBindingComponent bindings, View root) {
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 8, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private DialogAccountUnauthorizedBindingImpl(DataBindingComponent bindings, View root, Object[] bindingComponents) {
        // The 2 is the number of observed local fields: slot 0 is the nested binding and slot 1
        // the isAuthorized flow, matching the ids in onFieldChange.
        super(bindings, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindingComponents[0]
            , (cz.obrirel.auth.databinding.ListAccountBinding) bindingComponents[1]
            , (android.widget.LinearLayout) bindingComponents[5]
            , (android.widget.ImageButton) bindingComponents[3]
            , (com.google.android.material.button.MaterialButton) bindingComponents[7]
            , (android.widget.ImageView) bindingComponents[2]
            , (com.google.android.material.button.MaterialButton) bindingComponents[6]
            , (android.widget.TextView) bindingComponents[4]
            );
        // Clears the tag that mapBindings used to find the root view, so it is not left on the
        // view.
        this.accountDialog.setTag(null);
        // Registers the included binding as a child, so its changes come back through
        // onFieldChange with id 0.
        setContainedBinding(this.activeAccount);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone matches every mask tested in
                // executeBindings, so the other bits add nothing.
                mDirtyFlags = 0x8L;
        }
        // The nested binding keeps its own flags, so it has to be invalidated separately.
        activeAccount.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding also counts, since executeBindings flushes it.
        if (activeAccount.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel) variable);
        }
        else {
            // Unknown ids return false, so a caller setting variables generically can tell this
            // layout does not use them.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel viewModel) {
        // The field is written before the bit is set, so the pass scheduled by requestRebind reads
        // the new view model.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the nested binding observes its own sources with the same lifecycle owner.
        activeAccount.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActiveAccount((cz.obrirel.auth.databinding.ListAccountBinding) object, fieldId);
            case 1 :
                return onChangeViewModelIsAuthorized((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActiveAccount(cz.obrirel.auth.databinding.ListAccountBinding ActiveAccount, int fieldId) {
        // Only a whole-object change is acted on; any other field id returns false and sets no
        // bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsAuthorized(StateFlow ViewModelIsAuthorized, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so changes arriving while views are
            // updated set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsAuthorized = false;
        cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel viewModel = mViewModel;
        StateFlow viewModelIsAuthorized = null;

        // 0xe is 0x2, 0x4 or 0x8: the flag's value changed, a new view model arrived, or a full
        // refresh was requested.
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.isAuthorized()
                    viewModelIsAuthorized = viewModel.isAuthorized();
                }
                // Re-registering at slot 1 moves observation onto the current view model's flow;
                // passing null leaves nothing observed there.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelIsAuthorized);


                // read safeUnbox(viewModel.isAuthorized().getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsAuthorized = ViewDataBinding.safeUnbox((viewModelIsAuthorized != null) ? (java.lang.Boolean) viewModelIsAuthorized.getValue() : null);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // safeUnbox turns a null view model or a null flow value into false, so the nested row
            // is disabled until authorization reads true. For example, setViewModel leaves bits
            // 0x4: 0x4 & 0xe is nonzero, so this line runs, and 0x4 & 0xc passes the view model
            // on. Meanwhile 0x4 & 0x8 is zero, so the constants below are skipped.
            this.activeAccount.getRoot().setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewModelIsAuthorized);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.activeAccount.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Written only on a full refresh: the embedded row is told to hide its divider and
            // open-profile icon here.
            this.activeAccount.setWithDivider(false);
            this.activeAccount.setWithOpenProfileIcon(false);
        }
        // Runs the nested binding's pending work now, so the view model and enabled state set
        // above appear in this same pass.
        ViewDataBinding.executeBindingsOn(activeAccount);
    }
}
