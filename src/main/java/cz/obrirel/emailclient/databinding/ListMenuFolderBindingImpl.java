/*
 * Keeps a clickable folder row in step with a MenuLabelViewModel and forwards taps to
 * IFolderViewActions. Setters and the observable unread-count field only set bits in mDirtyFlags
 * and ask for a rebind. executeBindings later takes and clears those bits under the object lock,
 * then writes only the view groups whose bits are set. The unread count is a live observable, so a
 * change to it rewrites just the count text, while the other row values are reread only when the
 * view model changes. The click handler reads the current actions and view model at the moment of
 * the tap.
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
 * Binds a folder row: icon, name, selection state and unread count come from a MenuLabelViewModel, and
 * row clicks go to IFolderViewActions.
 */
public class ListMenuFolderBindingImpl extends ListMenuFolderBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    /**
     * Both lookup tables stay null because the row has no included layouts and no views found only
     * by id, so every view comes from the bindings array.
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
    private final android.view.View.OnClickListener mCallback1;

    public ListMenuFolderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are collected from the inflated row: the ConstraintLayout root at index 0,
        // then icon, name and unread count at indices 1 to 3, matching the casts in the private
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListMenuFolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observable slot, slot 0, which executeBindings and onFieldChange
        // use for viewModel.unreadCount.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.icon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.unreadCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 alone matches both the 0xd and 0xc masks in
                // executeBindings (0x8 & 0xc = 0x8, which is non-zero), so every view group is
                // rewritten. It is also the only bit that attaches the click listener.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any leftover bit, including the initial all-ones value, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false, so the caller can tell the variable does not belong to this
        // layout; a value of the wrong type fails the cast with ClassCastException.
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
            // Bit 0x2 matches none of the masks in executeBindings, so new actions rewrite no
            // view; the click handler reads mViewActions when the row is tapped.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in both 0xd and 0xc, so a new view model rereads every value and
            // re-registers the unread-count observable.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUnreadCount((androidx.databinding.ObservableField<?>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUnreadCount(androidx.databinding.ObservableField<?> ViewModelUnreadCount, int fieldId) {
        // Only a whole-object notification (BR._all) counts. Returning true makes the base class
        // schedule a rebind, where bit 0x1 matches only the 0xd mask and so refreshes just the
        // count text.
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
        // Takes and clears the bits in one locked step, so a setter that runs during this pass
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIconRes = 0;
        boolean viewModelIsSelected = false;
        java.lang.String viewModelUnreadCountGet = null;
        androidx.databinding.ObservableField<String> viewModelUnreadCount = null;
        cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel viewModel = mViewModel;
        int viewModelColor = 0;
        java.lang.String viewModelName = null;
        boolean viewModelUnreadCountVisible = false;

        // 0xd covers an unread-count change, a new view model and full invalidation; an
        // actions-only change (0x2) skips this block.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.unreadCount
                    viewModelUnreadCount = viewModel.getUnreadCount();
                }
                // Called even when viewModelUnreadCount is null, so a removed view model drops the
                // listener on the old field and its changes stop arriving.
                updateRegistration(0, viewModelUnreadCount);


                if (viewModelUnreadCount != null) {
                    // read the value held by viewModel.unreadCount
                    viewModelUnreadCountGet = viewModelUnreadCount.get();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {



                // With a null view model the locals keep their defaults, so the views get icon
                // resource 0, selection false, null name text, colour 0 and visibility false.
                if (viewModel != null) {
                    // read viewModel.iconRes
                    viewModelIconRes = viewModel.getIconRes();
                    // read viewModel.isSelected
                    viewModelIsSelected = viewModel.isSelected();
                    // read viewModel.color
                    viewModelColor = viewModel.getColor();
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                    // read viewModel.unreadCountVisible
                    viewModelUnreadCountVisible = viewModel.getUnreadCountVisible();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setImageRes(this.icon, viewModelIconRes);
            this.mboundView0.setSelected(viewModelIsSelected);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, viewModelName);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setBackgroundColor(this.name, viewModelColor);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.unreadCount, viewModelUnreadCountVisible);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener object is final, so it is attached only on full invalidation and later
            // rebinds leave it in place.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Also runs for bit 0x1 alone, so a new unread-count value updates only this text and
            // leaves the icon, name and visibility untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unreadCount, viewModelUnreadCountGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Values are read at tap time, so the latest setViewActions and setViewModel calls apply
        // even if no rebind has run since.
        cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions viewActions = mViewActions;
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewActions) != (null);
        // A tap does nothing if either the actions or the view model is null; otherwise the view
        // model's id goes to onFolderSelected. sourceId is not checked because 1 is the only
        // source.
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
        flag 0 (0x1L): viewModel.unreadCount
        flag 1 (0x2L): viewActions
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
