/*
 * Binds the notification preferences layout to one input, a SystemBarsWindowInsets holder, and
 * applies its top inset as an offset on the toolbar. setSystemBarInsets and callbacks from the
 * observed insets StateFlow only set bits in mDirtyFlags and request a rebind. executeBindings
 * then takes and clears those bits and applies the offset, plus the toolbar icon tint on a full
 * rebind. The flow is observed as local field 0 and re-registered each time the insets group runs.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.switchmaterial.SwitchMaterial;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.core.graphics.Insets;

public class FragmentPreferencesNotificationBindingImpl extends FragmentPreferencesNotificationBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 2 to 4 hold the two switches and the radio group. The root and toolbar at slots 0 and
     * 1 are found by their binding tags.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    // bits: 1 insets flow, 2 system bar insets, 4 full rebind
    private long mDirtyFlags = -1L;
    private final LinearLayoutCompat mboundView0;

    public FragmentPreferencesNotificationBindingImpl(DataBindingComponent component, View root) {
        // 5 is the bindings array length, covering slots 0 to 4.
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, includes, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Clearing the flags under the lock keeps a change that arrives mid-pass for the next
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        int systemBarInsetsInsetsFlowTopX = 0;
        SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        int insetsFlowTop;
        MutableStateFlow insetsFlow;
        Insets insetsFlowValue;
        // Mask 7 covers every bit (1, 2 and 4), so any pending change reruns this group. For
        // example, an emission alone gives 1 & 7 = 1.
        if ((dirtyFlags & 7) != 0L) {
            if (systemBarInsets != null) {
                insetsFlow = systemBarInsets.getInsetsFlow();
            } else {
                insetsFlow = null;
            }
            // Registration precedes the read so that local field 0 always tracks the current
            // holder's flow. A null holder leaves it tracking nothing.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, insetsFlow);
            if (insetsFlow != null) {
                insetsFlowValue = (Insets) ((MutableStateFlow) insetsFlow).getValue();
            } else {
                insetsFlowValue = null;
            }
            // Without a holder, flow or value, the offset falls back to 0.
            if (insetsFlowValue != null) {
                insetsFlowTop = insetsFlowValue.top;
            } else {
                insetsFlowTop = 0;
            }
            systemBarInsetsInsetsFlowTopX = insetsFlowTop;
        }

        // The tint attribute is constant, so it is reapplied only on full rebinds.
        if ((dirtyFlags & 4) != 0L) {
            ViewBindAdaptersKt.setNavigationIconTintAttr(toolbar, R.attr.toolbarIconTint);
        }
        if ((dirtyFlags & 7) != 0L) {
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
            // Setting exactly 4 forces both the tint and the offset on the next pass.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only systemBarInsets is known here. Any other id returns false.
        boolean handled = true;
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((SystemBarsWindowInsets) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setSystemBarInsets(SystemBarsWindowInsets SystemBarInsets) {
        // The holder is stored before bit 2 is set, so the pass sees it.
        mSystemBarInsets = SystemBarInsets;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists in this binding. Any other id returns false, and no rebind
        // follows.
        switch (localFieldId) {
            case 0: {
                return onChangeSystemBarInsetsInsetsFlow(
                        (MutableStateFlow) object,
                        fieldId
                );
            }
        }

        return false;
    }

    private boolean onChangeSystemBarInsetsInsetsFlow(MutableStateFlow insetsFlow, int fieldId) {
        switch (fieldId) {
            // Bit 1 is set only for whole-object changes. Other field ids return false.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }

                return true;
            }
        }

        return false;
    }

    private FragmentPreferencesNotificationBindingImpl(DataBindingComponent component, View root,
            Object[] bindings) {
        // 1 local field (the insets flow) is declared. The switches, the radio group and the
        // toolbar are cast from their mapped slots in the parent's parameter order.
        super(component, root, 1, (SwitchMaterial) bindings[2], (RadioGroup) bindings[4], (SwitchMaterial) bindings[3], (Toolbar) bindings[1]);
        mboundView0 = (LinearLayoutCompat) bindings[0];
        mboundView0.setTag(null);
        toolbar.setTag(null);
        this.setRootTag(root);
        // The constructor ends with a full invalidation, so the first pass applies the tint and
        // the offset even with no holder set (offset 0).
        invalidateAll();
    }

    static {
        viewsWithIds.put(R.id.preferenceNotificationSound, 2);
        viewsWithIds.put(R.id.preferenceNotificationVibrate, 3);
        viewsWithIds.put(R.id.preferenceNotificationSoundTone, 4);
    }
}
