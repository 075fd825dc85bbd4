/*
 * Declares the view references and the two variables (the actions and the attachment view model)
 * for the list_attachment_write layout, and offers static factories that inflate that layout or
 * wrap an inflated view. The factories all end in inflateInternal or the base bind, which pick the
 * concrete binding for the layout. The subclass that implements the abstract setters also turns
 * the stored variables into view updates.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class ListAttachmentWriteBinding extends ViewDataBinding {

    /**
     * The constructor sets each view reference once from the mapped layout, and the reference
     * stays fixed for the life of the binding.
     */
    public final android.widget.TextView attachmentComma;
    public final android.widget.TextView attachmentError;
    public final android.widget.ImageView attachmentImage;
    public final android.widget.TextView attachmentName;
    public final android.widget.TextView attachmentSize;
    public final android.widget.TextView attachmentType;
    public final android.widget.Button deleteButton;
    public final android.view.View divider;
    public final android.widget.Button retryButton;
    public final android.widget.ProgressBar uploadIndicator;
    /**
     * The subclass setters write these, and the getters below read them back unchanged.
     */
    protected cz.obrirel.emailclient.write.view.IWriteViewActions mViewActions;
    protected cz.obrirel.emailclient.write.viewmodel.WriteAttachmentViewModel mViewModel;

    public ListAttachmentWriteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView attachmentComma
        , android.widget.TextView attachmentError
        , android.widget.ImageView attachmentImage
        , android.widget.TextView attachmentName
        , android.widget.TextView attachmentSize
        , android.widget.TextView attachmentType
        , android.widget.Button deleteButton
        , android.view.View divider
        , android.widget.Button retryButton
        , android.widget.ProgressBar uploadIndicator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attachmentComma = attachmentComma;
        this.attachmentError = attachmentError;
        this.attachmentImage = attachmentImage;
        this.attachmentName = attachmentName;
        this.attachmentSize = attachmentSize;
        this.attachmentType = attachmentType;
        this.deleteButton = deleteButton;
        this.divider = divider;
        this.retryButton = retryButton;
        this.uploadIndicator = uploadIndicator;
    }

    /**
     * The implementation stores the value, marks it dirty and requests a rebind.
     */
    public abstract void setViewActions(cz.obrirel.emailclient.write.view.IWriteViewActions ViewActions);

    public cz.obrirel.emailclient.write.view.IWriteViewActions getViewActions() {
        return mViewActions;
    }

    public abstract void setViewModel(cz.obrirel.emailclient.write.viewmodel.WriteAttachmentViewModel ViewModel);

    public cz.obrirel.emailclient.write.viewmodel.WriteAttachmentViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Passes a null binding component to the four-argument form, which inflates into root and
     * attaches the view only when attachToRoot is true.
     */
    public static ListAttachmentWriteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    /**
     * Inflates with no parent, so the view is not attached and any layout parameters a parent
     * would supply are not applied.
     */
    public static ListAttachmentWriteBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static ListAttachmentWriteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal returns the base binding type; the cast narrows it to this class for
        // list_attachment_write.
        return (ListAttachmentWriteBinding)inflateInternal(inflater, R.layout.list_attachment_write, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    public static ListAttachmentWriteBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (ListAttachmentWriteBinding)inflateInternal(inflater, R.layout.list_attachment_write, null, false, bindingComponent);
    }

    /**
     * Wraps a view that is already inflated from list_attachment_write instead of inflating a new
     * one.
     */
    public static ListAttachmentWriteBinding bind(View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @Deprecated
    public static ListAttachmentWriteBinding bind(View view, Object bindingComponent) {
        return (ListAttachmentWriteBinding)bind(bindingComponent, view, R.layout.list_attachment_write);
    }
}
