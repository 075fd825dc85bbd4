/*
 * Binds one attachment row to an AttachmentModel by keeping dirty bits for the model, its
 * isDownloading observable and a full refresh. Setting the model or a change in the observed
 * ObservableBoolean sets a bit and requests a rebind. executeBindings then reads only the
 * properties the set bits require and writes them into the image, three text views and the
 * progress indicator. The lock on this guards mDirtyFlags, which is shared between the setters,
 * the change callback and executeBindings.
 */
package cz.obrirel.emailclient.databinding;

import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;

import androidx.databinding.DataBindingComponent;


public class ListAttachmentBindingImpl extends ListAttachmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of the four views that have no binding expression to slots 6 to 9 of the array
     * that mapBindings fills; the root and the five bound views take slots 0 to 5 from their
     * layout tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.attachmentComma, 6);
        sViewsWithIds.put(R.id.downloadButton, 7);
        sViewsWithIds.put(R.id.openAttachmentButton, 8);
        sViewsWithIds.put(R.id.divider, 9);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ListAttachmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots hold the root at 0, the bound views at 1 to 5 and the id-only views at 6 to 9.
        // The private constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ListAttachmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observables this binding watches: only viewModel.isDownloading,
        // as local field 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[9]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.ProgressBar) bindings[2]
            );
        // Clears the tags that mapping used to find these views.
        this.attachmentImage.setTag(null);
        this.attachmentName.setTag(null);
        this.attachmentSize.setTag(null);
        this.attachmentType.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.uploadIndicator.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough, because 0x4 alone passes both masks in
                // executeBindings (0x7 and 0x6), so the next pass rereads and resets every view.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than viewModel, so the caller can tell that the layout
        // has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.emaildetail.viewmodel.AttachmentModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(cz.obrirel.emailclient.emaildetail.viewmodel.AttachmentModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x2 passes both masks, so the next pass rereads every property, including which
            // isDownloading object to observe.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsDownloading((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsDownloading(androidx.databinding.ObservableBoolean ViewModelIsDownloading, int fieldId) {
        // Only a whole-value notification sets the flag. Returning true tells the base binding
        // that a rebind is needed; false means there is nothing to redo.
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
        synchronized(this) {
            // Takes the flags and clears them under the lock, so a change that arrives during this
            // pass marks a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelSize = null;
        cz.obrirel.emailclient.imgloading.model.IImageSource viewModelImageSource = null;
        androidx.databinding.ObservableBoolean viewModelIsDownloading = null;
        java.lang.String viewModelName = null;
        java.lang.String viewModelType = null;
        boolean viewModelIsDownloadingValue = false;
        cz.obrirel.emailclient.emaildetail.viewmodel.AttachmentModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

            // Example: if only isDownloading changed, dirtyFlags is 0x1. That passes 0x7 but not
            // 0x6, so name, size, type and image are neither read nor set, and only the indicator
            // is updated.
            if ((dirtyFlags & 0x6L) != 0) {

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

                if (viewModel != null) {
                    // read viewModel.isDownloading
                    viewModelIsDownloading = viewModel.isDownloading();
                }
                // Moves the listener for local field 0 to the current ObservableBoolean, or drops
                // it when the model or its field is null, so later changes come back through
                // onFieldChange.
                updateRegistration(0, viewModelIsDownloading);


                // With no model or no observable, the value stays false.
                if (viewModelIsDownloading != null) {
                    // read viewModel.isDownloading.value
                    viewModelIsDownloadingValue = viewModelIsDownloading.get();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // With a null model, these adapters receive the null defaults declared above.
            cz.obrirel.emailclient.viewbinding.ImageSourceBindAdaptersKt.setImageSource(this.attachmentImage, viewModelImageSource, "round:4", null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentName, viewModelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentSize, viewModelSize);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentType, viewModelType);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(this.uploadIndicator, viewModelIsDownloadingValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isDownloading
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/

}
