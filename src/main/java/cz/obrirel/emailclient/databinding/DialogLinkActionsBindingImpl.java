/*
 * Binds a LinkActionsDialogViewState and LinkActionsDialogViewActions to the link actions dialog.
 * Setters and changes to the observed state.collapsed flag set bits in mDirtyFlags and request a
 * rebind; executeBindings reads the bits once and updates only the views they cover. Four buttons
 * get click listeners that all report to _internalCallbackOnClick with a source id from 1 to 4,
 * which becomes an expand, collapse, open or copy call.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.emaildetail.view.LinkActionsDialogViewActions;
import cz.obrirel.emailclient.emaildetail.view.LinkActionsDialogViewState;
import cz.obrirel.emailclient.generated.callback.OnClickListener;
import cz.obrirel.emailclient.viewbinding.ViewBindAdapters;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.ViewDataBinding;

public class DialogLinkActionsBindingImpl extends DialogLinkActionsBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, mapBindings finds each bound view by its binding tag and fills a 7-slot
        // array: 0 the root, 1 and 2 the url text views, 3 to 6 the buttons.
        sViewsWithIds = null;
    }
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.Button mboundView3;
    private final android.widget.Button mboundView4;
    private final android.widget.Button mboundView5;
    private final android.widget.Button mboundView6;
    private final android.view.View.OnClickListener mCallback27;
    private final android.view.View.OnClickListener mCallback28;
    private final android.view.View.OnClickListener mCallback26;
    private final android.view.View.OnClickListener mCallback29;

    public DialogLinkActionsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogLinkActionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, slot 0, which tracks state.collapsed.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each bound view's tag is cleared once the view has been located.
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.urlCollapsed.setTag(null);
        this.urlExpanded.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new OnClickListener(this, 2);
        mCallback28 = new OnClickListener(this, 3);
        mCallback26 = new OnClickListener(this, 1);
        mCallback29 = new OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 marks a full rebind; it lies in both masks 0xb and 0xa and also attaches
                // the click listeners, so every view is set.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        if (BR.state == variableId) {
            setState((LinkActionsDialogViewState) variable);
        }
        else if (BR.viewActions == variableId) {
            setViewActions((LinkActionsDialogViewActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setState(LinkActionsDialogViewState State) {
        this.mState = State;
        synchronized(this) {
            // Bit 0x2 means a new state object; it lies in both masks, so visibility and url are
            // both refreshed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }
    @Override
    public void setViewActions(LinkActionsDialogViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // Bit 0x4 matches neither mask nor 0x8, so executeBindings changes no view for it; the
            // click handlers read mViewActions at click time instead.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the state.collapsed registration made in executeBindings; other slots report
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeStateCollapsed((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStateCollapsed(androidx.databinding.ObservableBoolean StateCollapsed, int fieldId) {
        // Only a whole-object change sets bit 0x1; returning true lets the base class schedule a
        // rebind.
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
        boolean stateCollapsedGetValue = false;
        boolean stateCollapsedGetValueMFalse = false;
        java.lang.String stateUrl = null;
        // Flags are copied and reset under the lock, so a change made during binding sets fresh
        // bits and leads to another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.obrirel.emailclient.emaildetail.view.LinkActionsDialogViewState state = mState;
        androidx.databinding.ObservableBoolean stateCollapsed = null;

        // 0xb is bits 0x8, 0x2 and 0x1. Example: toggling collapsed sets only 0x1, so visibility
        // is recomputed but the url mask 0xa fails and the text stays.
        if ((dirtyFlags & 0xbL) != 0) {


                if (state != null) {
                    // read state.collapsed
                    stateCollapsed = state.getCollapsed();
                }
                // Moves slot 0 onto the current observable, dropping the old one when the state
                // object changed; a null state leaves the slot unregistered.
                updateRegistration(0, stateCollapsed);


                // With a null state or flag, stateCollapsedGetValue stays false, so mboundView4
                // and urlExpanded show and the other two hide.
                if (stateCollapsed != null) {
                    // read state.collapsed.value
                    stateCollapsedGetValue = stateCollapsed.get();
                }


                // read !state.collapsed.value
                stateCollapsedGetValueMFalse = !stateCollapsedGetValue;
            // 0xa is bits 0x8 and 0x2: the url is reread only on a full rebind or a new state
            // object.
            if ((dirtyFlags & 0xaL) != 0) {
                if (state != null) {
                    // read state.url
                    stateUrl = state.getUrl();
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Source id 1 expands from mboundView3, 2 collapses from mboundView4, 3 opens the link
            // from mboundView5 and 4 copies it from mboundView6.
            this.mboundView3.setOnClickListener(mCallback26);
            this.mboundView4.setOnClickListener(mCallback27);
            this.mboundView5.setOnClickListener(mCallback28);
            this.mboundView6.setOnClickListener(mCallback29);
        }

        if ((dirtyFlags & 0xbL) != 0) {
            // mboundView3 and urlCollapsed follow collapsed, while mboundView4 and urlExpanded
            // follow its negation, so exactly one of each pair is passed true.
            ViewBindAdapters.setVisible(this.mboundView3, stateCollapsedGetValue);
            ViewBindAdapters.setVisible(this.mboundView4, stateCollapsedGetValueMFalse);
            ViewBindAdapters.setVisible(this.urlCollapsed, stateCollapsedGetValue);
            ViewBindAdapters.setVisible(this.urlExpanded, stateCollapsedGetValueMFalse);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // bind the url text to both text views
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.urlCollapsed, stateUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.urlExpanded, stateUrl);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                cz.obrirel.emailclient.emaildetail.view.LinkActionsDialogViewState state = mState;
                // state != null
                boolean stateJavaLangObjectNull = false;

                stateJavaLangObjectNull = (state) != (null);
                if (stateJavaLangObjectNull) {
                    state.expand();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                cz.obrirel.emailclient.emaildetail.view.LinkActionsDialogViewState state = mState;
                // state != null
                boolean stateJavaLangObjectNull = false;

                stateJavaLangObjectNull = (state) != (null);
                if (stateJavaLangObjectNull) {
                    state.collapse();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                cz.obrirel.emailclient.emaildetail.view.LinkActionsDialogViewActions viewActions = mViewActions;
                // viewActions != null
                boolean viewActionsJavaLangObjectNull = false;

                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {
                    viewActions.openLink();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                cz.obrirel.emailclient.emaildetail.view.LinkActionsDialogViewActions viewActions = mViewActions;
                // viewActions != null
                boolean viewActionsJavaLangObjectNull = false;

                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {
                    viewActions.copyLink();
                }
                break;
            }
        }
    }
    /**
     * Starts all ones; the constructor's invalidateAll resets it to 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
