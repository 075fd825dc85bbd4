/*
 * Binds the write-email screen to its view model, view actions and system-bar insets, including
 * two nested sender layouts. Setters and flow callbacks only record bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock and refreshes
 * just the views whose masks match. The insets, sending-state and multiple-sender flows are
 * watched as local fields 1, 2 and 4, so each new value comes back through onFieldChange. Taps on
 * the add-attachment button go through a shared click callback to the view actions, and lifecycle
 * owner, invalidation and pending checks are forwarded to both nested bindings.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.generated.callback.OnClickListener;
import cz.obrirel.emailclient.viewbinding.ViewBindAdapters;
import cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt;
import cz.obrirel.emailclient.widget.ContactInput;
import cz.obrirel.emailclient.widget.CustomFrameLayout;
import cz.obrirel.emailclient.widget.EmailDetailHeaderLayout;
import cz.obrirel.emailclient.widget.EmailDetailLayout;
import cz.obrirel.emailclient.widget.EmailWebView;
import cz.obrirel.emailclient.write.view.IWriteViewActions;
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel;

import androidx.databinding.DataBindingComponent;
import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.core.graphics.Insets;
import androidx.databinding.ViewDataBindingKtx;
import kotlinx.coroutines.flow.StateFlow;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class FragmentWriteBindingImpl extends FragmentWriteBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 21 slots hold the expression-bound views 0–4, the two included sender bindings at 5
        // and 6, and the id-only views 7–20; slot 2, the write form, is the parent that both
        // sender layouts are included into.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(2,
            new String[]{"layout_sender_picker", "layout_sender"},
            new int[]{5, 6},
            new int[]{R.layout.layout_sender_picker, R.layout.layout_sender});
        // These views carry no expressions and are reached only by id; each gets a fixed slot so
        // the super constructor can receive it by position.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emailDetail, 7);
        sViewsWithIds.put(R.id.content, 8);
        sViewsWithIds.put(R.id.webView, 9);
        sViewsWithIds.put(R.id.emailDetailHeader, 10);
        sViewsWithIds.put(R.id.recipients, 11);
        sViewsWithIds.put(R.id.ccs, 12);
        sViewsWithIds.put(R.id.bccs, 13);
        sViewsWithIds.put(R.id.subject, 14);
        sViewsWithIds.put(R.id.subjectLabel, 15);
        sViewsWithIds.put(R.id.subjectInput, 16);
        sViewsWithIds.put(R.id.attachments, 17);
        sViewsWithIds.put(R.id.attachmentDivider, 18);
        sViewsWithIds.put(R.id.sendIndicator, 19);
        sViewsWithIds.put(R.id.sendText, 20);
    }
    // views
    @NonNull
    private final CustomFrameLayout mboundView0;
    // listeners
    @Nullable
    private final OnClickListener mCallback2;

    public FragmentWriteBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a 21-element array indexed as
        // declared in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentWriteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of watched local fields, matching ids 0–4 in onFieldChange; each cast
        // must follow the slot numbers in the static block, or the super constructor receives a
        // view of the wrong type.
        super(bindingComponent, root, 5
            , (ImageButton) bindings[3]
            , (View) bindings[18]
            , (LinearLayout) bindings[17]
            , (ContactInput) bindings[13]
            , (ContactInput) bindings[12]
            , (FrameLayout) bindings[8]
            , (EmailDetailLayout) bindings[7]
            , (EmailDetailHeaderLayout) bindings[10]
            , (ContactInput) bindings[11]
            , (ProgressBar) bindings[19]
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[20]
            , (LayoutSenderPickerBinding) bindings[5]
            , (LayoutSenderBinding) bindings[6]
            , (LinearLayout) bindings[14]
            , (EditText) bindings[16]
            , (TextView) bindings[15]
            , (Toolbar) bindings[1]
            , (EmailWebView) bindings[9]
            , (LinearLayout) bindings[2]
            );
        // Clears the marker tags that mapBindings used to find these views in the layout.
        this.addAttachment.setTag(null);
        this.mboundView0 = (CustomFrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sendOverlay.setTag(null);
        // Makes this binding the container of each include, so a rebind that an include requests
        // is scheduled through this one.
        setContainedBinding(this.sender);
        setContainedBinding(this.senderReadOnly);
        this.toolbar.setTag(null);
        this.writeForm.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        // Sets the initial-pass bit 0x100, so the first executeBindings refreshes every view and
        // attaches the click listener.
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot a watched object was registered under; true tells the caller a
        // rebind is needed, false that this id or change is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeSender((LayoutSenderPickerBinding) object, fieldId);
            case 1:
                return onChangeSystemBarInsetsInsetsFlow((MutableStateFlow) object, fieldId);
            case 2:
                return onChangeViewModelIsSending((StateFlow) object, fieldId);
            case 3:
                return onChangeSenderReadOnly((LayoutSenderBinding) object, fieldId);
            case 4:
                return onChangeViewModelHasMultipleSenderOptions((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSender(LayoutSenderPickerBinding object, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit; any other field id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSystemBarInsetsInsetsFlow(MutableStateFlow object, int fieldId) {
        // Sets bit 0x2 for a new inset value; that bit lies only in mask 0x122, so just the
        // toolbar offset is recomputed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSending(StateFlow object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x4 lies only in mask 0x184, so a change in sending state refreshes only
                    // the send overlay.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSenderReadOnly(LayoutSenderBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Like the sender bit 0x1, bit 0x8 appears in none of the masks in
                    // executeBindings; the include's own views are refreshed by executeBindingsOn.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasMultipleSenderOptions(StateFlow object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x10 lies only in mask 0x190, so just the visibility of the two sender
                    // layouts is recomputed.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // viewActions != null
        boolean viewActionsJavaLangObjectNull = false;
        // viewActions
        IWriteViewActions viewActions = mViewActions;

        // With no view actions set, a tap on the add-attachment button is ignored.
        viewActionsJavaLangObjectNull = (viewActions) != (null);
        if (viewActionsJavaLangObjectNull) {
            viewActions.requestAttachment();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and resetting happen together under the lock, so a bit set by another thread
        // during this pass is kept for the next one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewActions
        IWriteViewActions viewActions = mViewActions;
        // systemBarInsets
        SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        // viewModel.hasMultipleSenderOptions
        StateFlow viewModelHasMultipleSenderOptions = null;
        // viewModel.isSending
        StateFlow viewModelIsSending = null;
        // viewModel
        IWriteViewModel viewModel = mViewModel;
        // systemBarInsets.insetsFlow
        MutableStateFlow systemBarInsetsInsetsFlow = null;
        // viewModelHasMultipleSenderOptions != null ? viewModelHasMultipleSenderOptions.getValue() : null
        java.lang.Boolean viewModelHasMultipleSenderOptionsValue = null;
        // viewModel.isSending.getValue()
        java.lang.Boolean viewModelIsSendingValue = null;
        // viewModelHasMultipleSenderOptionsValue
        boolean viewModelHasMultipleSenderOptionsValueUnboxed = false;
        // !viewModelHasMultipleSenderOptionsValueUnboxed
        boolean viewModelHasMultipleSenderOptionsValueUnboxedJavaLangObjectBooleanFalse = false;
        // systemBarInsetsInsetsFlow != null ? systemBarInsetsInsetsFlow.getValue() : null
        Insets systemBarInsetsInsetsFlowValue = null;
        // viewModelIsSendingValue
        boolean viewModelIsSendingValueUnboxed = false;
        // systemBarInsetsInsetsFlowValue != null ? systemBarInsetsInsetsFlowValue.b : 0
        int systemBarInsetsInsetsFlowValueTopInset = 0;

        // Mask 0x122 is the initial pass (0x100), a new insets holder (0x20) or a new inset value
        // (0x2). Registration runs even with a null holder, which points slot 1 at the current
        // flow; with no holder, flow or value the top inset stays 0.
        if ((dirtyFlags & 0x122L) != 0) {

                if (systemBarInsets != null) {
                    // read systemBarInsets.insetsFlow
                    systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
                }
                // registration
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, systemBarInsetsInsetsFlow);

                if (systemBarInsetsInsetsFlow != null) {
                    // read systemBarInsetsInsetsFlow.value
                    systemBarInsetsInsetsFlowValue = (Insets) ((StateFlow) systemBarInsetsInsetsFlow).getValue();
                }

            if (systemBarInsetsInsetsFlowValue != null) {
                // read systemBarInsetsInsetsFlowValue.top
                systemBarInsetsInsetsFlowValueTopInset = systemBarInsetsInsetsFlowValue.top;
            }
        }
        // Mask 0x190 is the initial pass, a new view model (0x80) or a flag emission (0x10).
        // safeUnbox turns a missing value into false, so with no view model the picker is hidden
        // and the read-only sender shown. Example: setViewModel alone leaves flags at 0x80, which
        // matches 0x190, 0x184 and 0x180 but not 0x122 or 0x140.
        if ((dirtyFlags & 0x190L) != 0) {

                if (viewModel != null) {
                    // read viewModel.hasMultipleSenderOptions
                    viewModelHasMultipleSenderOptions = viewModel.getHasMultipleSenderOptions();
                }
                // registration
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, viewModelHasMultipleSenderOptions);

                if (viewModelHasMultipleSenderOptions != null) {
                    // read viewModelHasMultipleSenderOptions.value
                    viewModelHasMultipleSenderOptionsValue = (java.lang.Boolean) viewModelHasMultipleSenderOptions.getValue();
                }

            // viewModelHasMultipleSenderOptionsValue
            viewModelHasMultipleSenderOptionsValueUnboxed = ViewDataBinding.safeUnbox(viewModelHasMultipleSenderOptionsValue);
            // !viewModelHasMultipleSenderOptionsValueUnboxed
            viewModelHasMultipleSenderOptionsValueUnboxedJavaLangObjectBooleanFalse = !viewModelHasMultipleSenderOptionsValueUnboxed;
        }
        // Mask 0x184 adds the isSending emission bit 0x4 to the initial and view-model bits; a
        // null flow or value counts as not sending.
        if ((dirtyFlags & 0x184L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isSending
                    viewModelIsSending = viewModel.isSending();
                }
                // registration
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelIsSending);

                if (viewModelIsSending != null) {
                    // read viewModelIsSending.value
                    viewModelIsSendingValue = (java.lang.Boolean) viewModelIsSending.getValue();
                }

            // viewModelIsSendingValue
            viewModelIsSendingValueUnboxed = ViewDataBinding.safeUnbox(viewModelIsSendingValue);
        }

        if ((dirtyFlags & 0x190L) != 0) {
            // The picker and the read-only sender get opposite visibility, so exactly one of them
            // is shown.
            ViewBindAdapters.setVisible(this.sender.getRoot(), viewModelHasMultipleSenderOptionsValueUnboxed);
            ViewBindAdapters.setVisible(this.senderReadOnly.getRoot(), viewModelHasMultipleSenderOptionsValueUnboxedJavaLangObjectBooleanFalse);
        }
        // Actions are pushed into the includes only on the initial pass or when a new actions
        // object is set (0x40).
        if ((dirtyFlags & 0x140L) != 0) {
            this.sender.setViewActions(viewActions);
            this.senderReadOnly.setViewActions(viewActions);
        }
        // The listener and the toolbar tint depend on no variable, so they are applied only on the
        // initial pass that invalidateAll sets up.
        if ((dirtyFlags & 0x100L) != 0) {
            this.addAttachment.setOnClickListener(mCallback2);
            ViewBindAdaptersKt.setNavigationIconTintAttr(this.toolbar, R.attr.writeToolbarIconTint);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            this.sender.setViewModel(viewModel);
            this.senderReadOnly.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            ViewBindAdapters.setVisible(this.sendOverlay, viewModelIsSendingValueUnboxed);
        }
        if ((dirtyFlags & 0x122L) != 0) {
            // Only the top inset is used to offset the toolbar; the other edges are not read here.
            ViewBindAdaptersKt.setTopInsetOffset(this.toolbar, systemBarInsetsInsetsFlowValueTopInset);
        }
        // Both included bindings run on every pass, whatever the flags, so their own pending
        // changes are applied along with this one.
        executeBindingsOn(sender);
        executeBindingsOn(senderReadOnly);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding has any bit set or either include still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.sender.hasPendingBindings()) {
            return true;
        }
        if (this.senderReadOnly.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: earlier bits are replaced by the initial-pass bit, which on
            // its own matches every mask in executeBindings.
            mDirtyFlags = 0x100L;
        }
        // The includes are invalidated too, so a full refresh also covers the nested sender
        // layouts.
        this.sender.invalidateAll();
        this.senderReadOnly.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that flows bound inside the includes follow the same lifecycle owner.
        this.sender.setLifecycleOwner(lifecycleOwner);
        this.senderReadOnly.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public void setSystemBarInsets(@Nullable SystemBarsWindowInsets SystemBarInsets) {
        // Each setter keeps the same order: store the field, set its bit under the lock, notify
        // property observers, then schedule a rebind; the bit is set before requestRebind so the
        // scheduled pass finds work to do.
        this.mSystemBarInsets = SystemBarInsets;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }
    @Override
    public void setViewActions(@Nullable IWriteViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable IWriteViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): sender
        flag 1 (0x2L): systemBarInsets.insetsFlow
        flag 2 (0x4L): viewModel.isSending
        flag 3 (0x8L): senderReadOnly
        flag 4 (0x10L): viewModel.hasMultipleSenderOptions
        flag 5 (0x20L): systemBarInsets
        flag 6 (0x40L): viewActions
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
    flag mapping end*/
    //end
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for variable ids this layout does not declare, so the caller can tell
        // whether the value was taken.
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((SystemBarsWindowInsets) variable);
        }
        else if (BR.viewActions == variableId) {
            setViewActions((IWriteViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((IWriteViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
