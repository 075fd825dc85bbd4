/*
 * Binds the email client fragment's layout by mapping its views and the included notification
 * layout, then keeps the status bar placeholder's height equal to the top system-bar inset. A
 * change can come from setSystemBarInsets, from the observed insets state flow (local field 0) or
 * from the nested snackbar binding (local field 1). Each change sets a bit in mDirtyFlags and asks
 * for a rebind. executeBindings then takes and clears the flags under the lock, re-registers the
 * flow, reads its current Insets, applies the top value and finally runs the snackbar's own
 * bindings.
 */
package cz.obrirel.emailclient.databinding;

import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBindingKtx;

import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.core.graphics.Insets;
import androidx.lifecycle.LifecycleOwner;

public class FragmentEmailClientBindingImpl extends FragmentEmailClientBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six binding slots in all; slot 1 (the home layout) holds the layout_notification
        // include, whose binding lands in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, new String[] {"layout_notification"},
                new int[] {3},
                new int[] {R.layout.layout_notification});
        // Views that have ids but no expressions get slots 4 and 5, the same indices the private
        // constructor casts for mainContent and drawer.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainContent, 4);
        sViewsWithIds.put(R.id.drawer, 5);
    }
    // views
    private final FrameLayout mboundView0;

    public FragmentEmailClientBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills a 6-entry array indexed by the slot numbers
        // declared in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentEmailClientBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, matching the two cases in onFieldChange:
        // the insets flow and the snackbar binding.
        super(bindingComponent, root, 2
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (cz.obrirel.emailclient.databinding.LayoutNotificationBinding) bindings[3]
            , (android.view.View) bindings[2]
            );
        this.homeLayout.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the included snackbar binding as a child so it takes part in this binding's
        // pending checks and rebinds.
        setContainedBinding(this.snackbar);
        this.statusBarPlaceholder.setTag(null);
        setRootTag(root);
        // Sets bit 0x8, so the first executeBindings runs the insets branch even before any
        // variable has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping any earlier bits; 0x8 alone is enough because
                // it falls inside the 0xd mask used in executeBindings.
                mDirtyFlags = 0x8L;
        }
        snackbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here too, even when this binding's
        // own flags are clear.
        if (snackbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given at registration; slot 0 is re-registered on every insets
        // pass of executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeSystemBarInsetsInsetsFlow((MutableStateFlow) object, fieldId);
            case 1 :
                return onChangeSnackbar((cz.obrirel.emailclient.databinding.LayoutNotificationBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSystemBarInsetsInsetsFlow(MutableStateFlow SystemBarInsets_insetsFlow, int fieldId) {
        // Only BR._all marks the flow dirty; any other field id returns false and schedules
        // nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSnackbar(LayoutNotificationBinding Snackbar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2 lies outside the 0xd mask, so it never triggers the insets branch;
                    // the nested binding is rebound by executeBindingsOn at the end.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change made while bindings run sets fresh
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        int systemBarInsetsTopPadding = 0;
        int InsetsValue_top = 0;
        MutableStateFlow systemBarInsetsInsetsFlow = null;
        Insets systemBarInsetsInsetsFlowValue = null;

        // 0xd is 0x1 (flow emitted) | 0x4 (variable set) | 0x8 (invalidated); after
        // setSystemBarInsets alone the flags are 0x4, and 0x4 & 0xd = 4, so this branch runs.
        if ((dirtyFlags & 0xdL) != 0) {



                if (systemBarInsets != null) {
                    // read systemBarInsets.insetsFlow
                    systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
                }
                // Called even when the flow is null, so slot 0 is re-pointed at the current flow,
                // or at none when no insets object is set.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, systemBarInsetsInsetsFlow);


                if (systemBarInsetsInsetsFlow != null) {
                    // read systemBarInsets.insetsFlow.value
                    systemBarInsetsInsetsFlowValue = (Insets) ((MutableStateFlow) systemBarInsetsInsetsFlow).getValue();
                }


                // A null at any step of the chain leaves the top inset at 0, so the placeholder is
                // sized to 0 px.
                if (systemBarInsetsInsetsFlowValue != null) {
                    // read systemBarInsets.insetsFlow.value.top
                    InsetsValue_top = systemBarInsetsInsetsFlowValue.top;
                }


                systemBarInsetsTopPadding = InsetsValue_top;
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The top inset is applied as a pixel height; for example, an inset top of 63 gives a
            // 63 px placeholder.
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setHeightInPx(this.statusBarPlaceholder, systemBarInsetsTopPadding);
        }
        // Runs on every pass, whatever the flags, so the snackbar's own pending bindings are
        // flushed together with this one.
        executeBindingsOn(snackbar);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The nested binding gets the same owner, so its lifecycle-aware observation follows this
        // fragment.
        snackbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than systemBarInsets returns false, telling the caller the variable does
        // not belong to this layout.
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSystemBarInsets(cz.obrirel.emailclient.SystemBarsWindowInsets SystemBarInsets) {
        // The field is stored before the flag is set and the rebind is requested, so the scheduled
        // executeBindings reads the new value.
        this.mSystemBarInsets = SystemBarInsets;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
