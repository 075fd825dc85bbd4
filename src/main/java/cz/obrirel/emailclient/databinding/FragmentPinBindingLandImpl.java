/*
 * Binds a PIN entry layout that also maps a layoutHalf guideline, using the same two inputs. A
 * SystemBarsWindowInsets holder drives the toolbar's top offset, and an IPinViewModel drives the
 * title resource. Setters and observer callbacks only mark bits in mDirtyFlags and request a
 * rebind. executeBindings then reruns the insets group for bits 16, 4 or 1, and the title group
 * for bits 16, 8 or 2. The insets StateFlow is observed as local field 0 and the title LiveData as
 * local field 1.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.pin.viewmodel.IPinViewModel;
import cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.core.graphics.Insets;

public class FragmentPinBindingLandImpl extends FragmentPinBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Only views without expressions are listed, at slots 3 to 20. The root, toolbar and title at
     * slots 0 to 2 are located by their binding tags.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    // bits: 1 insets flow, 2 title resource, 4 system bar insets, 8 view model, 16 full rebind
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public FragmentPinBindingLandImpl(DataBindingComponent component, View root) {
        // 21 slots are needed because the guideline pushes every later view one slot up, leaving
        // pinClear at 20.
        this(component, root, ViewDataBinding.mapBindings(component, root, 21, includes, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The snapshot-and-clear is atomic, so bits set by a concurrent change survive for the
        // following pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        int systemBarInsetsInsetsFlowTopX = 0;
        SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        MutableStateFlow insetsFlow;
        Insets insetsFlowValue;
        Integer viewModelTitleResValue;
        int viewModelTitleResSafeUnbox = 0;
        IPinViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData viewModelTitleRes = null;
        // Mask 21 selects a full rebind, a new insets holder or a new flow value. For example,
        // flags 4 from setSystemBarInsets give 4 & 21 = 4, so the group runs, while 4 & 26 = 0
        // skips the title.
        if ((dirtyFlags & 21) != 0L) {
            if (systemBarInsets != null) {
                insetsFlow = systemBarInsets.getInsetsFlow();
            } else {
                insetsFlow = null;
            }
            // Registering here keeps local field 0 pointed at the current holder's flow, so only
            // that flow's emissions reach onFieldChange.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, insetsFlow);
            if (insetsFlow != null) {
                insetsFlowValue = (Insets) ((MutableStateFlow) insetsFlow).getValue();
            } else {
                insetsFlowValue = null;
            }
            // A null holder, flow or Insets value all give a top offset of 0.
            if (insetsFlowValue != null) {
                systemBarInsetsInsetsFlowTopX = insetsFlowValue.top;
            } else {
                systemBarInsetsInsetsFlowTopX = 0;
            }
        }
        // Mask 26 selects a full rebind, a new view model or a new title value. Title emissions
        // set bit 2, which does not touch the insets group.
        if ((dirtyFlags & 26) != 0L) {
            if (viewModel != null) {
                viewModelTitleRes = ((IPinViewModel)viewModel).getTitleRes();
            } else {
                viewModelTitleRes = null;
            }
            // Binds local field 1 to the view model's current title LiveData. A null view model
            // leaves field 1 with no source.
            updateLiveDataRegistration(1, viewModelTitleRes);
            if (viewModelTitleRes != null) {
                viewModelTitleResValue = (Integer) viewModelTitleRes.getValue();
            } else {
                viewModelTitleResValue = null;
            }
            // A null Integer becomes 0 here, which avoids an unboxing failure.
            viewModelTitleResSafeUnbox = ViewDataBinding.safeUnbox(viewModelTitleResValue);
        }

        if ((dirtyFlags & 26) != 0L) {
            // The unboxed int is passed straight to TextView.setText(int), which treats it as a
            // string resource id.
            title.setText(viewModelTitleResSafeUnbox);
        }
        if ((dirtyFlags & 21) != 0L) {
            ViewBindAdaptersKt.setTopInsetOffset(toolbar, systemBarInsetsInsetsFlowTopX);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial -1 and the 16 left by
            // invalidateAll.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 lies in both masks 21 and 26, so the next pass refreshes the title and the
            // toolbar offset.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((SystemBarsWindowInsets) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((IPinViewModel) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setSystemBarInsets(SystemBarsWindowInsets SystemBarInsets) {
        // The field is stored before the dirty bit is set, so the triggered pass reads the new
        // holder.
        mSystemBarInsets = SystemBarInsets;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }

    @Override
    public void setViewModel(IPinViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeSystemBarInsetsInsetsFlow(
                        (MutableStateFlow) object,
                        fieldId
                );
            }
            case 1: {
                return onChangeViewModelTitleRes(
                        (androidx.lifecycle.LiveData) object,
                        fieldId
                );
            }
        }

        return false;
    }

    private boolean onChangeSystemBarInsetsInsetsFlow(MutableStateFlow insetsFlow, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }

                return true;
            }
        }

        return false;
    }

    private boolean onChangeViewModelTitleRes(androidx.lifecycle.LiveData titleRes, int fieldId) {
        // Only BR._all marks the title dirty. Other field ids are reported unhandled.
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                }

                return true;
            }
        }

        return false;
    }

    private FragmentPinBindingLandImpl(DataBindingComponent component, View root, Object[] bindings) {
        // 2 local fields are declared. The guideline at slot 3 fills the parameter that the other
        // PIN binding leaves null, and the remaining slots are cast in the parent's parameter
        // order.
        super(component, root, 2, (Guideline) bindings[3], (ImageView) bindings[4], (Button) bindings[19], (Button) bindings[10], (Button) bindings[11], (Button) bindings[12], (Button) bindings[13], (Button) bindings[14], (Button) bindings[15], (Button) bindings[16], (Button) bindings[17], (Button) bindings[18], (ImageButton) bindings[20], (LinearLayout) bindings[5], (ImageView) bindings[6], (ImageView) bindings[7], (ImageView) bindings[8], (ImageView) bindings[9], (TextView) bindings[2], (Toolbar) bindings[1]);
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        title.setTag(null);
        toolbar.setTag(null);
        this.setRootTag(root);
        // The first pass covers both groups, because invalidateAll leaves exactly bit 16.
        invalidateAll();
    }

    static {
        // layoutHalf takes slot 3, which places the logo at 4 and each indicator and button one
        // slot higher.
        viewsWithIds.put(R.id.layoutHalf, 3);
        viewsWithIds.put(R.id.logo, 4);
        viewsWithIds.put(R.id.pinIndicator, 5);
        viewsWithIds.put(R.id.pinIndicator1, 6);
        viewsWithIds.put(R.id.pinIndicator2, 7);
        viewsWithIds.put(R.id.pinIndicator3, 8);
        viewsWithIds.put(R.id.pinIndicator4, 9);
        viewsWithIds.put(R.id.pin1, 10);
        viewsWithIds.put(R.id.pin2, 11);
        viewsWithIds.put(R.id.pin3, 12);
        viewsWithIds.put(R.id.pin4, 13);
        viewsWithIds.put(R.id.pin5, 14);
        viewsWithIds.put(R.id.pin6, 15);
        viewsWithIds.put(R.id.pin7, 16);
        viewsWithIds.put(R.id.pin8, 17);
        viewsWithIds.put(R.id.pin9, 18);
        viewsWithIds.put(R.id.pin0, 19);
        viewsWithIds.put(R.id.pinClear, 20);
    }
}
