/*
 * Keeps the themes preference screen in step with its view model and window insets, and turns taps
 * on the eight theme views into setTheme calls. Setters and observed changes only set bits in
 * mDirtyFlags and request a rebind; executeBindings later takes and clears those bits and updates
 * only the views whose inputs changed. Three observed values are registered as local fields 0 to
 * 2, so their changes arrive through onFieldChange. Click listeners are created once and routed by
 * id through _internalCallbackOnClick to whichever view model is current when the tap happens.
 */
package cz.obrirel.emailclient.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;

/**
 * Implementing the listener callback lets every click listener created in the constructor report
 * back here with its own id.
 */
public class FragmentPreferencesThemesBindingImpl extends FragmentPreferencesThemesBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only scrollView is located by its id and placed at index 11 of the bindings array; the
        // other views are found through their binding tags, which is why only they have their tags
        // cleared in the constructor.
        sViewsWithIds.put(R.id.scrollView, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public FragmentPreferencesThemesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 12-slot array, indices 0 to 11, from the inflated hierarchy before
        // the private constructor unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentPreferencesThemesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, matching the three cases in onFieldChange;
        // the array indices decide which view lands in which field, for example index 8 becomes
        // themeBlue and index 1 the toolbar.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (cz.obrirel.emailclient.widget.ObservableScrollView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.followSystemThemeCheckbox.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.themeBlue.setTag(null);
        this.themeDark.setTag(null);
        this.themeDefault.setTag(null);
        this.themeGreen.setTag(null);
        this.themeLight.setTag(null);
        this.themeOrange.setTag(null);
        this.themePurple.setTag(null);
        this.themeRed.setTag(null);
        this.toolbar.setTag(null);
        // Tags used to locate the views are cleared above so they do not linger on the views; the
        // root then receives this binding's own tag so the binding can later be found from the
        // root view.
        setRootTag(root);
        // listeners
        mCallback17 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 6);
        mCallback15 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 4);
        mCallback13 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 2);
        mCallback19 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 8);
        mCallback16 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 5);
        mCallback14 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 3);
        mCallback12 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 1);
        mCallback18 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 7);
        // Schedules the first full binding pass so every view receives its initial state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 alone is enough for a full pass because every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits set by observed-value changes that
            // have not yet been bound.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids fall through and return false, so the caller can tell that the variable does
        // not belong to this layout.
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSystemBarInsets(@Nullable cz.obrirel.emailclient.SystemBarsWindowInsets SystemBarInsets) {
        this.mSystemBarInsets = SystemBarInsets;
        synchronized(this) {
            // Marks only the insets bit, so the next pass rereads the insets flow and toolbar
            // offset but leaves the theme views alone: 0x8 is inside mask 0x29 but not inside
            // 0x36.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        // The rebind is deferred; the views change only when executeBindings runs.
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is inside every view-model mask (0x32, 0x34 and 0x36), so replacing the view
            // model refreshes both the selected theme and the switch and re-registers both
            // observables.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the index passed to updateRegistration or
        // updateStateFlowRegistration in executeBindings; returning true tells the base class that
        // the binding became dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeSystemBarInsetsInsetsFlow((kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets>) object, fieldId);
            case 1 :
                return onChangeViewModelSelectedTheme((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelFollowSystemTheme((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSystemBarInsetsInsetsFlow(kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> SystemBarInsetsInsetsFlow, int fieldId) {
        // Only whole-object changes (BR._all) matter here; any other field id is ignored and
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectedTheme(androidx.databinding.ObservableInt ViewModelSelectedTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFollowSystemTheme(androidx.databinding.ObservableBoolean ViewModelFollowSystemTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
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
            // Copying and zeroing under the lock means a change that arrives while the views are
            // being updated sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading each variable once keeps the whole pass consistent even if a setter runs
        // concurrently.
        cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        int viewModelSelectedThemeGet = 0;
        int topInt = 0;
        boolean viewModelFollowSystemThemeGet = false;
        androidx.databinding.ObservableBoolean viewModelFollowSystemTheme = null;
        androidx.databinding.ObservableInt viewModelSelectedTheme = null;
        int androidAttrToolbarIconTint = 0;
        androidx.core.graphics.Insets systemBarInsetsInsetsFlowValue = null;
        boolean viewModelSelectedThemeGetInt2 = false;
        boolean viewModelSelectedThemeGetInt5 = false;
        boolean viewModelSelectedThemeGetInt0 = false;
        boolean viewModelSelectedThemeGetInt1 = false;
        boolean viewModelSelectedThemeGetInt6 = false;
        boolean viewModelSelectedThemeGetInt7 = false;
        cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel viewModel = mViewModel;
        boolean viewModelSelectedThemeGetInt3 = false;
        boolean viewModelSelectedThemeGetInt4 = false;
        kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> systemBarInsetsInsetsFlow = null;

        // 0x29 covers the insets flow value, the insets object and a full pass; for example
        // setSystemBarInsets sets 0x8, and 0x8 & 0x29 is nonzero, so this block runs.
        if ((dirtyFlags & 0x29L) != 0) {



                if (systemBarInsets != null) {
                    // read systemBarInsets.insetsFlow
                    systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
                }
                // Registers the current flow as local field 0 so new inset values reach
                // onFieldChange; passing null drops any earlier registration.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, systemBarInsetsInsetsFlow);


                if (systemBarInsetsInsetsFlow != null) {
                    // read systemBarInsets.insetsFlow.getValue()
                    systemBarInsetsInsetsFlowValue = systemBarInsetsInsetsFlow.getValue();
                }

                // With no insets object, no flow or no current value, topInt stays 0 and the
                // toolbar gets no top offset.
                if (systemBarInsetsInsetsFlowValue != null) {
                    // read systemBarInsets.insetsFlow.getValue().top
                    topInt = systemBarInsetsInsetsFlowValue.top;
                }
        }
        if ((dirtyFlags & 0x36L) != 0) {



                // 0x32 is the view model, the selected theme or a full pass; 0x34 below is the
                // same with the follow-system flag in place of the theme.
                if ((dirtyFlags & 0x32L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.selectedTheme
                            viewModelSelectedTheme = viewModel.getSelectedTheme();
                        }
                        // Re-registering local field 1 on each pass makes a replaced ObservableInt
                        // the one being observed, instead of the old instance.
                        updateRegistration(1, viewModelSelectedTheme);


                        // If the view model or its theme is null the value stays 0, so
                        // themeDefault ends up selected. At most one of the comparisons below is
                        // true, and a value outside 0 to 7 leaves every theme view unselected.
                        if (viewModelSelectedTheme != null) {
                            // read viewModel.selectedTheme.get()
                            viewModelSelectedThemeGet = viewModelSelectedTheme.get();
                        }


                        // read viewModel.selectedTheme.get() == 2
                        viewModelSelectedThemeGetInt2 = (viewModelSelectedThemeGet) == (2);
                        // read viewModel.selectedTheme.get() == 5
                        viewModelSelectedThemeGetInt5 = (viewModelSelectedThemeGet) == (5);
                        // read viewModel.selectedTheme.get() == 0
                        viewModelSelectedThemeGetInt0 = (viewModelSelectedThemeGet) == (0);
                        // read viewModel.selectedTheme.get() == 1
                        viewModelSelectedThemeGetInt1 = (viewModelSelectedThemeGet) == (1);
                        // read viewModel.selectedTheme.get() == 6
                        viewModelSelectedThemeGetInt6 = (viewModelSelectedThemeGet) == (6);
                        // read viewModel.selectedTheme.get() == 7
                        viewModelSelectedThemeGetInt7 = (viewModelSelectedThemeGet) == (7);
                        // read viewModel.selectedTheme.get() == 3
                        viewModelSelectedThemeGetInt3 = (viewModelSelectedThemeGet) == (3);
                        // read viewModel.selectedTheme.get() == 4
                        viewModelSelectedThemeGetInt4 = (viewModelSelectedThemeGet) == (4);
                }
                // A null view model or flag leaves the value false, so the switch is shown
                // unchecked; local field 2 is re-registered here the same way as field 1.
                if ((dirtyFlags & 0x34L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.followSystemTheme
                            viewModelFollowSystemTheme = viewModel.getFollowSystemTheme();
                        }
                        updateRegistration(2, viewModelFollowSystemTheme);


                        if (viewModelFollowSystemTheme != null) {
                            // read viewModel.followSystemTheme.get()
                            viewModelFollowSystemThemeGet = viewModelFollowSystemTheme.get();
                        }
                }
        }
        // The attribute id is constant, so it is applied only on a full pass.
        if ((dirtyFlags & 0x20L) != 0) {

                // read ?attr/toolbarIconTint
                androidAttrToolbarIconTint = R.attr.toolbarIconTint;
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // Pushes the flag into the switch whenever the flag or the view model changes.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.followSystemThemeCheckbox, viewModelFollowSystemThemeGet);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The listeners never change, so they are attached only on a full pass; they read
            // mViewModel at tap time, so a later setViewModel needs no reattaching.
            this.themeBlue.setOnClickListener(mCallback18);
            this.themeDark.setOnClickListener(mCallback14);
            this.themeDefault.setOnClickListener(mCallback12);
            this.themeGreen.setOnClickListener(mCallback17);
            this.themeLight.setOnClickListener(mCallback13);
            this.themeOrange.setOnClickListener(mCallback16);
            this.themePurple.setOnClickListener(mCallback19);
            this.themeRed.setOnClickListener(mCallback15);
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setNavigationIconTintAttr(this.toolbar, androidAttrToolbarIconTint);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Selection pairs with the click ids: themeBlue is selected for 5, the value its
            // listener (id 7) passes to setTheme. A tap updates the ObservableInt, onFieldChange
            // sets bit 0x2, and the next pass reselects the tapped view.
            this.themeBlue.setSelected(viewModelSelectedThemeGetInt5);
            this.themeDark.setSelected(viewModelSelectedThemeGetInt1);
            this.themeDefault.setSelected(viewModelSelectedThemeGetInt0);
            this.themeGreen.setSelected(viewModelSelectedThemeGetInt4);
            this.themeLight.setSelected(viewModelSelectedThemeGetInt7);
            this.themeOrange.setSelected(viewModelSelectedThemeGetInt3);
            this.themePurple.setSelected(viewModelSelectedThemeGetInt6);
            this.themeRed.setSelected(viewModelSelectedThemeGetInt2);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // Runs when the inset bits or a full pass are set, using topInt computed in the first
            // block.
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTopInsetOffset(this.toolbar, topInt);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor: 1 gives theme 0, 2 gives
        // 7, 3 gives 1, 4 gives 2, 5 gives 3, 6 gives 4, 7 gives 5 and 8 gives 6.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel viewModel = mViewModel;

                // Taps made while no view model is set are dropped.
                if (viewModel != null) {
                    viewModel.setTheme(0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    viewModel.setTheme(7);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    viewModel.setTheme(1);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    viewModel.setTheme(2);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    viewModel.setTheme(3);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel
                cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    viewModel.setTheme(4);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel
                cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    viewModel.setTheme(5);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel
                cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    viewModel.setTheme(6);
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): systemBarInsets.insetsFlow
        flag 1 (0x2L): viewModel.selectedTheme
        flag 2 (0x4L): viewModel.followSystemTheme
        flag 3 (0x8L): systemBarInsets
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
