/*
 * Binds the app preferences layout to its view model, view actions and system-bar insets. Setters
 * and observed changes set bits in mDirtyFlags and request a rebind; executeBindings later takes
 * those bits, recomputes only the affected values and pushes them to the views. Two sources are
 * observed: the insets StateFlow (local field 0) and the view model's isPinActivated LiveData
 * (local field 1). Nine click listeners, each tagged with a source id, all lead into
 * _internalCallbackOnClick, which forwards to the current view actions. Besides its initializer,
 * every access to mDirtyFlags happens inside synchronized (this).
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.generated.callback.OnClickListener;
import cz.obrirel.emailclient.preferences.view.IAppPreferencesViewActions;

/**
 * Implements the click-callback listener so the nine listeners built in the constructor can call
 * back into _internalCallbackOnClick.
 */
public class FragmentAppPreferencesBindingImpl extends FragmentAppPreferencesBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView10;
    @NonNull
    private final TextView mboundView9;
    @Nullable
    private final android.view.View.OnClickListener mCallback49;
    @Nullable
    private final android.view.View.OnClickListener mCallback47;
    @Nullable
    private final android.view.View.OnClickListener mCallback45;
    @Nullable
    private final android.view.View.OnClickListener mCallback52;
    @Nullable
    private final android.view.View.OnClickListener mCallback50;
    @Nullable
    private final android.view.View.OnClickListener mCallback48;
    @Nullable
    private final android.view.View.OnClickListener mCallback46;
    @Nullable
    private final android.view.View.OnClickListener mCallback44;
    @Nullable
    private final android.view.View.OnClickListener mCallback51;
    // bit set of bindings that still have to be re-evaluated
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts; sViewsWithIds gives slots 13 and 14 to the scroll view
        // and account list, which are found by id rather than by binding tag.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 13);
        sViewsWithIds.put(R.id.accountList, 14);
    }


    /**
     * mapBindings walks root and fills a 15-slot array (indices 0 to 14) that the private
     * constructor unpacks into fields.
     */
    public FragmentAppPreferencesBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                             @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FragmentAppPreferencesBindingImpl(DataBindingComponent bindingComponent,
                                              View root,
                                              Object[] bindings) {
        // The 2 is the number of observable fields watched (insets flow and isPinActivated). The
        // array indices follow the layout: for example, slot 1 is the toolbar, slot 9 the version
        // text and slot 10 the row whose visibility follows isDebug.
        super(bindingComponent, root, 2
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[11]
                , (android.widget.Button) bindings[12]
                , (android.widget.Button) bindings[6]
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[3]
                , (cz.obrirel.emailclient.widget.ObservableScrollView) bindings[13]
                , (android.widget.Button) bindings[7]
                , (android.widget.Button) bindings[2]
                , (androidx.appcompat.widget.Toolbar) bindings[1]
                , (android.widget.Button) bindings[8]
        );
        // Sets each view's tag back to null, since the binding already holds the views it located
        // through those tags.
        this.changePinSettings.setTag(null);
        this.developerSendEmail.setTag(null);
        this.developerSendEmailMultiple.setTag(null);
        this.disablePin.setTag(null);
        this.enablePinSettings.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.notificationSettings.setTag(null);
        this.termsAndConditions.setTag(null);
        this.themeSettings.setTag(null);
        this.toolbar.setTag(null);
        this.userDataPolicy.setTag(null);
        // Records this binding on the root so a later bind or lookup on the same view finds it.
        setRootTag(root);
        // listeners
        mCallback49 = new OnClickListener(this, 6);
        // Each listener's number is the sourceId that _internalCallbackOnClick switches on: 1
        // theme, 2 notifications, 3 enable PIN, 4 change PIN, 5 disable PIN, 6 terms, 7 data
        // policy, 8 one test email, 9 five test emails.
        mCallback47 = new OnClickListener(this, 4);
        mCallback45 = new OnClickListener(this, 2);
        mCallback52 = new OnClickListener(this, 9);
        mCallback50 = new OnClickListener(this, 7);
        mCallback48 = new OnClickListener(this, 5);
        mCallback46 = new OnClickListener(this, 3);
        mCallback44 = new OnClickListener(this, 1);
        mCallback51 = new OnClickListener(this, 8);
        // Starts with every binding pending, so the first executeBindings fills all views and sets
        // the listeners.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x20 rather than ORing them in, because every block in
     * executeBindings tests that bit. Bit legend: 0x1 insets flow emitted, 0x2 isPinActivated
     * changed, 0x4 systemBarInsets set, 0x8 viewActions set, 0x10 viewModel set, 0x20 full rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Before the first executeBindings, mDirtyFlags is nonzero (initially -1, then 0x20), so this
     * reports true until the views have been bound once.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its BR id to the matching typed setter and returns false for an id this
     * layout does not declare, leaving everything unchanged. A value of the wrong type fails the
     * cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
        } else if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.preferences.view.IAppPreferencesViewActions) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.preferences.viewmodel.IAppPreferencesViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSystemBarInsets(@Nullable cz.obrirel.emailclient.SystemBarsWindowInsets SystemBarInsets) {
        this.mSystemBarInsets = SystemBarInsets;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }

    /**
     * Bit 0x8 is set, but no block in executeBindings tests it: click handlers read mViewActions
     * when the click happens, so a new value applies from the next click.
     */
    @Override
    public void setViewActions(@Nullable cz.obrirel.emailclient.preferences.view.IAppPreferencesViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }

    /**
     * Bit 0x10 reruns both view-model blocks: the isPinActivated registration and the plain reads
     * of the theme, version and debug values.
     */
    @Override
    public void setViewModel(@Nullable cz.obrirel.emailclient.preferences.viewmodel.IAppPreferencesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Called when an observed source reports a change; the id matches the registration index used
     * in executeBindings. Returning true asks for a rebind, and an unknown id returns false and is
     * ignored.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSystemBarInsetsInsetsFlow((kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets>) object, fieldId);
            case 1:
                return onChangeViewModelIsPinActivated((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSystemBarInsetsInsetsFlow(kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> SystemBarInsetsInsetsFlow, int fieldId) {
        // Only a whole-object change (BR._all) counts; flag 0x1 lies inside mask 0x25, so only the
        // insets block reruns.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsPinActivated(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsPinActivated, int fieldId) {
        // The same rule applies to the LiveData; flag 0x2 lies inside mask 0x32, so only the
        // PIN-dependent views are recomputed.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Takes and clears the pending bits in one locked step; a change arriving during this pass
        // sets fresh bits and requests another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelShowThemePreferences = false;
        java.lang.String viewModelAppVersion = null;
        int insetsFlowValueTop = 0;
        boolean viewModelIsDebug = false;
        int changePinSettingsVisibility = 0;
        boolean viewModelIsPinActivatedGetValue = false;
        int developerOptionsVisibility = 0;
        int enablePinSettingsVisibility = 0;
        boolean viewModelIsPinActivatedGetValueInvert = false;
        androidx.core.graphics.Insets insetsFlowValue = null;
        int themeSettingsVisibility = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsPinActivated = null;
        java.lang.Boolean viewModelIsPinActivatedValue = null;
        kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> insetsFlow = null;
        // The fields are read once into locals, so the whole pass uses one view model and one
        // insets holder.
        cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        cz.obrirel.emailclient.preferences.viewmodel.IAppPreferencesViewModel viewModel = mViewModel;

        // Mask 0x25 means a full rebind, a new insets holder or a flow emission. A null holder,
        // flow or value leaves the top inset at 0.
        if ((dirtyFlags & 0x25L) != 0) {



            if (systemBarInsets != null) {
                // read systemBarInsets.insetsFlow
                insetsFlow = systemBarInsets.getInsetsFlow();
            }
            // Runs even when insetsFlow is null, so switching holders drops the observer on the
            // old flow and observes the new one.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, insetsFlow);


            if (insetsFlow != null) {
                // read systemBarInsets.insetsFlow.value
                insetsFlowValue = insetsFlow.getValue();
            }


            if (insetsFlowValue != null) {
                // read systemBarInsets.insetsFlow.value.top
                insetsFlowValueTop = insetsFlowValue.top;
            }
        }
        // Mask 0x32 means a full rebind, a new view model or an isPinActivated change. safeUnbox
        // turns a null or absent value into false, so with no view model the change-PIN button is
        // gone, enable-PIN is shown and disable-PIN is disabled.
        if ((dirtyFlags & 0x32L) != 0) {



            if (viewModel != null) {
                // read viewModel.isPinActivated
                viewModelIsPinActivated = viewModel.isPinActivated();
            }
            // Re-registers on the view model's current LiveData so that its later values reach
            // onFieldChange as local field 1.
            updateLiveDataRegistration(1, viewModelIsPinActivated);


            if (viewModelIsPinActivated != null) {
                // read viewModel.isPinActivated.value
                viewModelIsPinActivatedValue = viewModelIsPinActivated.getValue();
            }


            // read viewModel.isPinActivated.value.booleanValue()
            viewModelIsPinActivatedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsPinActivatedValue);


            // read !viewModel.isPinActivated.value.booleanValue()
            viewModelIsPinActivatedGetValueInvert = !(viewModelIsPinActivatedGetValue);
            if ((dirtyFlags & 0x32L) != 0) {


                dirtyFlags |= ((viewModelIsPinActivatedGetValue) ? 0x2000L : 0x1000L);
            }
            if ((dirtyFlags & 0x32L) != 0) {


                dirtyFlags |= ((viewModelIsPinActivatedGetValueInvert) ? 0x80L : 0x40L);
            }
            // read viewModelIsPinActivatedGetValue ? View.VISIBLE : View.GONE
            changePinSettingsVisibility = ((viewModelIsPinActivatedGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read viewModelIsPinActivatedGetValueInvert ? View.VISIBLE : View.GONE
            enablePinSettingsVisibility = ((viewModelIsPinActivatedGetValueInvert) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x30 means a full rebind or a new view model. These three properties are read
        // without being observed, so later changes to them appear only after setViewModel or
        // invalidateAll.
        if ((dirtyFlags & 0x30L) != 0) {



            if (viewModel != null) {
                // read viewModel.showThemePreferences
                viewModelShowThemePreferences = viewModel.getShowThemePreferences();
            }


            if (viewModel != null) {
                // read viewModel.AppVersion
                viewModelAppVersion = viewModel.getAppVersion();
            }


            if (viewModel != null) {
                // read viewModel.isDebug
                viewModelIsDebug = viewModel.isDebug();
            }
            if ((dirtyFlags & 0x30L) != 0) {


                dirtyFlags |= ((viewModelShowThemePreferences) ? 0x200L : 0x100L);
            }
            if ((dirtyFlags & 0x30L) != 0) {


                dirtyFlags |= ((viewModelIsDebug) ? 0x800L : 0x400L);
            }
            // read viewModelShowThemePreferences ? View.VISIBLE : View.GONE
            themeSettingsVisibility = ((viewModelShowThemePreferences) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read viewModelIsDebug ? View.VISIBLE : View.GONE
            developerOptionsVisibility = ((viewModelIsDebug) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners and the toolbar icon tint depend on no variable, so they are applied only on a
        // full rebind.
        if ((dirtyFlags & 0x20L) != 0) {

            this.changePinSettings.setOnClickListener(mCallback47);
            this.developerSendEmail.setOnClickListener(mCallback51);
            this.developerSendEmailMultiple.setOnClickListener(mCallback52);
            this.disablePin.setOnClickListener(mCallback48);
            this.enablePinSettings.setOnClickListener(mCallback46);
            this.notificationSettings.setOnClickListener(mCallback45);
            this.termsAndConditions.setOnClickListener(mCallback49);
            this.themeSettings.setOnClickListener(mCallback44);
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setNavigationIconTintAttr(this.toolbar, R.attr.toolbarIconTint);
            this.userDataPolicy.setOnClickListener(mCallback50);
        }
        // Example: isPinActivated true makes change-PIN visible, enable-PIN gone and disable-PIN
        // enabled; false gives the reverse.
        if ((dirtyFlags & 0x32L) != 0) {

            this.changePinSettings.setVisibility(changePinSettingsVisibility);
            this.disablePin.setEnabled(viewModelIsPinActivatedGetValue);
            this.enablePinSettings.setVisibility(enablePinSettingsVisibility);
        }
        // The isDebug flag shows or removes the row in slot 10, and the app version string goes to
        // the text view in slot 9.
        if ((dirtyFlags & 0x30L) != 0) {

            this.mboundView10.setVisibility(developerOptionsVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, viewModelAppVersion);
            this.themeSettings.setVisibility(themeSettingsVisibility);
        }
        // Example: a top inset of 48 passes 48 to setTopInsetOffset on the toolbar; with no insets
        // it passes 0.
        if ((dirtyFlags & 0x25L) != 0) {

            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTopInsetOffset(this.toolbar, insetsFlowValueTop);
        }
    }

    /**
     * Dispatches a click by the listener's source id. Each case reads mViewActions once, so the
     * null check and the call see the same object; a null value makes the click do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 2: {
                // localize variables for thread safety
                IAppPreferencesViewActions viewActions = mViewActions;
                boolean viewActionsJavaLangObjectNull = false;



                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {


                    viewActions.showNotificationPreferences();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                IAppPreferencesViewActions viewActions = mViewActions;
                boolean viewActionsJavaLangObjectNull = false;



                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {


                    viewActions.openUserDataPolicy();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                IAppPreferencesViewActions viewActions = mViewActions;
                boolean viewActionsJavaLangObjectNull = false;



                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {


                    viewActions.enablePinSettings();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                IAppPreferencesViewActions viewActions = mViewActions;
                boolean viewActionsJavaLangObjectNull = false;



                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {


                    viewActions.disablePinSettings();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                IAppPreferencesViewActions viewActions = mViewActions;
                boolean viewActionsJavaLangObjectNull = false;



                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {


                    viewActions.showThemePreferences();
                }
                break;
            }
            // Both developer buttons call sendTestEmails, with a count of 5 here and 1 in case 8.
            case 9: {
                // localize variables for thread safety
                IAppPreferencesViewActions viewActions = mViewActions;
                boolean viewActionsJavaLangObjectNull = false;



                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {


                    viewActions.sendTestEmails(5);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                IAppPreferencesViewActions viewActions = mViewActions;
                boolean viewActionsJavaLangObjectNull = false;



                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {


                    viewActions.openTermsAndConditions();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                IAppPreferencesViewActions viewActions = mViewActions;
                boolean viewActionsJavaLangObjectNull = false;



                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {


                    viewActions.changePinSettings();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                IAppPreferencesViewActions viewActions = mViewActions;
                boolean viewActionsJavaLangObjectNull = false;



                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {


                    viewActions.sendTestEmails(1);
                }
                break;
            }
        }
    }
}
