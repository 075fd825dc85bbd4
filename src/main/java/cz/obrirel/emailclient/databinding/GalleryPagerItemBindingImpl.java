/*
 * Binds one gallery page to an attachment's view model: the name and size text, the image in the
 * scalable image view, and a download button that gives way to a progress row while isDownloading
 * is true. The isDownloading StateFlow is watched as local field 0. Its emissions and the setters
 * only set bits in mDirtyFlags and request a rebind, and executeBindings later updates the views
 * whose masks match. A tap on the download button passes the view model's attachment to the view
 * actions.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.gallery.view.IGalleryViewActions;
import cz.obrirel.emailclient.gallery.viewmodel.AttachmentViewModel;
import cz.obrirel.emailclient.generated.callback.OnClickListener;
import cz.obrirel.emailclient.imgloading.model.IImageSource;
import cz.obrirel.emailclient.viewbinding.ImageSourceBindAdaptersKt;
import cz.obrirel.emailclient.viewbinding.ViewBindAdapters;
import cz.obrirel.emailclient.widget.imageview.ScalableImageView;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.ViewDataBinding;

public class GalleryPagerItemBindingImpl extends GalleryPagerItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts; only the info shadow (6) and the download wrapper (7) are
        // found by id, while slots 0–5 are expression-bound views.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.attachmentInfoShadow, 6);
        sViewsWithIds.put(R.id.downloadWrapper, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ScalableImageView mboundView1;
    @NonNull
    private final Button mboundView4;
    @NonNull
    private final LinearLayout mboundView5;
    // listeners
    @Nullable
    private final OnClickListener mCallback33;

    public GalleryPagerItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the slot array, one slot per mapped view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private GalleryPagerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One watched local field: the isDownloading flow in slot 0.
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (FrameLayout) bindings[7]
            );
        this.attachmentName.setTag(null);
        this.attachmentSize.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ScalableImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback33 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsDownloading((kotlinx.coroutines.flow.StateFlow<?>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsDownloading(kotlinx.coroutines.flow.StateFlow<?> object, int fieldId) {
        // Bit 0x1 lies only in mask 0xd, so a change in download state toggles visibility without
        // re-reading the name, size or image.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // viewActions != null
        boolean viewActionsJavaLangObjectNull = false;
        // viewActions
        IGalleryViewActions viewActions = mViewActions;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        AttachmentViewModel viewModel = mViewModel;

        // Both the actions and the view model must be set; if either is missing, the tap is
        // dropped.
        viewActionsJavaLangObjectNull = (viewActions) != (null);
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewActionsJavaLangObjectNull) {
            if (viewModelJavaLangObjectNull) {
                viewActions.downloadAttachment(viewModel.getAttachment());
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared together under the lock, so bits set during the pass are kept
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        AttachmentViewModel viewModel = mViewModel;
        // viewModel.imageSource
        IImageSource viewModelImageSource = null;
        // !viewModelIsDownloadingValueJavaLangBooleanFalse
        boolean viewModelIsDownloadingValueUnboxedJavaLangObjectBooleanFalse = false;
        // viewModel.size
        String viewModelSize = null;
        // value of viewModel.isDownloading
        boolean viewModelIsDownloadingValueJavaLangBooleanFalse = false;
        // viewModel.isDownloading
        kotlinx.coroutines.flow.StateFlow<Boolean> viewModelIsDownloading = null;
        // viewModel.name
        String viewModelName = null;


        // Mask 0xd is the initial pass (0x8), a new view model (0x4) or an isDownloading emission
        // (0x1). The inner 0xc test limits the text and image reads to the first two cases, since
        // an emission changes none of them.
        if ((dirtyFlags & 0xdL) != 0) {

            if ((dirtyFlags & 0xcL) != 0) {
                if (viewModel != null) {
                        // read viewModel.imageSource
                        viewModelImageSource = viewModel.getImageSource();
                        // read viewModel.size
                        viewModelSize = viewModel.getSize();
                        // read viewModel.name
                        viewModelName = viewModel.getName();
                }
            }
            if (viewModel != null) {
                // read viewModel.isDownloading
                viewModelIsDownloading = viewModel.isDownloading();
            }
            // Points slot 0 at the current view model's flow, or at nothing when the view model is
            // null.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelIsDownloading);

            // A null flow or value unboxes to false, which shows the download button and hides the
            // progress row.
            if (viewModelIsDownloading != null) {
                // read the value of viewModel.isDownloading
                viewModelIsDownloadingValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsDownloading.getValue());
            }
            // !viewModelIsDownloadingValueJavaLangBooleanFalse
            viewModelIsDownloadingValueUnboxedJavaLangObjectBooleanFalse = !viewModelIsDownloadingValueJavaLangBooleanFalse;
        }

        // Example: isDownloading flips and flags are 0x1; 0x1 & 0xc is 0, so the text and image
        // are skipped, while 0x1 & 0xd passes and the visibility block below still runs.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentName, viewModelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentSize, viewModelSize);
            // The two trailing arguments are always null here; only the image source varies.
            ImageSourceBindAdaptersKt.setImageSource(this.mboundView1, viewModelImageSource, null, null);
        }
        // The click listener depends on no variable, so it is set only on the initial pass.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView4.setOnClickListener(mCallback33);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The button and the progress row get opposite visibility, so exactly one of them
            // shows.
            ViewBindAdapters.setVisible(this.mboundView4, viewModelIsDownloadingValueUnboxedJavaLangObjectBooleanFalse);
            ViewBindAdapters.setVisible(this.mboundView5, viewModelIsDownloadingValueJavaLangBooleanFalse);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
    public void invalidateAll() {
        synchronized(this) {
            // Replaces any earlier bits with the initial-pass bit, which matches every mask in
            // executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public void setViewActions(@Nullable IGalleryViewActions ViewActions) {
        this.mViewActions = ViewActions;
        synchronized(this) {
            // Bit 0x2 matches no mask in executeBindings; the click callback reads the current
            // actions at tap time, so no view needs updating.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable AttachmentViewModel ViewModel) {
        // Bit 0x4 makes the next pass re-read the name, size, image and isDownloading flow.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.isDownloading
        flag 1 (0x2L): viewActions
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
    //end
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown variable ids return false, so the caller knows the value was not taken.
        if (BR.viewActions == variableId) {
            setViewActions((IGalleryViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((AttachmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
