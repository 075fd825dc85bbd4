/*
 * Binds one account row to an AccountViewModel that exposes one LiveData and several StateFlows.
 * The row has user name and account name texts, a divider view, an open-profile icon and a nested
 * avatar binding. Each observed source has a local field id and a dirty bit; when it emits,
 * onFieldChange sets the bit and a rebind is requested. executeBindings takes and clears the bits
 * under the lock and rereads only the sources whose mask matches. It then re-registers observers
 * on the current view model's objects, pushes values into the views and the avatar binding, and
 * finally flushes the avatar.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import kotlinx.coroutines.flow.StateFlow;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.auth.BR;
import cz.obrirel.auth.R;


public class ListAccountBindingImpl extends ListAccountBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 is the LinearLayout root, 1 the ConstraintLayout that includes
        // widget_user_avatar into slot 6, 2 the user name, 3 the account name, 4 the open-profile
        // icon, and 5 the view toggled by withDivider.
        sIncludes = new IncludedLayouts(7);
        sIncludes.setIncludes(1,
            new String[] {"widget_user_avatar"},
            new int[] {6},
            new int[] {R.layout.widget_user_avatar});
        sViewsWithIds = null;
    }
    /**
     * Views without public fields are held here so the constructor and executeBindings can reach
     * them.
     */
    private final ConstraintLayout mboundView1;
    private final View mboundView5;
    private final LinearLayout mboundView0;

    /**
     * Bits: 0x1 active, 0x2 hasWarning, 0x4 avatarUrl, 0x8 nested avatar, 0x10 userName, 0x20
     * isPremium, 0x40 isAuthorized, 0x80 withDivider, 0x100 withOpenProfileIcon, 0x200 view model,
     * 0x400 full refresh. The value is all ones until the constructor's invalidateAll narrows it
     * to 0x400.
     */
    private long mDirtyFlags = -1;
    public ListAccountBindingImpl(DataBindingComponent bindings, View root) {
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 7, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private ListAccountBindingImpl(DataBindingComponent bindings, View root, Object[] bindingComponents) {
        // Seven observed local fields, numbered as in onFieldChange: 0 active, 1 hasWarning, 2
        // avatarUrl, 3 the nested avatar binding, 4 userName, 5 isPremium, 6 isAuthorized.
        super(bindings, root, 7
            , (android.widget.TextView) bindingComponents[3]
            , (android.widget.ImageView) bindingComponents[4]
            , (cz.obrirel.auth.databinding.WidgetUserAvatarBinding) bindingComponents[6]
            , (android.widget.TextView) bindingComponents[2]
            );
        this.accountName.setTag(null);
        this.mboundView0 = (LinearLayout) bindingComponents[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindingComponents[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (View) bindingComponents[5];
        this.mboundView5.setTag(null);
        this.openProfileIcon.setTag(null);
        // Links the avatar binding as child field 3, so its changes come back through
        // onFieldChange.
        setContainedBinding(this.userAvatar);
        this.userName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is part of every mask tested in executeBindings, so a full refresh alone
                // rewrites every view.
                mDirtyFlags = 0x400L;
        }
        // The avatar binding tracks its own flags and must be invalidated too.
        userAvatar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending avatar work counts because executeBindings flushes it at the end.
        if (userAvatar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.withDivider == variableId) {
            // The cast unboxes to a primitive, so a null value for this id throws
            // NullPointerException.
            setWithDivider((boolean) variable);
        }
        else if (BR.withOpenProfileIcon == variableId) {
            setWithOpenProfileIcon((boolean) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setWithDivider(boolean withDivider) {
        this.mWithDivider = withDivider;
        synchronized(this) {
            // Bit 0x80 is not in 0x677, so changing the divider flag rereads no view model source
            // and only the divider branch runs.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.withDivider);
        super.requestRebind();
    }

    @Override
    public void setWithOpenProfileIcon(boolean withOpenProfileIcon) {
        this.mWithOpenProfileIcon = withOpenProfileIcon;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.withOpenProfileIcon);
        super.requestRebind();
    }

    @Override
    public void setViewModel(cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x200 is in every view model mask, so a new view model rereads all its sources and
            // re-registers every observer.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the avatar binding observes with the same lifecycle owner.
        userAvatar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case numbers must match the ids passed to updateLiveDataRegistration and
        // updateStateFlowRegistration in executeBindings; for example, userName registers at 4 and
        // lands in onChangeViewModelUserName.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelActive((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelHasWarning((StateFlow) object, fieldId);
            case 2 :
                return onChangeViewModelAvatarUrl((StateFlow) object, fieldId);
            case 3 :
                return onChangeUserAvatar((cz.obrirel.auth.databinding.WidgetUserAvatarBinding) object, fieldId);
            case 4 :
                return onChangeViewModelUserName((StateFlow) object, fieldId);
            case 5 :
                return onChangeViewModelIsPremium((StateFlow) object, fieldId);
            case 6 :
                return onChangeViewModelIsAuthorized((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelActive(MutableLiveData ViewModelActive, int fieldId) {
        // Only whole-object changes set a bit; other field ids are ignored and return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasWarning(StateFlow ViewModelHasWarning, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserAvatar(cz.obrirel.auth.databinding.WidgetUserAvatarBinding UserAvatar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // No mask in executeBindings tests 0x8; the rebind this requests still reaches
                    // the avatar through executeBindingsOn at the end.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAvatarUrl(StateFlow ViewModelAvatarUrl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserName(StateFlow ViewModelUserName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsPremium(StateFlow ViewModelIsPremium, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsAuthorized(StateFlow ViewModelIsAuthorized, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared under the lock, so changes that arrive during the pass set bits
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelActiveGet = false;
        boolean withDivider = mWithDivider;
        boolean withOpenProfileIcon = mWithOpenProfileIcon;
        java.lang.Boolean viewModelHasWarningGet = null;
        java.lang.String viewModelAvatarUrlGet = null;
        java.lang.Boolean viewModelIsPremiumGet = null;
        java.lang.String viewModelAccountName = null;
        java.lang.Boolean viewModelIsAuthorizedGet = null;
        cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel viewModel = mViewModel;
        int viewModelUserNameVisibility = 0;
        java.lang.String viewModelUserNameGet = null;
        MutableLiveData viewModelActive = null;
        StateFlow viewModelHasWarning = null;
        StateFlow viewModelUserName = null;
        StateFlow viewModelAvatarUrl = null;
        StateFlow viewModelIsPremium = null;
        StateFlow viewModelIsAuthorized = null;

        // 0x677 holds every view model bit except the nested avatar's; if none is set, no source
        // is reread and only the divider and icon branches can run.
        if ((dirtyFlags & 0x677L) != 0) {


                if ((dirtyFlags & 0x601L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isActive()
                            viewModelActive = viewModel.isActive();
                        }
                        // Registering at 0 moves the observer to the current view model's
                        // LiveData, so only its active value triggers updates; null leaves nothing
                        // observed.
                        updateLiveDataRegistration(0, viewModelActive);
                        // safeUnbox maps a missing view model or a null value to false.
                        viewModelActiveGet = ViewDataBinding.safeUnbox((viewModelActive != null) ? (java.lang.Boolean) viewModelActive.getValue() : null);
                }

                if ((dirtyFlags & 0x602L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.getHasWarning()
                            viewModelHasWarning = viewModel.getHasWarning();
                        }
                        androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelHasWarning);
                        // Unlike active, a null value stays null here and is handed to the avatar
                        // as is.
                        if (viewModelHasWarning != null) {
                            viewModelHasWarningGet = (java.lang.Boolean) viewModelHasWarning.getValue();
                        }
                }

                // Account name and user name are read together because the accountName view's
                // visibility depends on both: it is GONE when the account name equals the current
                // user name. For example, account name "jan" with flow value "jan" gives GONE. If
                // the flow then emits "Jan", bit 0x10 is set, this block reruns, and the result is
                // VISIBLE. A null account name always gives VISIBLE.
                if ((dirtyFlags & 0x610L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.getAccountName()
                            viewModelAccountName = viewModel.getAccountName();
                            // read viewModel.getUserName()
                            viewModelUserName = viewModel.getUserName();
                        }
                        androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 4, viewModelUserName);
                        if (viewModelUserName != null) {
                            viewModelUserNameGet = (java.lang.String) viewModelUserName.getValue();
                        }


                        // read (viewModel.getAccountName()).equals(viewModel.getUserName())
                        boolean viewModelAccountNameEqualsViewModelUserName = (((viewModelAccountName) != null) ? (viewModelAccountName.equals(viewModelUserNameGet)) : (false));
                    if((dirtyFlags & 0x610L) != 0) {
                        if(viewModelAccountNameEqualsViewModelUserName) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }


                        // read (viewModel.getAccountName()).equals(viewModel.getUserName())? View.GONE : View.VISIBLE
                        viewModelUserNameVisibility = ((viewModelAccountNameEqualsViewModelUserName) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }

                // The avatar URL flow uses field 2 and bit 0x4, unlike the order of the handler
                // methods above.
                if ((dirtyFlags & 0x604L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.getAvatarUrl()
                            viewModelAvatarUrl = viewModel.getAvatarUrl();
                        }
                        androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelAvatarUrl);
                        if (viewModelAvatarUrl != null) {
                            viewModelAvatarUrlGet = (java.lang.String) viewModelAvatarUrl.getValue();
                        }
                }

                if ((dirtyFlags & 0x620L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isPremium()
                            viewModelIsPremium = viewModel.isPremium();
                        }
                        androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 5, viewModelIsPremium);
                        if (viewModelIsPremium != null) {
                            viewModelIsPremiumGet = (java.lang.Boolean) viewModelIsPremium.getValue();
                        }
                }

                // Registered at field 6; the dialog binding observes the same isAuthorized
                // accessor separately for its enabled state.
                if ((dirtyFlags & 0x640L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isAuthorized()
                            viewModelIsAuthorized = viewModel.isAuthorized();
                        }
                        androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 6, viewModelIsAuthorized);
                        if (viewModelIsAuthorized != null) {
                            viewModelIsAuthorizedGet = (java.lang.Boolean) viewModelIsAuthorized.getValue();
                        }
                }
        }
        // The account name is a plain value, so its text is rewritten only for a new view model or
        // a full refresh. The 0x610 block always runs when either 0x600 bit is set, so
        // viewModelAccountName is filled here.
        if ((dirtyFlags & 0x600L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountName, viewModelAccountName);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            // The visibility from the name comparison goes to the accountName view, while userName
            // gets the flow's text.
            this.accountName.setVisibility(viewModelUserNameVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, viewModelUserNameGet);
        }
        if ((dirtyFlags & 0x480L) != 0) {

            // withDivider true shows the slot 5 view and false sets it to GONE; the dialog binding
            // passes false.
            this.mboundView5.setVisibility(((withDivider) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x500L) != 0) {

            // Same rule for the open-profile icon, gated by 0x100 or a full refresh.
            this.openProfileIcon.setVisibility(((withOpenProfileIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x604L) != 0) {

            // The avatar setters get nullable values directly, so a null view model passes null to
            // each of them.
            this.userAvatar.setAvatarImageUrl(viewModelAvatarUrlGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            this.userAvatar.setHasWarning(viewModelHasWarningGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            this.userAvatar.setIsAuthorized(viewModelIsAuthorizedGet);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            this.userAvatar.setIsPremium(viewModelIsPremiumGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // Gets the unboxed active flag, so a missing view model or a null value passes false
            // to setBold.
            cz.obrirel.auth.widget.ViewExtenstionsKt.setBold(this.userName, viewModelActiveGet);
        }
        // Flushes the avatar after all its setters ran, so its views update in this same pass.
        ViewDataBinding.executeBindingsOn(userAvatar);
    }
}
