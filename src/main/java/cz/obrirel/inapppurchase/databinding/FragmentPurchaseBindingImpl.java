/*
 * Concrete purchase binding that copies the view model's purchase state into five text views. A
 * bitmask tracks what needs refreshing. Bit 0x1 is set when the observed LiveData changes, 0x2
 * when the view model is replaced, and 0x4 by invalidateAll. executeBindings snapshots and clears
 * the mask under the lock. If any bit is set, it re-reads observePurchaseState() and registers
 * that LiveData as local field 0. It then writes the title, subtitle, button title and both price
 * and period strings. The constructor maps the views and calls invalidateAll, so the first pass
 * writes every view.
 */
package cz.obrirel.inapppurchase.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.inapppurchase.BR;
import cz.obrirel.inapppurchase.R;
import cz.obrirel.inapppurchase.offer.PurchaseViewModel;
import cz.obrirel.inapppurchase.offer.model.PurchaseState;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

public class FragmentPurchaseBindingImpl extends FragmentPurchaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 6 through 14; slots 0 to 5 have no entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.purchase_main_container, 6);
        sViewsWithIds.put(R.id.purchase_main_centered_container, 7);
        sViewsWithIds.put(R.id.purchase_login_text, 8);
        sViewsWithIds.put(R.id.purchase_action_container, 9);
        sViewsWithIds.put(R.id.purchase_bottom_container, 10);
        sViewsWithIds.put(R.id.purchase_privacy, 11);
        sViewsWithIds.put(R.id.purchase_policy, 12);
        sViewsWithIds.put(R.id.purchase_progress_bar, 13);
        sViewsWithIds.put(R.id.purchase_close, 14);
    }
    // views
    private final FrameLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentPurchaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Fifteen slots, one more than the highest index 14 used in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FragmentPurchaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, just the purchase-state LiveData in slot
        // 0.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[9]
            , (FrameLayout) bindings[10]
            , (Button) bindings[5]
            , (ImageView) bindings[14]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[12]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[11]
            , (FrameLayout) bindings[13]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Tags are cleared once the views are mapped, for each bound view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.purchaseButton.setTag(null);
        this.purchasePriceAndPeriod.setTag(null);
        this.purchasePriceAndPeriodSecondary.setTag(null);
        setRootTag(root);
        // Sets 0x4 and requests a rebind, so the first executeBindings fills every text view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops the other bits; 0x4 alone still passes the
                // 0x7 test in executeBindings.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any id other than the view model, so the caller knows the variable was
        // not accepted.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((PurchaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(PurchaseViewModel ViewModel) {
        // The field is written outside the lock and only the 0x2 flag is set inside it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Observers of the binding's viewModel property are notified before the rebind is
        // requested.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the purchase-state LiveData, is observed; any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelObservePurchaseState((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelObservePurchaseState(LiveData ViewModelObservePurchaseState, int fieldId) {
        // Only a change reported with BR._all sets 0x1 and returns true; other field ids are
        // ignored.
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
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a change arriving during binding sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelObservePurchaseStatePriceAndPeriod1 = null;
        java.lang.String viewModelObservePurchaseStateTitle = null;
        java.lang.String viewModelObservePurchaseStateSubTitle = null;
        java.lang.String viewModelObservePurchaseStateButtonTitle = null;
        PurchaseViewModel viewModel = mViewModel;
        PurchaseState viewModelObservePurchaseStateValue = null;
        LiveData viewModelObservePurchaseState = null;
        String[] viewModelObservePurchaseStatePriceAndPeriod = null;
        java.lang.String viewModelObservePurchaseStatePriceAndPeriod0 = null;

        // 0x7 covers all three flags: a LiveData change alone gives 0x1 & 0x7 = 1, so values are
        // re-read.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.observePurchaseState()
                    viewModelObservePurchaseState = viewModel.observePurchaseState();
                }
            // Runs even when the LiveData is null, so slot 0 always tracks the current view
            // model's LiveData.
            updateLiveDataRegistration(0, viewModelObservePurchaseState);


            if (viewModelObservePurchaseState != null) {
                // read viewModel.observePurchaseState().getValue()
                viewModelObservePurchaseStateValue = (PurchaseState) viewModelObservePurchaseState.getValue();
            }


                if (viewModelObservePurchaseStateValue != null) {
                    // read viewModel.observePurchaseState().getValue().title
                    viewModelObservePurchaseStateTitle = viewModelObservePurchaseStateValue.title;
                    // read viewModel.observePurchaseState().getValue().priceAndPeriod
                    viewModelObservePurchaseStatePriceAndPeriod = viewModelObservePurchaseStateValue.priceAndPeriod;
                    // read viewModel.observePurchaseState().getValue().buttonTitle
                    viewModelObservePurchaseStateButtonTitle = viewModelObservePurchaseStateValue.buttonTitle;
                    // read viewModel.observePurchaseState().getValue().subTitle
                    viewModelObservePurchaseStateSubTitle = viewModelObservePurchaseStateValue.subTitle;
                }


                // getFromArray returns null for an index past the end, so a one-element array
                // leaves the secondary price text null.
                if (viewModelObservePurchaseStatePriceAndPeriod != null) {
                    // read viewModel.observePurchaseState().getValue().priceAndPeriod[1]
                    viewModelObservePurchaseStatePriceAndPeriod1 = ViewDataBinding.getFromArray(viewModelObservePurchaseStatePriceAndPeriod, 1);
                    // read viewModel.observePurchaseState().getValue().priceAndPeriod[0]
                    viewModelObservePurchaseStatePriceAndPeriod0 = ViewDataBinding.getFromArray(viewModelObservePurchaseStatePriceAndPeriod, 0);
            }
        }
        // When the view model, LiveData or state is null, all five views are given null text.
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, viewModelObservePurchaseStateTitle);
            TextViewBindingAdapter.setText(this.mboundView2, viewModelObservePurchaseStateSubTitle);
            TextViewBindingAdapter.setText(this.purchaseButton, viewModelObservePurchaseStateButtonTitle);
            TextViewBindingAdapter.setText(this.purchasePriceAndPeriod, viewModelObservePurchaseStatePriceAndPeriod0);
            TextViewBindingAdapter.setText(this.purchasePriceAndPeriodSecondary, viewModelObservePurchaseStatePriceAndPeriod1);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.observePurchaseState()
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
