/*
 * Implements the menu binding: it maps the 17 view slots of the layout, including an included
 * avatar layout, and wires three buttons to view-action callbacks. A long bit mask of dirty flags
 * records which inputs changed. Setters and observer callbacks set bits and request a rebind.
 * executeBindings then takes and clears the mask, walks viewModel.activeUserProfile down to its
 * LiveData members, re-registers observers on each, and pushes only the affected values into the
 * header texts and the avatar binding. The mask is always read and written while holding the
 * instance lock.
 */
package cz.obrirel.emailclient.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.widget.CustomMaterialButton;

/**
 * Implementing Listener lets each OnClickListener created with a numeric id route its click back
 * into _internalCallbackOnClick.
 */
public class FragmentMenuBindingImpl extends FragmentMenuBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has 17 binding slots. Slot 1 (menuHeader) includes widget_user_avatar, whose
        // binding lands at index 8 and becomes activeAccountPhoto.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(1, 
            new String[] {"widget_user_avatar"},
            new int[] {8},
            new int[] {cz.obrirel.auth.R.layout.widget_user_avatar});
        // Views that have ids but no binding expressions are mapped to indices 9 to 16. Views with
        // expressions (0 to 7) are found by their binding tags, which is why the constructor
        // clears those tags afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.account, 9);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.headerDivider, 10);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.mainContent, 11);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.inboxes, 12);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.folders, 13);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.customSectionsList, 14);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.inactiveUsersHeader, 15);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.inactiveUserList, 16);
    }
    // views
    @NonNull
    private final CustomMaterialButton mboundView5;
    @NonNull
    private final CustomMaterialButton mboundView6;
    @NonNull
    private final CustomMaterialButton mboundView7;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and fills a 17-element array, indexed as described
        // by sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 6 matches the local field ids 0 to 5 handled in onFieldChange. bindings[0]
        // is the root scroll view, and bindings[1] is the header that hosts the included avatar.
        super(bindingComponent, root, 6
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (cz.obrirel.auth.databinding.WidgetUserAvatarBinding) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (cz.obrirel.emailclient.widget.ObservableScrollView) bindings[0]
            , (cz.obrirel.emailclient.widget.SelectableLinearLayout) bindings[13]
            , (android.view.View) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // Clearing the binding tags once the views are mapped frees each view's tag for other use.
        this.accountArrow.setTag(null);
        this.accountEmail.setTag(null);
        this.accountName.setTag(null);
        // Registering the included binding ties it to this binding's lifecycle and pending-binding
        // state.
        setContainedBinding(this.activeAccountPhoto);
        this.drawerPanel.setTag(null);
        this.mboundView5 = (CustomMaterialButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (CustomMaterialButton) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (CustomMaterialButton) bindings[7];
        this.mboundView7.setTag(null);
        this.menuHeader.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 2);
        mCallback5 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 3);
        mCallback3 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 1);
        // This runs last, so that the first executeBindings performs a full rebind after the views
        // and callbacks are assigned, and that rebind attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-rebind flag. Every mask tested in executeBindings includes it,
                // so the next pass recomputes everything. It is assigned rather than ORed because
                // it already covers all the other bits.
                mDirtyFlags = 0x100L;
        }
        // The included avatar binding is invalidated too, so it also rebinds completely.
        activeAccountPhoto.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (activeAccountPhoto.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.menu.view.IMenuViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewActions(@Nullable cz.obrirel.emailclient.menu.view.IMenuViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // Flag 0x40 appears in none of the masks executeBindings tests, because the click
            // callbacks read mViewActions when a click happens rather than at bind time.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    public void setViewModel(@Nullable cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x80 is part of every data mask (0x1af, 0x185, 0x186, 0x18c and 0x1a4), so a new
            // view model makes the next pass re-read and re-register every member of the profile.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        activeAccountPhoto.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelActiveUserProfileIsAuthorized((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelActiveUserProfileIsPremium((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelActiveUserProfile((kotlinx.coroutines.flow.StateFlow<cz.obrirel.emailclient.menu.viewmodel.UserProfileViewModel>) object, fieldId);
            case 3 :
                return onChangeViewModelActiveUserProfileProfile((androidx.lifecycle.LiveData<cz.obrirel.emailclient.menu.viewmodel.ProfileModel>) object, fieldId);
            case 4 :
                return onChangeActiveAccountPhoto((cz.obrirel.auth.databinding.WidgetUserAvatarBinding) object, fieldId);
            case 5 :
                return onChangeViewModelActiveUserProfileAvatarUrl((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelActiveUserProfileIsAuthorized(androidx.lifecycle.LiveData<java.lang.Boolean> userProfileIsAuthorized, int fieldId) {
        // Only a whole-object change (BR._all) marks this dirty; any other property id is ignored
        // and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActiveAccountPhoto(cz.obrirel.auth.databinding.WidgetUserAvatarBinding ActiveAccountPhoto, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                // Sets flag 0x10 for the included avatar binding.
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActiveUserProfileIsPremium(androidx.lifecycle.LiveData<java.lang.Boolean> userProfileIsPremium, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActiveUserProfileAvatarUrl(androidx.lifecycle.LiveData<java.lang.String> userProfileAvatarUrl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActiveUserProfileProfile(androidx.lifecycle.LiveData<cz.obrirel.emailclient.menu.viewmodel.ProfileModel> userProfileProfile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActiveUserProfile(kotlinx.coroutines.flow.StateFlow<cz.obrirel.emailclient.menu.viewmodel.UserProfileViewModel> viewModelActiveUserProfile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                // 0x4 is part of every data mask, so emitting a new profile object re-reads its
                // isAuthorized, isPremium, profile and avatarUrl members.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is taken and cleared under the lock. A change that arrives during this pass
            // then sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean userProfileIsAuthorizedGet = null;
        java.lang.Boolean userProfileIsPremiumGet = null;
        kotlinx.coroutines.flow.StateFlow<cz.obrirel.emailclient.menu.viewmodel.UserProfileViewModel> viewModelActiveUserProfileGet = null;
        cz.obrirel.emailclient.menu.viewmodel.UserProfileViewModel viewModelActiveUserProfileGetValue = null;
        java.lang.String viewModelActiveUserProfileGetValueProfileGetName = null;
        java.lang.String viewModelActiveUserProfileAvatarUrlGet = null;
        androidx.lifecycle.LiveData<java.lang.String> userProfileAvatarUrl = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> userProfileIsPremium = null;
        androidx.lifecycle.LiveData<cz.obrirel.emailclient.menu.viewmodel.ProfileModel> userProfileProfile = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> userProfileIsAuthorized = null;
        java.lang.String viewModelActiveUserProfileGetValueProfileGetEmail = null;
        java.lang.String userProfileProfileEmail = null;
        cz.obrirel.emailclient.menu.viewmodel.ProfileModel viewModelActiveUserProfileGetValueProfileGet = null;
        boolean viewModelActiveUserProfileGetValueProfileIsNameValid = false;
        boolean viewModelActiveUserProfileGetValueIsNotNull = false;
        // mViewModel is read once, so the whole pass works against a single view model even if the
        // setter runs concurrently.
        cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel viewModel = mViewModel;

        // 0x1af is the union of all data flags (bits 0, 1, 2, 3, 5, 7 and 8), so the profile is
        // read only when some dependent value may have changed.
        if ((dirtyFlags & 0x1afL) != 0) {

                // read viewModel.activeUserProfile
                viewModelActiveUserProfileGet = null;
            if (viewModel != null) {
                viewModelActiveUserProfileGet = viewModel.getActiveUserProfile();
            }
            // The observer on slot 2 is moved to the current flow, or to none when it is null.
            // Later emissions then reach onFieldChange case 2.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelActiveUserProfileGet);

            // read viewModel.activeUserProfile.getValue()
            if (viewModelActiveUserProfileGet != null) {
                viewModelActiveUserProfileGetValue = viewModelActiveUserProfileGet.getValue();
            }

            // The 0x185 mask covers isAuthorized, activeUserProfile, viewModel and full rebind.
            if ((dirtyFlags & 0x185L) != 0) {

                    // read viewModel.activeUserProfile.getValue().isAuthorized
                    userProfileIsAuthorized = null;
                if (viewModelActiveUserProfileGetValue != null) {
                    userProfileIsAuthorized = viewModelActiveUserProfileGetValue.isAuthorized();
                }
                // The LiveData is re-registered before its value is read, so a value emitted after
                // this read still triggers a rebind through slot 0.
                updateLiveDataRegistration(0, userProfileIsAuthorized);

                    // read viewModel.activeUserProfile.getValue().isAuthorized.getValue()
                    userProfileIsAuthorizedGet = null;
                if (userProfileIsAuthorized != null) {
                    userProfileIsAuthorizedGet = userProfileIsAuthorized.getValue();
                }
            }
            if ((dirtyFlags & 0x186L) != 0) {

                    // read viewModel.activeUserProfile.getValue().isPremium
                    userProfileIsPremium = null;
                if (viewModelActiveUserProfileGetValue != null) {
                    userProfileIsPremium = viewModelActiveUserProfileGetValue.isPremium();
                }
                updateLiveDataRegistration(1, userProfileIsPremium);

                    // read viewModel.activeUserProfile.getValue().isPremium.getValue()
                    userProfileIsPremiumGet = null;
                if (userProfileIsPremium != null) {
                    userProfileIsPremiumGet = userProfileIsPremium.getValue();
                }
            }
            // The 0x18c mask covers profile, activeUserProfile, viewModel and full rebind. It
            // drives the email text, the name text and the name visibility.
            if ((dirtyFlags & 0x18cL) != 0) {

                // read viewModel.activeUserProfile.getValue().profile
                userProfileProfile = null;
                if (viewModelActiveUserProfileGetValue != null) {
                    userProfileProfile = viewModelActiveUserProfileGetValue.getProfile();
                }

                // The null test writes 0x400 or 0x200 into the local copy only. For example, when
                // the active profile is null, 0x200 is set, the email branch below is skipped, and
                // the email text falls back to the login string.
                viewModelActiveUserProfileGetValueIsNotNull = (viewModelActiveUserProfileGetValue) != (null);
                if ((dirtyFlags & 0x18cL) != 0) {
                    if (viewModelActiveUserProfileGetValueIsNotNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // read viewModel.activeUserProfile.getValue().profile.getValue()
                    viewModelActiveUserProfileGetValueProfileGet = null;
                if (userProfileProfile != null) {
                    viewModelActiveUserProfileGetValueProfileGet = userProfileProfile.getValue();
                }
                updateLiveDataRegistration(3, userProfileProfile);

                // When the profile LiveData holds no value, the name stays null and isNameValid
                // stays false.
                if (viewModelActiveUserProfileGetValueProfileGet != null) {
                    // read viewModel.activeUserProfile.getValue().profile.getValue().name
                    viewModelActiveUserProfileGetValueProfileGetName = viewModelActiveUserProfileGetValueProfileGet.getName();

                    // read viewModel.activeUserProfile.getValue().profile.getValue().isNameValid
                    viewModelActiveUserProfileGetValueProfileIsNameValid = viewModelActiveUserProfileGetValueProfileGet.isNameValid();
                }
            }
            // The 0x1a4 mask covers avatarUrl, activeUserProfile, viewModel and full rebind.
            if ((dirtyFlags & 0x1a4L) != 0) {

                    // read viewModel.activeUserProfile.getValue().avatarUrl
                    userProfileAvatarUrl = null;
                if (viewModelActiveUserProfileGetValue != null) {
                    userProfileAvatarUrl = viewModelActiveUserProfileGetValue.getAvatarUrl();
                }
                updateLiveDataRegistration(5, userProfileAvatarUrl);

                    // read viewModel.activeUserProfile.getValue().avatarUrl.getValue()
                    viewModelActiveUserProfileAvatarUrlGet = null;
                if (userProfileAvatarUrl != null) {
                    viewModelActiveUserProfileAvatarUrlGet = userProfileAvatarUrl.getValue();
                }
            }
        }
        // 0x400 is set only inside the 0x18c branch, when a non-null profile was found, so the
        // email is read only in that case.
        if ((dirtyFlags & 0x400L) != 0) {

                // read viewModel.activeUserProfile.getValue().profile.getValue().email
                if (viewModelActiveUserProfileGetValueProfileGet != null) {
                    viewModelActiveUserProfileGetValueProfileGetEmail = viewModelActiveUserProfileGetValueProfileGet.getEmail();
                }
        }

        if ((dirtyFlags & 0x18cL) != 0) {

                // read if(viewModel.activeUserProfile.getValue() != null) {viewModel.activeUserProfile.getValue().profile.getValue().email} else {@string/emailclient_menu_login}
                userProfileProfileEmail = (viewModelActiveUserProfileGetValueIsNotNull) ? viewModelActiveUserProfileGetValueProfileGetEmail : accountEmail.getResources().getString(cz.obrirel.emailclient.R.string.emailclient_menu_login);
        }
        // This branch runs only on a full rebind: the static arrow drawable and the three click
        // listeners never depend on data, so they are set once.
        if ((dirtyFlags & 0x100L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.accountArrow, androidx.appcompat.content.res.AppCompatResources.getDrawable(accountArrow.getContext(), cz.obrirel.emailclient.R.drawable.ic_arrow_drop_down));
            this.mboundView5.setOnClickListener(mCallback3);
            this.mboundView6.setOnClickListener(mCallback4);
            this.mboundView7.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x18cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountEmail, userProfileProfileEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountName, viewModelActiveUserProfileGetValueProfileGetName);
            // The name's visibility follows isNameValid through the app's
            // ViewBindAdapters.setVisible adapter.
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.accountName, viewModelActiveUserProfileGetValueProfileIsNameValid);
        }
        if ((dirtyFlags & 0x1a4L) != 0) {

            // Avatar URL, authorization and premium state are passed into the included binding as
            // its variables, each only when its own flag or an ancestor flag changed.
            this.activeAccountPhoto.setAvatarImageUrl(viewModelActiveUserProfileAvatarUrlGet);
        }
        if ((dirtyFlags & 0x185L) != 0) {

            this.activeAccountPhoto.setIsAuthorized(userProfileIsAuthorizedGet);
        }
        if ((dirtyFlags & 0x186L) != 0) {

            this.activeAccountPhoto.setIsPremium(userProfileIsPremiumGet);
        }
        // The included binding's pending work runs now, so the avatar updates in the same pass as
        // the header texts.
        executeBindingsOn(activeAccountPhoto);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        cz.obrirel.emailclient.menu.view.IMenuViewActions viewActions = mViewActions;
        // Source id 1 maps to addAccount (mboundView5), 2 to openPreferences (mboundView6) and 3
        // to openProblemReport (mboundView7). A click is ignored while viewActions is null.
        switch (sourceId) {
            case 1: {
                if (viewActions != null) {
                    viewActions.addAccount();
                }
                break;
            }
            case 2: {
                if (viewActions != null) {
                    viewActions.openPreferences();
                }
                break;
            }
            case 3: {
                if (viewActions != null) {
                    viewActions.openProblemReport();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.activeUserProfile.getValue().isAuthorized
        flag 1 (0x2L): viewModel.activeUserProfile.getValue().isPremium
        flag 2 (0x4L): viewModel.activeUserProfile
        flag 3 (0x8L): viewModel.activeUserProfile.getValue().profile
        flag 4 (0x10L): activeAccountPhoto
        flag 5 (0x20L): viewModel.activeUserProfile.getValue().avatarUrl
        flag 6 (0x40L): viewActions
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): full rebind
        flag 9 (0x200L): viewModel.activeUserProfile.getValue() == null
        flag 10 (0x400L): viewModel.activeUserProfile.getValue() != null
    flag mapping end*/
}
