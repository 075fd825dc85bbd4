/*
 * Binds one account row of a menu list, filling an avatar image, an email TextView, an
 * unread-count TextView and a plain View from an InboxModel. The setters and the LiveData change
 * callback OR bits into mDirtyFlags under the object lock and then request a rebind.
 * executeBindings takes those bits, resets them to zero, and re-runs only the view updates whose
 * bits are set. The unread-count LiveData is observed as local field 0, so a change to it re-sets
 * only the count text and the count's visibility. A click on the root passes the model's account
 * to the view actions as the active user.
 */
package cz.obrirel.emailclient.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;

/**
 * Implements the OnClickListener.Listener callback, so the single click listener built in the
 * constructor with source id 1 calls back into _internalCallbackOnClick.
 */
public class ListMenuSlaveAccountBindingImpl extends ListMenuSlaveAccountBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null: there are no included layouts, and no extra views are looked up by id,
     * so all five views come from binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * A plain View whose visibility follows viewModel.isActive().
     */
    @NonNull
    private final android.view.View mboundView1;
    /**
     * Created once in the constructor and never replaced, so it only needs attaching on a full
     * rebind (bit 0x8).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback56;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ListMenuSlaveAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings fills five slots. Judging by the casts, 0 is the root, 1 the plain View, 2
        // profilePhoto, 3 email and 4 unreadCount.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListMenuSlaveAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The local field count is 1: the unread-count LiveData, tracked as field 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags that mapBindings used to find each view, now that the views are held in
        // fields.
        this.email.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.profilePhoto.setTag(null);
        this.unreadCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback56 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind. It must run after mCallback56 is assigned, because the
        // full bind attaches it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces the all-ones start value. 0x8 alone is enough, because every
                // mask tested in executeBindings either contains 0x8 or is set from a branch that
                // does.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is pending, including 0x2, even though executeBindings
            // acts on no view for that bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Compares the id with the BR ids. Any other id returns false, and the variable is
        // ignored.
        if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.menu.view.IUserProfileViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.menu.viewmodel.InboxModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewActions(@Nullable cz.obrirel.emailclient.menu.view.IUserProfileViewActions ViewActions) {
        // viewActions is read only when a click fires, so its bit 0x2 drives no view update in
        // executeBindings.
        this.mViewActions = ViewActions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cz.obrirel.emailclient.menu.viewmodel.InboxModel ViewModel) {
        // Bit 0x4 makes the next executeBindings re-read every model-derived value and re-register
        // the unread-count observer.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUnreadCount((cz.obrirel.emailclient.app.InboxUnreadCountLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUnreadCount(cz.obrirel.emailclient.app.InboxUnreadCountLiveData ViewModelUnreadCount, int fieldId) {
        // Only a BR._all notification marks the count dirty (bit 0x1); any other field id is
        // reported as unhandled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits of mDirtyFlags: 0x1 unread count changed, 0x2 viewActions set, 0x4 viewModel set, 0x8
     * full invalidation. 0x10 to 0x80 exist only in the local copy and mark which isActive branch
     * was taken. Mask 0xc means model or full rebind, and 0xd adds the unread count.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock. A change that arrives while the
            // views are being bound sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int primaryTextColorAttr = 0;
        int secondaryTextColorAttr = 0;
        cz.obrirel.emailclient.menu.viewmodel.InboxModel viewModel = mViewModel;
        boolean viewModelIsActive = false;
        int viewModelIsActivePrimaryTextColorSecondaryTextColor = 0;
        androidx.lifecycle.LiveData viewModelUnreadCount = null;
        java.lang.Integer viewModelUnreadCountGetValue = null;
        int safeUnboxViewModelUnreadCountGetValue = 0;
        java.lang.String viewModelIsActiveStringBoldStringNormal = null;
        java.lang.String viewModelEmail = null;
        java.lang.String viewModelUnreadCountString = null;
        boolean viewModelUnreadCountInt0 = false;
        cz.obrirel.emailclient.imgloading.model.IImageSource viewModelAvatarImageSource = null;

        if ((dirtyFlags & 0xdL) != 0) {

            if ((dirtyFlags & 0xcL) != 0) {
                // With a null model, the defaults stay: email null, avatar null, isActive false,
                // which gives the inactive look.
                if (viewModel != null) {
                    // read viewModel.isActive()
                    viewModelIsActive = viewModel.isActive();
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                    // read viewModel.avatarImageSource
                    viewModelAvatarImageSource = viewModel.getAvatarImageSource();
                }
            // Records the chosen colour branch: active adds 0xa0 (0x80|0x20) and inactive adds
            // 0x50 (0x40|0x10). Only the matching attribute read below runs.
            if((dirtyFlags & 0xcL) != 0) {
                if(viewModelIsActive) {
                        dirtyFlags |= 0xa0L;
                }
                else {
                        dirtyFlags |= 0x50L;
                }
            }


                // read viewModel.isActive() ? "bold" : "normal"
                viewModelIsActiveStringBoldStringNormal = ((viewModelIsActive) ? ("bold") : ("normal"));
            }
            // Runs for a count-only change (0x1) as well, since the LiveData must be fetched again
            // to read its current value.
            if(viewModel != null) {
                // read viewModel.unreadCount
                viewModelUnreadCount = viewModel.getUnreadCount();
            }
            // Moves the field-0 observer to whichever LiveData the current model returns. When
            // that is null, nothing stays observed.
            updateLiveDataRegistration(0, viewModelUnreadCount);
            if (viewModelUnreadCount != null) {
                // read viewModel.unreadCount.getValue()
                viewModelUnreadCountGetValue = (java.lang.Integer) viewModelUnreadCount.getValue();
            }
            // read safeUnbox(viewModel.unreadCount.getValue())
            safeUnboxViewModelUnreadCountGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelUnreadCountGetValue);
            viewModelUnreadCountString = java.lang.Integer.toString(safeUnboxViewModelUnreadCountGetValue);
            // read safeUnbox(viewModel.unreadCount.getValue()) > 0
            viewModelUnreadCountInt0 = safeUnboxViewModelUnreadCountGetValue > 0;
        }
        if ((dirtyFlags & 0x80L) != 0) {

                // read R.attr.primaryTextColor
                primaryTextColorAttr = R.attr.primaryTextColor;
        }
        if ((dirtyFlags & 0x40L) != 0) {

                // read R.attr.secondaryTextColor
                secondaryTextColorAttr = R.attr.secondaryTextColor;
        }
        // Example: when isActive is true, 0x80 was set, primaryTextColorAttr holds
        // R.attr.primaryTextColor and is chosen here. When isActive is false, the secondary
        // attribute is chosen.
        if ((dirtyFlags & 0xcL) != 0) {

                // read viewModel.isActive() ? R.attr.primaryTextColor : R.attr.secondaryTextColor
                viewModelIsActivePrimaryTextColorSecondaryTextColor = ((viewModelIsActive) ? (primaryTextColorAttr) : (secondaryTextColorAttr));
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, viewModelEmail);
            // Passes the string "bold" or "normal" to the project's typeface adapter, so the
            // active account's email stands out.
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setTypeface(this.email, viewModelIsActiveStringBoldStringNormal);
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTextColorAttribute(this.email, viewModelIsActivePrimaryTextColorSecondaryTextColor);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.mboundView1, viewModelIsActive);
            // Passes the fixed option string "roundWhenCrop" and a null last argument to the
            // project's image-source adapter.
            cz.obrirel.emailclient.viewbinding.ImageSourceBindAdaptersKt.setImageSource(this.profilePhoto, viewModelAvatarImageSource, "roundWhenCrop", null);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener does not change between binds, so it is attached only on a full rebind.
            this.mboundView0.setOnClickListener(mCallback56);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unreadCount, viewModelUnreadCountString);
            // Hides the count TextView whenever the count is zero or missing.
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.unreadCount, viewModelUnreadCountInt0);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewActions
        cz.obrirel.emailclient.menu.view.IUserProfileViewActions viewActions = mViewActions;
        // viewModel
        cz.obrirel.emailclient.menu.viewmodel.InboxModel viewModel = mViewModel;
        // viewActions != null
        boolean callbackViewViewActionsJavaLangObjectNull = false;
        // viewModel != null
        boolean callbackViewViewModelJavaLangObjectNull = false;
        // viewActions != null && viewModel != null
        boolean callbackViewViewActionsJavaLangObjectNullCallbackViewViewModelJavaLangObjectNull = false;



        // Both fields were first copied into locals, so a setter on another thread cannot null
        // them between this check and the call. sourceId is not examined, because the one listener
        // uses id 1.
        callbackViewViewActionsJavaLangObjectNull = (viewActions) != (null);
        callbackViewViewModelJavaLangObjectNull = (viewModel) != (null);
        callbackViewViewActionsJavaLangObjectNullCallbackViewViewModelJavaLangObjectNull = callbackViewViewActionsJavaLangObjectNull && callbackViewViewModelJavaLangObjectNull;
        if (callbackViewViewActionsJavaLangObjectNullCallbackViewViewModelJavaLangObjectNull) {


            // A click that arrives while either the view actions or the model is missing is
            // dropped without effect.
            viewActions.setActiveUser(viewModel.getAccount());
        }
    }
}
