/*
 * Binds an outgoing attachment row to a WriteAttachmentViewModel and forwards retry and delete
 * clicks to an IWriteViewActions. Five dirty bits, guarded by the lock on this, track the
 * upload-error flow, the uploading flow, each variable and a full refresh. executeBindings rereads
 * only the groups whose mask matches the set bits: the error flow, the uploading flow, and the
 * name, size, type and image. StateFlow emissions come back through onFieldChange and set their
 * own bit, so each emission refreshes only the views fed by that flow.
 */
package cz.obrirel.emailclient.databinding;

import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.generated.callback.OnClickListener;

import androidx.databinding.DataBindingComponent;


public class ListAttachmentWriteBindingImpl extends ListAttachmentWriteBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only attachmentComma and divider are found by id, at slots 9 and 10. The root and the
        // eight bound views take slots 0 to 8 from their tags.
        sViewsWithIds.put(R.id.attachmentComma, 9);
        sViewsWithIds.put(R.id.divider, 10);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Two click listeners, made once. Each forwards to _internalCallbackOnClick with its source
     * id: 1 for retry, 2 for delete.
     */
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback7;

    public ListAttachmentWriteBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ListAttachmentWriteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2: slot 0 watches isUploadError and slot 1 watches isUploading.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[8]
            , (android.view.View) bindings[10]
            , (android.widget.Button) bindings[7]
            , (android.widget.ProgressBar) bindings[2]
            );
        this.attachmentError.setTag(null);
        this.attachmentImage.setTag(null);
        this.attachmentName.setTag(null);
        this.attachmentSize.setTag(null);
        this.attachmentType.setTag(null);
        this.deleteButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.retryButton.setTag(null);
        this.uploadIndicator.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 1);
        mCallback7 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone passes every mask in executeBindings. That makes a full refresh the
                // only case that attaches the click listeners.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Returns false for ids other than viewActions and viewModel, so the caller can tell the
        // layout lacks that variable.
        if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.write.view.IWriteViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.write.viewmodel.WriteAttachmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewActions(cz.obrirel.emailclient.write.view.IWriteViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // Flag 0x4 is in no mask of executeBindings, so a new viewActions updates no view. The
            // click callbacks read mViewActions at click time instead.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(cz.obrirel.emailclient.write.viewmodel.WriteAttachmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x8 is in masks 0x19, 0x1a and 0x18, so a new model rereads both flows and all
            // text and image properties.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Routes by the local field id that executeBindings registered: 0 for
                // isUploadError, 1 for isUploading.
                return onChangeViewModelIsUploadError((kotlinx.coroutines.flow.StateFlow<?>) object, fieldId);
            case 1 :
                return onChangeViewModelIsUploading((kotlinx.coroutines.flow.StateFlow<?>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsUploadError(kotlinx.coroutines.flow.StateFlow<?> ViewModelIsUploadError, int fieldId) {
        // Only a whole-value notification sets the bit. Returning true tells the base binding to
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsUploading(kotlinx.coroutines.flow.StateFlow<?> ViewModelIsUploading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so changes during the pass are kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelSize = null;
        cz.obrirel.emailclient.imgloading.model.IImageSource viewModelImageSource = null;
        kotlinx.coroutines.flow.StateFlow<Boolean> viewModelIsUploadError = null;
        java.lang.String viewModelName = null;
        java.lang.String viewModelType = null;
        kotlinx.coroutines.flow.StateFlow<Boolean> viewModelIsUploading = null;
        boolean viewModelIsUploadingValue = false;
        cz.obrirel.emailclient.write.viewmodel.WriteAttachmentViewModel viewModel = mViewModel;
        boolean viewModelIsUploadErrorValue = false;

        // 0x1b covers every bit except viewActions. Example: setViewActions alone leaves 0x4,
        // which fails this mask and every later one, so the pass writes nothing.
        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isUploadError
                        viewModelIsUploadError = viewModel.isUploadError();
                    }
                    // Points slot 0 at the current flow, or stops observing when the model or flow
                    // is null, so new emissions arrive through onFieldChange.
                    androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelIsUploadError);


                    if (viewModelIsUploadError != null) {
                        // read viewModel.isUploadError.value
                        viewModelIsUploadErrorValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsUploadError.getValue());
                    }
            }
            // Example: an emission from isUploading gives 0x2. That passes 0x1b and 0x1a but not
            // 0x19 or 0x18, so only this flow is reread and only uploadIndicator is updated.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isUploading
                        viewModelIsUploading = viewModel.isUploading();
                    }
                    androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelIsUploading);


                    if (viewModelIsUploading != null) {
                        // read viewModel.isUploading.value
                        viewModelIsUploadingValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsUploading.getValue());
                    }
            }
            // Name, size, type and image are plain reads with no observation, so they refresh only
            // when the model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.size
                        viewModelSize = viewModel.getSize();
                        // read viewModel.imageSource
                        viewModelImageSource = viewModel.getImageSource();
                        // read viewModel.name
                        viewModelName = viewModel.getName();
                        // read viewModel.type
                        viewModelType = viewModel.getType();
                    }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The error text and the retry button receive the same value, so they always change
            // together.
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.attachmentError, viewModelIsUploadErrorValue);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.retryButton, viewModelIsUploadErrorValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            cz.obrirel.emailclient.viewbinding.ImageSourceBindAdaptersKt.setImageSource(this.attachmentImage, viewModelImageSource, "round:4", null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentName, viewModelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentSize, viewModelSize);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentType, viewModelType);
        }
        // Listeners are attached only on a full refresh and stay on the buttons afterwards; later
        // passes leave them alone.
        if ((dirtyFlags & 0x10L) != 0) {

            this.deleteButton.setOnClickListener(mCallback7);
            this.retryButton.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.uploadIndicator, viewModelIsUploadingValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 1 is the retry listener on retryButton; 2 is the delete listener on
        // deleteButton.
        switch(sourceId) {
            case 1: {
                cz.obrirel.emailclient.write.view.IWriteViewActions viewActions = mViewActions;
                cz.obrirel.emailclient.write.viewmodel.WriteAttachmentViewModel viewModel = mViewModel;
                // A click does nothing until both variables are set. Both are read at click time,
                // so the attachment of the current model is the one passed.
                if (viewActions != null && viewModel != null) {


                    viewActions.retryAttachment(viewModel.getAttachment());
                }
                break;
            }
            case 2: {
                cz.obrirel.emailclient.write.view.IWriteViewActions viewActions = mViewActions;
                cz.obrirel.emailclient.write.viewmodel.WriteAttachmentViewModel viewModel = mViewModel;
                if (viewActions != null && viewModel != null) {


                    viewActions.removeAttachment(viewModel.getAttachment());
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isUploadError
        flag 1 (0x2L): viewModel.isUploading
        flag 2 (0x4L): viewActions
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/

}
