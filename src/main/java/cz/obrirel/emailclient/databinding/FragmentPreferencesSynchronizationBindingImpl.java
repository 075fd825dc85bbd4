/*
 * Keeps the synchronization screen in step with its view model and the system bar insets. Setters
 * and the insets flow listener set bits in mDirtyFlags; executeBindings takes and clears those
 * bits, then refreshes only what changed. The view model supplies a title and a message, whose
 * visibility depends on whether the text is empty, and the toolbar subtitle. The insets set the
 * toolbar's top offset. The toolbar icon tint attribute is applied on a full invalidation only.
 * The radio buttons and the other labels get no values here.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.preferences.viewmodel.ISyncPreferenceViewModel;

public class FragmentPreferencesSynchronizationBindingImpl extends FragmentPreferencesSynchronizationBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Ten views are found by id, at slots 4 to 13; slots 0 to 3 hold the root, the toolbar and the
    // two private text views that the constructor reads.
    sViewsWithIds.put(R.id.scrollView, 4);
    sViewsWithIds.put(R.id.preferenceSyncCheckboxes, 5);
    sViewsWithIds.put(R.id.preferenceSyncNever, 6);
    sViewsWithIds.put(R.id.preferenceSync10, 7);
    sViewsWithIds.put(R.id.preferenceSync15, 8);
    sViewsWithIds.put(R.id.preferenceSync30, 9);
    sViewsWithIds.put(R.id.preferenceSync60, 10);
    sViewsWithIds.put(R.id.preferenceSyncGcmHeader, 11);
    sViewsWithIds.put(R.id.preferenceSyncGcm, 12);
    sViewsWithIds.put(R.id.preferenceLastSyncTime, 13);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Slot 2; shows serviceKillingTitle, and its visibility follows whether that text is empty.
   */
  @NonNull
  private final TextView mboundView2;

  /**
   * Slot 3; does the same for serviceKillingMessage.
   */
  @NonNull
  private final TextView mboundView3;

  /**
   * Bits: 0x1 is the insets flow value, 0x2 the insets object, 0x4 the view model and 0x8 a full
   * refresh. Every bit is set until the constructor's invalidateAll leaves only 0x8.
   */
  private long mDirtyFlags = -1L;

  @SuppressWarnings({"unchecked", "RestrictTo"})
  public FragmentPreferencesSynchronizationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 14 slots, indexed 0 to 13, cover the root and every view the binding reaches.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private FragmentPreferencesSynchronizationBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[13]
        , (android.widget.RadioButton) bindings[7]
        , (android.widget.RadioButton) bindings[8]
        , (android.widget.RadioButton) bindings[9]
        , (android.widget.RadioButton) bindings[10]
        , (android.widget.RadioGroup) bindings[5]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[11]
        , (android.widget.RadioButton) bindings[6]
        , (cz.obrirel.emailclient.widget.ObservableScrollView) bindings[4]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    // Clears the mapping tags from the views the binding writes to; setRootTag links the root view
    // to this binding.
    this.toolbar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning drops any earlier bits; 0x8 alone still reaches every branch because it is
        // part of the 0xb, 0xc and 0x8 masks.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // False means this layout has no variable with that id; a value of the wrong type throws
    // ClassCastException at the cast.
    boolean variableSet = true;
    if (BR.systemBarInsets == variableId) {
      setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((cz.obrirel.emailclient.preferences.viewmodel.ISyncPreferenceViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable ISyncPreferenceViewModel ViewModel) {
    // The field is stored before the bit is set, so the pass that requestRebind schedules reads
    // the new view model. notifyPropertyChanged informs listeners of the binding's own bindable
    // property.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setSystemBarInsets(@Nullable SystemBarsWindowInsets SystemBarInsets) {
    this.mSystemBarInsets = SystemBarInsets;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.systemBarInsets);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeSystemBarInsetsInsetsFlow((kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSystemBarInsetsInsetsFlow(kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> SystemBarInsetsInsetsFlow, int fieldId) {
    // Only a whole-value change of the flow sets bit 0x1; returning true makes the base binding
    // request a rebind.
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
    // Copying and clearing under the lock means a setter that runs mid-pass sets new bits and
    // triggers another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelServiceKillingMessage = null;
    cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
    int systemBarInsetsInsetsFlowValueGetTop = 0;
    boolean viewModelServiceKillingMessageIsEmpty = false;
    java.lang.String viewModelServiceKillingTitle = null;
    androidx.core.graphics.Insets systemBarInsetsInsetsFlowValue = null;
    cz.obrirel.emailclient.preferences.viewmodel.ISyncPreferenceViewModel viewModel = mViewModel;
    int viewModelServiceKillingTitleIsEmptyAndroidAttrToolbarIconTintToolbarPreferencesSynchronizationKotlinUnitR = 0;
    boolean viewModelServiceKillingTitleIsEmpty = false;
    java.lang.String viewModelAccountName = null;

    // Mask 0xb is 0x1, 0x2 and 0x8, so the insets are read again when their value, the holder or
    // everything changed.
    long dirtyFlagsAny00 = dirtyFlags & 0xbL;
    if (dirtyFlagsAny00 != 0) {
        // Looked up again on each pass; updateStateFlowRegistration then moves the local field 0
        // listener to this flow, or drops it when the flow is null.
        kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> systemBarInsetsInsetsFlow = null;

        // read systemBarInsets.insetsFlow
        if (systemBarInsets != null) {
            systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
        }
        // track state flow object
        androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, systemBarInsetsInsetsFlow);

        // read systemBarInsets.insetsFlow.getValue()
        if (systemBarInsetsInsetsFlow != null) {
            // With insets whose top is 63, the toolbar offset becomes 63.
            systemBarInsetsInsetsFlowValue = systemBarInsetsInsetsFlow.getValue();
        }
        // top inset, 0 when no insets are known
        systemBarInsetsInsetsFlowValueGetTop = ((systemBarInsetsInsetsFlowValue) != (null)) ? (systemBarInsetsInsetsFlowValue.top) : (0);
    }
    // Mask 0xc is 0x4 and 0x8; a null view model leaves the account name and both texts null.
    if ((dirtyFlags & 0xcL) != 0) {

        // read viewModel.serviceKillingTitle
        // read viewModel.serviceKillingTitle.isEmpty()
        viewModelServiceKillingTitle = (((viewModel) != null) ? (viewModel.getServiceKillingTitle()) : (null));
        // The next step negates this value, so the variable ends up true when the title has text.
        // For example, an empty title gives isEmpty true, stored false, and false is passed to
        // setVisible.
        viewModelServiceKillingTitleIsEmpty = ((viewModelServiceKillingTitle) == (null)) ? (false) : (viewModelServiceKillingTitle.isEmpty());
        // read !viewModel.serviceKillingTitle.isEmpty()
        viewModelServiceKillingTitleIsEmpty = !viewModelServiceKillingTitleIsEmpty;
        // read viewModel.serviceKillingMessage
        // read viewModel.serviceKillingMessage.isEmpty()
        viewModelServiceKillingMessage = (((viewModel) != null) ? (viewModel.getServiceKillingMessage()) : (null));
        // The same applies here: a message of "Sync" gives isEmpty false, stored true, so true is
        // passed to setVisible.
        viewModelServiceKillingMessageIsEmpty = ((viewModelServiceKillingMessage) == (null)) ? (false) : (viewModelServiceKillingMessage.isEmpty());
        // read !viewModel.serviceKillingMessage.isEmpty()
        viewModelServiceKillingMessageIsEmpty = !viewModelServiceKillingMessageIsEmpty;
        // read viewModel.accountName
        viewModelAccountName = (((viewModel) != null) ? (viewModel.getAccountName()) : (null));
    }
    if ((dirtyFlags & 0x8L) != 0) {

        // read ?attr/toolbarIconTint
        viewModelServiceKillingTitleIsEmptyAndroidAttrToolbarIconTintToolbarPreferencesSynchronizationKotlinUnitR = R.attr.toolbarIconTint;
    }
    if ((dirtyFlags & 0xcL) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelServiceKillingTitle);
        cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.mboundView2, viewModelServiceKillingTitleIsEmpty);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelServiceKillingMessage);
        cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.mboundView3, viewModelServiceKillingMessageIsEmpty);
        this.toolbar.setSubtitle(viewModelAccountName);
    }
    // Bit 0x8 is set only by invalidateAll, so the tint attribute is applied again only on the
    // first pass and on full refreshes.
    if ((dirtyFlags & 0x8L) != 0) {

        cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setNavigationIconTintAttr(this.toolbar, viewModelServiceKillingTitleIsEmptyAndroidAttrToolbarIconTintToolbarPreferencesSynchronizationKotlinUnitR);
    }
    if (dirtyFlagsAny00 != 0) {

        cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTopInsetOffset(this.toolbar, systemBarInsetsInsetsFlowValueGetTop);
    }
  }
}
