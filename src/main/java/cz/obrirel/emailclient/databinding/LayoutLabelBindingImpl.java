/*
 * Binds one label row to a LabelViewModel and a remove action. The row is a ConstraintLayout root
 * with a clear ImageButton and a name TextView. The model supplies the root's background color,
 * the button's tint, and the text and text color of the name. Each setter stores its variable,
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears those
 * bits and updates only the views they cover. A click on the clear button is passed to
 * viewActions.removeLabel with the current model.
 */
package cz.obrirel.emailclient.databinding;

import androidx.databinding.ViewDataBinding;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.emailclient.BR;

import androidx.databinding.DataBindingComponent;


public class LayoutLabelBindingImpl extends LayoutLabelBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback34;

    public LayoutLabelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the tagged views into 3 slots: 0 is the root, 1 the clear button
        // and 2 the name text. The private constructor casts the slots in that same order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutLabelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find each view, so the tags are free once the
        // views are held in fields.
        this.clearButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        // One listener object serves the clear button for the life of the binding. It reports
        // source id 1, but the click handler here does not look at sourceId.
        mCallback34 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, which replaces the initial all-ones value. Bit 0x4
                // alone is enough because executeBindings tests (flags & 0x6) for the model values
                // and (flags & 0x4) for the listener, so 0x4 makes both branches run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the setters use. Bindings count as pending until
            // executeBindings sets the flags back to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Selects the setter by BR id. Any other id leaves the binding unchanged and returns
        // false. A value of the wrong type fails the cast with ClassCastException.
        if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.emaildetail.view.ILabelViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.emaildetail.viewmodel.LabelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewActions(@Nullable cz.obrirel.emailclient.emaildetail.view.ILabelViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // Bit 0x1 falls outside both masks in executeBindings, so a new viewActions changes no
            // view. The click handler reads mViewActions only when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cz.obrirel.emailclient.emaildetail.viewmodel.LabelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 falls inside mask 0x6, so the next executeBindings reads color, text color
            // and name again from the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // then sets bits for the next pass and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.obrirel.emailclient.emaildetail.viewmodel.LabelViewModel viewModel = mViewModel;
        int viewModelColor = 0;
        int viewModelTextColor = 0;
        java.lang.String viewModelName = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // With a null model the defaults remain. Both colors are 0, which is fully
                // transparent as an Android color int, and the name is null.
                if (viewModel != null) {
                    // read viewModel.color
                    viewModelColor = viewModel.getColor();
                    // read viewModel.textColor
                    viewModelTextColor = viewModel.getTextColor();
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // api target 21
            if (getBuildSdkInt() >= 21) {
                this.clearButton.setImageTintList(ColorStateList.valueOf(viewModelTextColor));
            }
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setBackgroundColor(this.mboundView0, viewModelColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, viewModelName);
            this.name.setTextColor(viewModelTextColor);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.clearButton.setOnClickListener(mCallback34);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewActions
        cz.obrirel.emailclient.emaildetail.view.ILabelViewActions viewActions = mViewActions;
        // viewModel
        cz.obrirel.emailclient.emaildetail.viewmodel.LabelViewModel viewModel = mViewModel;
        // viewActions != null
        boolean viewActionsJavaLangObjectNull = false;



        // Only viewActions is null-checked, so removeLabel can be called with a null viewModel.
        viewActionsJavaLangObjectNull = (viewActions) != (null);
        if (viewActionsJavaLangObjectNull) {



            viewActions.removeLabel(viewModel);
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
