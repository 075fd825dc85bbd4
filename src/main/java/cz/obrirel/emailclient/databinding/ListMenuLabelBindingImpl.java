/*
 * Keeps a clickable label row in step with a MenuLabelViewModel and forwards taps to
 * IFolderViewActions. It uses the same dirty-bit scheme as the folder row but observes no fields.
 * Setters set a bit and request a rebind. executeBindings takes and clears the bits, rereads the
 * icon, name, colours and selection when the model changed, and attaches the click listener only
 * on full invalidation. The name's background tint is applied only on API 21 and above.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.generated.callback.OnClickListener;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Binds a label row: icon, name, text colour, name background tint and selection come from a
 * MenuLabelViewModel. Unlike the folder row, it has no unread count.
 */
public class ListMenuLabelBindingImpl extends ListMenuLabelBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    /**
     * Both tables stay null because there are no included layouts and no id-only views, so every
     * view comes from the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ListMenuLabelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped: the root at index 0, the icon at 1 and the name at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListMenuLabelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots: nothing in the view model is observed, so onFieldChange never has
        // work to do.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.icon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both masks in executeBindings, 0x6 and 0x4 (for example, 0x4 & 0x6 =
                // 0x4), so the first pass writes every view and attaches the click listener.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // An unknown id returns false; a value of the wrong type fails the cast.
        if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewActions(@Nullable cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // Bit 0x1 matches no mask in executeBindings, so new actions rewrite nothing; the
            // click handler reads them at tap time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 falls in the 0x6 mask, so a new view model rewrites the icon, name, colours
            // and selection but leaves the listener alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because with no registered observables there is no field change to react
        // to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Bits are taken and cleared under the lock, so a setter that runs mid-pass keeps its bit
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelColor = 0;
        int viewModelTextColor = 0;
        int viewModelIconRes = 0;
        boolean viewModelIsSelected = false;
        java.lang.String viewModelName = null;
        cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel viewModel = mViewModel;
        int buildSdkInt = 0;

        if ((dirtyFlags & 0x6L) != 0) {



                // A null view model leaves the defaults: resource 0, a null name, colour 0 for
                // both the text and the tint, and not selected.
                if (viewModel != null) {
                    // read viewModel.color
                    viewModelColor = viewModel.getColor();
                    // read viewModel.textColor
                    viewModelTextColor = viewModel.getTextColor();
                    // read viewModel.iconRes
                    viewModelIconRes = viewModel.getIconRes();
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                    // read viewModel.isSelected
                    viewModelIsSelected = viewModel.isSelected();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setImageRes(this.icon, viewModelIconRes);
            this.mboundView0.setSelected(viewModelIsSelected);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, viewModelName);
            // Set directly on the view, so colour 0 from a null view model gives a fully
            // transparent text colour.
            this.name.setTextColor(viewModelTextColor);
            buildSdkInt = getBuildSdkInt();
            // setBackgroundTintList exists only from API 21, so on older devices the name keeps
            // its plain background and viewModelColor is not used.
            if (buildSdkInt >= 21) {
                {
                    // valueOf wraps one colour into a list that applies in every view state.
                    android.content.res.ColorStateList colorStateListColor = android.content.res.ColorStateList.valueOf(viewModelColor);
                    this.name.setBackgroundTintList(colorStateListColor);
                }
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Set only on full invalidation; the listener object is final, so rebinds for a new
            // view model need not touch it.
            this.mboundView0.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the current fields at tap time. Nothing happens if either is null; otherwise the
        // view model's id goes to onFolderSelected, the same callback the folder row uses.
        cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions viewActions = mViewActions;
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewActions) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewActions.onFolderSelected(viewModel.getId());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewActions
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
