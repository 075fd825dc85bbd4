/*
 * Binds the gallery screen. It resolves the views of the inflated layout and tracks changed inputs
 * as bits in mDirtyFlags. In executeBindings it pushes the top system bar inset to the toolbar and
 * the isLoadingSources value to the loading indicator's visibility. The setters and setVariable
 * store a variable, set its bit and request a rebind, while onFieldChange sets a bit when one of
 * the two observed StateFlows reports a change. Each pass takes and clears the bits, re-registers
 * the current flows, reads their values and updates only the views whose inputs changed.
 */
package cz.obrirel.emailclient.databinding;

import androidx.databinding.ViewDataBinding;

import android.view.View;

import cz.obrirel.emailclient.BR;

public class FragmentGalleryBindingImpl extends FragmentGalleryBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps attachments and toolbarShadow to slots 3 and 4, so mapBindings finds them by id rather
     * than by binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.attachments, 3);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.toolbarShadow, 4);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentGalleryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The bindings array has five slots: the root at 0, the toolbar at 1, the loading
        // indicator at 2, then the two views found by id.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentGalleryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed sources: slot 0 is the insets flow and slot 1 is isLoadingSources.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.view.View) bindings[4]
            );
        // Only views found by binding tag have the tag cleared; attachments and toolbarShadow keep
        // theirs.
        this.loadingIndicator.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x10, so the first pass is a full
        // refresh.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 marks a full refresh and is part of both masks in executeBindings, so every
                // bound view is recomputed.
                mDirtyFlags = 0x10L;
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
     * Unknown ids return false and change nothing; a value of the wrong type throws
     * ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.gallery.viewmodel.IGalleryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSystemBarInsets(cz.obrirel.emailclient.SystemBarsWindowInsets SystemBarInsets) {
        this.mSystemBarInsets = SystemBarInsets;
        synchronized(this) {
            // Bit 0x4 belongs to the 0x15 mask, which re-registers the insets flow and recomputes
            // the toolbar top offset.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }
    public void setViewModel(cz.obrirel.emailclient.gallery.viewmodel.IGalleryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 belongs to the 0x1a mask, which re-reads isLoadingSources from the new view
            // model.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true from a handler tells ViewDataBinding to schedule a rebind; ids other than
        // 0 and 1 return false.
        switch (localFieldId) {
            case 0 :
                return onChangeSystemBarInsetsInsetsFlow((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
            case 1 :
                return onChangeViewModelIsLoadingSources((kotlinx.coroutines.flow.StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSystemBarInsetsInsetsFlow(kotlinx.coroutines.flow.MutableStateFlow SystemBarInsetsInsetsFlow, int fieldId) {
        // Only a whole-value change (BR._all) sets a bit; other field ids are ignored, here and in
        // the handler below.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoadingSources(kotlinx.coroutines.flow.StateFlow ViewModelIsLoadingSources, int fieldId) {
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
        // Taking and clearing the bits under the lock keeps changes made during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int topInsetValue = 0;
        cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        kotlinx.coroutines.flow.MutableStateFlow systemBarInsetsInsetsFlow = null;
        androidx.core.graphics.Insets systemBarInsetsInsetsFlowGetValue = null;
        cz.obrirel.emailclient.gallery.viewmodel.IGalleryViewModel viewModel = mViewModel;
        boolean viewModelIsLoadingSourcesValueUnboxed = false;
        kotlinx.coroutines.flow.StateFlow viewModelIsLoadingSources = null;

        // 0x15 is full refresh 0x10, a new insets variable 0x4 or an insets flow change 0x1.
        if ((dirtyFlags & 0x15L) != 0) {
                if (systemBarInsets != null) {
                    // read systemBarInsets.insetsFlow
                    systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
                }

                // Points observed slot 0 at the current flow; a null flow removes the
                // registration, so an earlier insets object no longer causes rebinds.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, systemBarInsetsInsetsFlow);


                if (systemBarInsetsInsetsFlow != null) {
                    // read systemBarInsets.insetsFlow.value
                    systemBarInsetsInsetsFlowGetValue = (androidx.core.graphics.Insets) ((kotlinx.coroutines.flow.MutableStateFlow) systemBarInsetsInsetsFlow).getValue();
                }


                // With no insets or no flow value yet, topInsetValue stays 0 and the toolbar gets
                // a zero offset.
                if (systemBarInsetsInsetsFlowGetValue != null) {
                    // read systemBarInsets.insetsFlow.value.top
                    topInsetValue = systemBarInsetsInsetsFlowGetValue.top;
                }
        }
        // 0x1a is full refresh 0x10, a new view model 0x8 or a change in isLoadingSources 0x2.
        if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.isLoadingSources
                    viewModelIsLoadingSources = viewModel.isLoadingSources();
                }

                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelIsLoadingSources);

                // read viewModel.isLoadingSources.value.unbox()
                viewModelIsLoadingSourcesValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingSources != null ? (Boolean) viewModelIsLoadingSources.getValue() : null);
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {
            // safeUnbox turns a missing view model or a null flow value into false, so the
            // indicator is hidden in those cases.
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.loadingIndicator, viewModelIsLoadingSourcesValueUnboxed);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Only the toolbar receives the top inset here; the other views are not offset by this
            // binding.
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTopInsetOffset(this.toolbar, topInsetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
