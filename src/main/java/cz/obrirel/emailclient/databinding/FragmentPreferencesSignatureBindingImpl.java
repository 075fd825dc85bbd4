/*
 * Keeps the signature screen's views in step with its view model and the system bar insets. Each
 * setter, and the listener on the insets StateFlow, sets one bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes and clears those bits under the object lock, then refreshes
 * only the views whose inputs changed. The view model fills the switch, the signature text and the
 * toolbar subtitle, and the insets set the toolbar's top offset.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.preferences.viewmodel.ISignaturePreferenceViewModel;

public class FragmentPreferencesSignatureBindingImpl extends FragmentPreferencesSignatureBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Tells mapBindings to put the view with id scrollView in slot 4; the constructor reads the
    // root, toolbar, input and switch from slots 0 to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scrollView, 4);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Bits: 0x1 is the insets flow value, 0x2 the insets object, 0x4 the view model and 0x8 a full
   * refresh. Every bit starts set, until the constructor's invalidateAll leaves only 0x8.
   */
  private long mDirtyFlags = -1L;

  @SuppressWarnings({"unchecked", "RestrictTo"})
  public FragmentPreferencesSignatureBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentPreferencesSignatureBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (androidx.appcompat.widget.SwitchCompat) bindings[3]
        , (com.google.android.material.textfield.TextInputEditText) bindings[2]
        , (cz.obrirel.emailclient.widget.ObservableScrollView) bindings[4]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tags that the view mapping relied on; setRootTag then links the root view to this
    // binding.
    this.mboundView0.setTag(null);
    this.preferenceSignatureCheckbox.setTag(null);
    this.preferenceSignatureInput.setTag(null);
    this.toolbar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so earlier bits are dropped; 0x8 alone is enough because it
        // belongs to the 0xb, 0xc and 0x8 masks.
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
    // Returns false for ids this layout does not declare and leaves the binding unchanged; a value
    // of the wrong type fails the cast with ClassCastException.
    boolean variableSet = true;
    if (BR.systemBarInsets == variableId) {
      setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((cz.obrirel.emailclient.preferences.viewmodel.ISignaturePreferenceViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable ISignaturePreferenceViewModel ViewModel) {
    // The field is stored before the bit is set, so the pass that requestRebind schedules reads
    // the new view model.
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
    // Only a whole-value change marks bit 0x1; returning true tells the base binding that a rebind
    // is needed.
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
    // The flags are copied and cleared under the lock, so a setter that runs during this pass sets
    // fresh bits and causes another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelSignatureSignature = null;
    cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
    boolean viewModelSignatureEnabled = false;
    int systemBarInsetsInsetsFlowValueGetTop = 0;
    cz.obrirel.emailclient.preferences.viewmodel.ISignaturePreferenceViewModel viewModel = mViewModel;
    java.lang.String viewModelAccountName = null;
    androidx.core.graphics.Insets systemBarInsetsInsetsFlowValue = null;
    int viewModelSignatureEnabledAndroidAttrToolbarIconTintToolbarPreferencesSignatureKotlinUnitR = 0;
    cz.obrirel.emailclient.preferences.data.Signature viewModelSignature = null;

    // Mask 0xb joins bits 0x1, 0x2 and 0x8, so the insets are read again when their value, the
    // insets object or everything changed.
    long dirtyFlagsAny00 = dirtyFlags & 0xbL;
    if (dirtyFlagsAny00 != 0) {
      // The flow is looked up on each pass and passed to updateStateFlowRegistration, which moves
      // the listener for local field 0 to it, or drops the listener when it is null.
      kotlinx.coroutines.flow.MutableStateFlow<androidx.core.graphics.Insets> systemBarInsetsInsetsFlow = null;

      // read systemBarInsets.insetsFlow
      if (systemBarInsets != null) {
        systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
      }
      // track state flow object
      androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, systemBarInsetsInsetsFlow);

      // read systemBarInsets.insetsFlow.getValue()
      if (systemBarInsetsInsetsFlow != null) {
        // With insets whose top is 63, the toolbar's top offset becomes 63.
        systemBarInsetsInsetsFlowValue = systemBarInsetsInsetsFlow.getValue();
      }
      // top inset, 0 when no insets are known
      systemBarInsetsInsetsFlowValueGetTop = ((systemBarInsetsInsetsFlowValue) != (null)) ? (systemBarInsetsInsetsFlowValue.top) : (0);
    }
    // Mask 0xc joins bits 0x4 and 0x8; a null view model or signature gives a null subtitle and
    // text and an unchecked switch.
    if ((dirtyFlags & 0xcL) != 0) {

        // read viewModel.accountName
        viewModelAccountName = (((viewModel) != null) ? (viewModel.getAccountName()) : (null));
        // read viewModel.signature
        viewModelSignature = (((viewModel) != null) ? (viewModel.getSignature()) : (null));
        // read viewModel.signature.signature
        viewModelSignatureSignature = (((viewModelSignature) != (null)) ? (viewModelSignature.getSignature()) : (null));
        // read viewModel.signature.enabled, false without a signature
        viewModelSignatureEnabled = (((viewModelSignature) != (null)) ? (viewModelSignature.getEnabled()) : (false));
    }
    if ((dirtyFlags & 0x8L) != 0) {

        // read ?attr/toolbarIconTint
        viewModelSignatureEnabledAndroidAttrToolbarIconTintToolbarPreferencesSignatureKotlinUnitR = R.attr.toolbarIconTint;
    }
    if ((dirtyFlags & 0xcL) != 0) {

        androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.preferenceSignatureCheckbox, viewModelSignatureEnabled);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.preferenceSignatureInput, viewModelSignatureSignature);
        this.toolbar.setSubtitle(viewModelAccountName);
    }
    // Bit 0x8 is set only by invalidateAll, so the tint attribute is applied on the first pass and
    // after full refreshes, not on each change.
    if ((dirtyFlags & 0x8L) != 0) {

        cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setNavigationIconTintAttr(this.toolbar, viewModelSignatureEnabledAndroidAttrToolbarIconTintToolbarPreferencesSignatureKotlinUnitR);
    }
    if (dirtyFlagsAny00 != 0) {

        cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTopInsetOffset(this.toolbar, systemBarInsetsInsetsFlowValueGetTop);
    }
  }
}
