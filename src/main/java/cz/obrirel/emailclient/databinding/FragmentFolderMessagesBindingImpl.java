/*
 * Binds the folder messages screen by resolving the views of the inflated layout, recording
 * changed inputs as bits in mDirtyFlags and, in executeBindings, applying only the view updates
 * those bits select. The setters and setVariable store a variable, set its bit and request a
 * rebind. onFieldChange sets a bit when an observed StateFlow, LiveData or ObservableField reports
 * a change. Each pass takes the bits, re-registers the current sources and derives the top inset,
 * title, button offset and visibility of the spinner and empty text. Clicks come back through
 * _internalCallbackOnClick, which reads the current view actions and view model at click time.
 */
package cz.obrirel.emailclient.databinding;

import androidx.databinding.ViewDataBinding;

import android.view.View;

import cz.obrirel.emailclient.BR;

public class FragmentFolderMessagesBindingImpl extends FragmentFolderMessagesBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of refreshLayout and messageList to slots 6 and 7 of the bindings array, so
     * mapBindings finds those two views by id rather than by binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.refreshLayout, 6);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.messageList, 7);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    private final android.widget.TextView mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback10;

    public FragmentFolderMessagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an eight-slot array (indices 0 to 7) from the inflated views: slot 0
        // is the root, and the other slots match the casts in the private constructor.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentFolderMessagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed sources, matching local field ids 0 to 4 in
        // onFieldChange.
        super(bindingComponent, root, 5
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.Button) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Views found through binding tags have the tag cleared once they are captured;
        // refreshLayout and messageList, found by id, keep theirs.
        this.editToolbar.setTag(null);
        this.loadingIndicator.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.newMessageButton.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 2);
        mCallback10 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 1);
        // Runs after the field initialiser of mDirtyFlags, so its all-ones start value is replaced
        // by 0x200 before the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 marks a full refresh. It is part of every mask in executeBindings except
                // the derived 0x2800, which the isEmpty step then sets, so the next pass
                // recomputes every bound view.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the setters use, so a bit set on another thread counts as
            // a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a value by its BR id to the typed setter. It returns false for an id this layout does
     * not declare, and a value of the wrong type throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
        }
        else if (BR.bottomOffset == variableId) {
            setBottomOffset((cz.obrirel.emailclient.home.BottomOffset) variable);
        }
        else if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.foldermessages.view.IFolderMessagesViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.foldermessages.viewmodel.IFolderMessagesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSystemBarInsets(cz.obrirel.emailclient.SystemBarsWindowInsets SystemBarInsets) {
        this.mSystemBarInsets = SystemBarInsets;
        synchronized(this) {
            // Bit 0x20 makes the next pass re-register the insets flow and recompute the toolbar
            // top offset.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }
    public void setBottomOffset(cz.obrirel.emailclient.home.BottomOffset BottomOffset) {
        this.mBottomOffset = BottomOffset;
        synchronized(this) {
            // Bit 0x40 reaches the new-message button's translation through the 0x248 mask.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.bottomOffset);
        super.requestRebind();
    }
    public void setViewActions(cz.obrirel.emailclient.foldermessages.view.IFolderMessagesViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // No mask in executeBindings includes 0x80, so the rebind updates no view; the click
            // handlers pick up the new value from mViewActions when a click happens.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    public void setViewModel(cz.obrirel.emailclient.foldermessages.viewmodel.IFolderMessagesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x100 makes the next pass re-read isEmpty and folderName and, through the
            // isEmpty step, isLoading.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the slots used by the registration calls in executeBindings: 0
        // insets flow, 1 isEmpty, 2 folderName, 3 inverseOffset, 4 isLoading. Returning true tells
        // ViewDataBinding that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeSystemBarInsetsInsetsFlow((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
            case 1 :
                return onChangeViewModelIsEmpty((androidx.lifecycle.LiveData) object, fieldId);
            case 2 :
                return onChangeViewModelFolderName((androidx.databinding.ObservableField<?>) object, fieldId);
            case 3 :
                return onChangeBottomOffsetInverseOffset((androidx.lifecycle.LiveData) object, fieldId);
            case 4 :
                return onChangeViewModelIsLoading((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSystemBarInsetsInsetsFlow(kotlinx.coroutines.flow.MutableStateFlow SystemBarInsetsInsetsFlow, int fieldId) {
        // Only a whole-value change (BR._all) sets the insets flow bit 0x1; any other field id is
        // ignored and returns false, as in the four handlers below.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsEmpty(androidx.lifecycle.LiveData ViewModelIsEmpty, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2 is in both the 0x312 and 0x316 masks, so a new isEmpty value decides
                    // again whether isLoading is read.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFolderName(androidx.databinding.ObservableField<?> ViewModelFolderName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomOffsetInverseOffset(androidx.lifecycle.LiveData BottomOffsetInverseOffset, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(androidx.lifecycle.LiveData ViewModelIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x10 is part of 0x312, so a change in isLoading also re-reads isEmpty
                    // and recomputes both visibilities.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a change arriving during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views get when a variable or its value is null: top inset 0,
        // button offset 0, both visibilities false and a null title.
        int topInsetValue = 0;
        cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        kotlinx.coroutines.flow.MutableStateFlow systemBarInsetsInsetsFlow = null;
        androidx.core.graphics.Insets systemBarInsetsInsetsFlowGetValue = null;
        cz.obrirel.emailclient.home.BottomOffset bottomOffset = mBottomOffset;
        androidx.lifecycle.LiveData bottomOffsetInverseOffset = null;
        androidx.lifecycle.LiveData viewModelIsEmpty = null;
        boolean viewModelIsEmptyValueUnboxed = false;
        cz.obrirel.emailclient.foldermessages.viewmodel.IFolderMessagesViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData viewModelIsLoading = null;
        boolean viewModelIsLoadingValueUnboxed = false;
        boolean viewModelIsLoadingValueNot = false;
        int bottomOffsetInverseOffsetGetValueUnboxed = 0;
        java.lang.String viewModelFolderNameGet = null;
        int bottomOffsetInverseOffsetGetValueToolbarIconTint = 0;
        boolean viewModelIsLoadingValueViewModelIsEmptyValueViewModelIsLoadingValueUnboxed = false;
        boolean viewModelIsEmptyValueViewModelIsLoadingValueNot = false;
        androidx.databinding.ObservableField<String> viewModelFolderName = null;

        // 0x221 is full refresh 0x200, a new insets variable 0x20 or a change in the insets flow
        // 0x1.
        if ((dirtyFlags & 0x221L) != 0) {
                if (systemBarInsets != null) {
                    // read systemBarInsets.insetsFlow
                    systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
                }

                // Moves observed slot 0 to the current flow, or drops it when the flow is null, so
                // changes from an earlier insets object stop causing rebinds.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, systemBarInsetsInsetsFlow);


                if (systemBarInsetsInsetsFlow != null) {
                    // read systemBarInsets.insetsFlow.value
                    systemBarInsetsInsetsFlowGetValue = (androidx.core.graphics.Insets) ((kotlinx.coroutines.flow.MutableStateFlow) systemBarInsetsInsetsFlow).getValue();
                }


                if (systemBarInsetsInsetsFlowGetValue != null) {
                    // read systemBarInsets.insetsFlow.value.top
                    topInsetValue = systemBarInsetsInsetsFlowGetValue.top;
                }
        }
        // 0x248 is full refresh, a new bottomOffset 0x40 or a change in inverseOffset 0x8;
        // safeUnbox turns a missing value into an offset of 0.
        if ((dirtyFlags & 0x248L) != 0) {
                if (bottomOffset != null) {
                    // read bottomOffset.inverseOffset
                    bottomOffsetInverseOffset = bottomOffset.getInverseOffset();
                }

                updateLiveDataRegistration(3, bottomOffsetInverseOffset);


                // read bottomOffset.inverseOffset.value.unbox()
                bottomOffsetInverseOffsetGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(bottomOffsetInverseOffset != null ? (Integer) bottomOffsetInverseOffset.getValue() : null);
        }
        // 0x316 joins the isEmpty inputs (0x312) with the folderName inputs (0x304), so the view
        // model is read once for both.
        if ((dirtyFlags & 0x316L) != 0) {


                if (((dirtyFlags & 0x312L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.isEmpty
                        viewModelIsEmpty = viewModel.isEmpty();
                    }

                    updateLiveDataRegistration(1, viewModelIsEmpty);


                    // read viewModel.isEmpty.value.unbox()
                    viewModelIsEmptyValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsEmpty != null ? (Boolean) viewModelIsEmpty.getValue() : null);
                // The isEmpty value picks branch bits for this pass only. True sets 0x2800, so
                // isLoading is read and negated; false sets 0x1400, and isLoading stays unread and
                // false. For example, with isEmpty false and isLoading true, the spinner and the
                // empty text both stay hidden.
                if((dirtyFlags & 0x312L) != 0) {
                    if(viewModelIsEmptyValueUnboxed) {
                            dirtyFlags |= 0x2800L;
                    }
                    else {
                            dirtyFlags |= 0x1400L;
                    }
                }
                }
                if ((dirtyFlags & 0x304L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.folderName
                        viewModelFolderName = viewModel.getFolderName();
                    }

                    // Uses updateRegistration rather than the LiveData or flow variants because
                    // folderName is an ObservableField.
                    updateRegistration(2, viewModelFolderName);


                    if (viewModelFolderName != null) {
                        // read viewModel.folderName.value
                        viewModelFolderNameGet = (java.lang.String) viewModelFolderName.get();
                    }
                }
        }
        if ((dirtyFlags & 0x200L) != 0) {
                // The attribute id is fixed, so it is applied, together with both click listeners,
                // only on a full refresh.
                bottomOffsetInverseOffsetGetValueToolbarIconTint = cz.obrirel.emailclient.R.attr.toolbarIconTint;
        }
        if ((dirtyFlags & 0x2800L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isLoading
                    viewModelIsLoading = viewModel.isLoading();
                }

                updateLiveDataRegistration(4, viewModelIsLoading);


                // read viewModel.isLoading.value.unbox()
                viewModelIsLoadingValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoading != null ? (Boolean) viewModelIsLoading.getValue() : null);
                // The negation is needed only under 0x2000, which is set together with 0x800 when
                // the list is empty.
                if ((dirtyFlags & 0x2000L) != 0) {
                    viewModelIsLoadingValueNot = !viewModelIsLoadingValueUnboxed;
                }
        }
        if ((dirtyFlags & 0x312L) != 0) {
                // the spinner and the empty text only show while the list is empty
                viewModelIsLoadingValueViewModelIsEmptyValueViewModelIsLoadingValueUnboxed = viewModelIsEmptyValueUnboxed && viewModelIsLoadingValueUnboxed;
                // With isEmpty true and isLoading false this is true, so the empty text shows and
                // the spinner is hidden.
                viewModelIsEmptyValueViewModelIsLoadingValueNot = viewModelIsEmptyValueUnboxed && viewModelIsLoadingValueNot;
        }
        // batch finished
        if ((dirtyFlags & 0x221L) != 0) {
            // Both toolbars get the same top inset value, recomputed whenever the insets change.
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTopInsetOffset(this.editToolbar, topInsetValue);
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTopInsetOffset(this.toolbar, topInsetValue);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setNavigationIconTintAttr(this.editToolbar, bottomOffsetInverseOffsetGetValueToolbarIconTint);
            this.newMessageButton.setOnClickListener(mCallback11);
            this.toolbar.setNavigationOnClickListener(mCallback10);
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setNavigationIconTintAttr(this.toolbar, bottomOffsetInverseOffsetGetValueToolbarIconTint);
        }
        if ((dirtyFlags & 0x312L) != 0) {
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.loadingIndicator, viewModelIsLoadingValueViewModelIsEmptyValueViewModelIsLoadingValueUnboxed);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.mboundView4, viewModelIsEmptyValueViewModelIsLoadingValueNot);
        }
        if ((dirtyFlags & 0x248L) != 0) {
            // api target 11

            if(getBuildSdkInt() >= 11) {
                // The Integer from inverseOffset is unboxed to an int and widened to float for
                // setTranslationY.
                this.newMessageButton.setTranslationY(bottomOffsetInverseOffsetGetValueUnboxed);
            }
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // A null view model or folder name passes null to setTitle.
            this.toolbar.setTitle(viewModelFolderNameGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 is the toolbar navigation icon and 2 is the new-message button, as numbered
        // in the constructor.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                cz.obrirel.emailclient.foldermessages.view.IFolderMessagesViewActions viewActions = mViewActions;

                // Reading mViewActions once into a local keeps the null check and the call on the
                // same object; a click while no view actions are set does nothing.
                if (viewActions != null) {
                    viewActions.openMenu();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                cz.obrirel.emailclient.foldermessages.view.IFolderMessagesViewActions viewActions = mViewActions;
                cz.obrirel.emailclient.messageui.viewmodel.IMessagesListViewModel viewModel = mViewModel;

                if (viewActions != null && viewModel != null) {
                    // Both view actions and view model must be set, and the inbox passed on is
                    // read from the view model at the moment of the click.
                    viewActions.openWriteMessage(viewModel.getInbox());
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
