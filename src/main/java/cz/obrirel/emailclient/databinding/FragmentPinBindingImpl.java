/*
 * Binds a PIN entry layout (ten digit buttons, a clear button and four indicator images) to two
 * inputs: a SystemBarsWindowInsets holder and an IPinViewModel. The top system bar inset is
 * applied as a toolbar offset, and the view model's title resource is applied to the title text.
 * Setters and observer callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes those bits and redoes just the groups they select. The insets
 * StateFlow is observed as local field 0 and the title LiveData as local field 1, and each is
 * re-registered whenever its group reruns.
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

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.pin.viewmodel.IPinViewModel;
import cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.core.graphics.Insets;

public class FragmentPinBindingImpl extends FragmentPinBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps ids of views that have no binding expression to their slots in the bindings array.
     * Slots 0 to 2 (the root, toolbar and title) are found through layout tags instead, so they do
     * not appear here.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    // bits: 1 insets flow, 2 title resource, 4 system bar insets, 8 view model, 16 full rebind
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public FragmentPinBindingImpl(DataBindingComponent component, View root) {
        // 20 is the length of the bindings array, slots 0 to 19, which matches the highest slot in
        // the static map (pinClear at 19).
        this(component, root, ViewDataBinding.mapBindings(component, root, 20, includes, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        // Taking and zeroing the flags in one synchronized block means a change that arrives
        // during this pass sets fresh bits for the next pass instead of being wiped.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        int systemBarInsetsInsetsFlowTopX = 0;
        SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        int insetsFlowTop;
        MutableStateFlow insetsFlow;
        Insets insetsFlowValue;
        int viewModelTitleResSafeUnbox = 0;
        IPinViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData viewModelTitleRes = null;
        Integer viewModelTitleResValue;
        // Mask 21 is bits 16, 4 and 1: a full rebind, a new insets holder, or a new flow value.
        // After setViewModel alone the flags are 8, and 8 & 21 is 0, so this group is skipped.
        if ((dirtyFlags & 21) != 0L) {
            if (systemBarInsets != null) {
                insetsFlow = systemBarInsets.getInsetsFlow();
            } else {
                insetsFlow = null;
            }
            // The flow is registered before its value is read, which ties local field 0 to
            // whichever flow is current. When the holder is replaced, the observer moves to the
            // new flow.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, insetsFlow);
            if (insetsFlow != null) {
                insetsFlowValue = (Insets) ((MutableStateFlow) insetsFlow).getValue();
            } else {
                insetsFlowValue = null;
            }
            if (insetsFlowValue != null) {
                insetsFlowTop = insetsFlowValue.top;
            } else {
                insetsFlowTop = 0;
            }
            systemBarInsetsInsetsFlowTopX = insetsFlowTop;
        }
        // Mask 26 is bits 16, 8 and 2. An insets emission alone gives flags 1, and 1 & 26 is 0, so
        // the title is left untouched.
        if ((dirtyFlags & 26) != 0L) {
            if (viewModel != null) {
                viewModelTitleRes = ((IPinViewModel)viewModel).getTitleRes();
            } else {
                viewModelTitleRes = null;
            }
            updateLiveDataRegistration(1, viewModelTitleRes);
            if (viewModelTitleRes != null) {
                viewModelTitleResValue = (Integer) viewModelTitleRes.getValue();
            } else {
                viewModelTitleResValue = null;
            }
            // A missing view model, LiveData or value unboxes to 0, so setTextRes always gets an
            // int.
            viewModelTitleResSafeUnbox = ViewDataBinding.safeUnbox(viewModelTitleResValue);
        }

        if ((dirtyFlags & 26) != 0L) {
            ViewBindAdaptersKt.setTextRes(title, viewModelTitleResSafeUnbox);
        }
        // The tint attribute never changes, so it is applied only on a full rebind (bit 16).
        if ((dirtyFlags & 16) != 0L) {
            ViewBindAdaptersKt.setNavigationIconTintAttr(toolbar, R.attr.toolbarIconTint);
        }
        if ((dirtyFlags & 21) != 0L) {
            ViewBindAdaptersKt.setTopInsetOffset(toolbar, systemBarInsetsInsetsFlowTopX);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Only the whole-object change id BR._all marks bit 1. Any other id returns false and
        // triggers no rebind.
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

    private FragmentPinBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // 2 is the local field count (the flow and the LiveData). The null fills a parent
        // parameter for which this layout maps no view.
        super(component, root, 2, null, (ImageView) bindings[3], (Button) bindings[18], (Button) bindings[9], (Button) bindings[10], (Button) bindings[11], (Button) bindings[12], (Button) bindings[13], (Button) bindings[14], (Button) bindings[15], (Button) bindings[16], (Button) bindings[17], (ImageButton) bindings[19], (LinearLayout) bindings[4], (ImageView) bindings[5], (ImageView) bindings[6], (ImageView) bindings[7], (ImageView) bindings[8], (TextView) bindings[2], (Toolbar) bindings[1]);
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        title.setTag(null);
        toolbar.setTag(null);
        this.setRootTag(root);
        // Sets the flags to 16 and requests a pass, so title, tint and offset are applied before
        // any variable is set.
        invalidateAll();
    }

    static {
        viewsWithIds.put(R.id.logo, 3);
        viewsWithIds.put(R.id.pinIndicator, 4);
        viewsWithIds.put(R.id.pinIndicator1, 5);
        viewsWithIds.put(R.id.pinIndicator2, 6);
        viewsWithIds.put(R.id.pinIndicator3, 7);
        viewsWithIds.put(R.id.pinIndicator4, 8);
        viewsWithIds.put(R.id.pin1, 9);
        viewsWithIds.put(R.id.pin2, 10);
        viewsWithIds.put(R.id.pin3, 11);
        viewsWithIds.put(R.id.pin4, 12);
        viewsWithIds.put(R.id.pin5, 13);
        viewsWithIds.put(R.id.pin6, 14);
        viewsWithIds.put(R.id.pin7, 15);
        viewsWithIds.put(R.id.pin8, 16);
        viewsWithIds.put(R.id.pin9, 17);
        viewsWithIds.put(R.id.pin0, 18);
        viewsWithIds.put(R.id.pinClear, 19);
    }
}
