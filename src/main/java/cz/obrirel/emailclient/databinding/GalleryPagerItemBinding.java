/*
 * Base type for the gallery pager item layout: holds the four views reachable by id, the actions
 * and view-model variables, and static factories that inflate or bind the layout. Each
 * non-deprecated factory touches DataBinderMapperHolder.mapper and then delegates to its
 * deprecated overload with a null binding component. That overload calls ViewDataBinding with
 * R.layout.gallery_pager_item. Setters are abstract and left to the concrete binding.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.gallery.view.IGalleryViewActions;
import cz.obrirel.emailclient.gallery.viewmodel.AttachmentViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class GalleryPagerItemBinding extends ViewDataBinding {

    @Nullable
    protected IGalleryViewActions mViewActions;
    @Nullable
    protected AttachmentViewModel mViewModel;
    @NonNull
    public final ConstraintLayout attachmentInfoShadow;
    @NonNull
    public final TextView attachmentName;
    @NonNull
    public final TextView attachmentSize;
    @NonNull
    public final FrameLayout downloadWrapper;

    /**
     * localFieldCount is handed to ViewDataBinding as the number of observable fields the concrete
     * subclass watches.
     */
    public GalleryPagerItemBinding(@NonNull Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull ConstraintLayout attachmentInfoShadow, @NonNull TextView attachmentName, @NonNull TextView attachmentSize, @NonNull FrameLayout downloadWrapper) {
        super(bindingComponent, root, localFieldCount);
        this.attachmentInfoShadow = attachmentInfoShadow;
        this.attachmentName = attachmentName;
        this.attachmentSize = attachmentSize;
        this.downloadWrapper = downloadWrapper;
    }


    @NonNull
    public static GalleryPagerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // makes sure the data binder mapper is loaded
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static GalleryPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // makes sure the data binder mapper is loaded
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Inflates with no parent and without attaching, so the caller places the root view
        // itself.
        return inflate(inflater, null);
    }
    @Deprecated
    @NonNull
    public static GalleryPagerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object androidBindingsBindingComponent) {
        return (GalleryPagerItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.gallery_pager_item, null, false, androidBindingsBindingComponent);
    }
    @Deprecated
    @NonNull
    public static GalleryPagerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // ViewDataBinding picks the concrete binding from the layout id; the cast relies on that
        // binding being this type.
        return (GalleryPagerItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.gallery_pager_item, root, attachToRoot, bindingComponent);
    }


    /**
     * The implementation shown with this class stores the value, sets a dirty bit and requests a
     * rebind.
     */
    public abstract void setViewActions(@Nullable IGalleryViewActions ViewActions) ;
    @Nullable
    public IGalleryViewActions getViewActions() {
        return mViewActions;
    }
    public abstract void setViewModel(@Nullable AttachmentViewModel ViewModel) ;
    @Nullable
    public AttachmentViewModel getViewModel() {
        return mViewModel;
    }



    @NonNull
    public static GalleryPagerItemBinding bind(@Nullable View view) {
        // makes sure the data binder mapper is loaded
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Binds a view already inflated from gallery_pager_item instead of creating a new one.
        return bind(view, null);
    }
    @Deprecated
    @NonNull
    public static GalleryPagerItemBinding bind(@NonNull View view, @Nullable Object androidBindingsBindingComponent) {
        return (GalleryPagerItemBinding)ViewDataBinding.bind(androidBindingsBindingComponent, view, R.layout.gallery_pager_item);
    }

}
