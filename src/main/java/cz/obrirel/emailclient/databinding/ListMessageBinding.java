/*
 * Declares the binding for a message list row from the list_message layout. It exposes the row's
 * thirteen views as final fields and holds an IFolderMessageActions and a MessageViewModel as
 * layout variables. Static factories inflate or bind the layout. The variable setters are
 * abstract, so a concrete binding decides how a change marks views for rebinding, while the
 * getters only return the stored fields. Every view field is fixed at construction and cannot be
 * swapped later.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;

import unnamed.DataBinderMapperHolder;

public abstract class ListMessageBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageView attachmentIcon;
    @NonNull
    public final TextView date;
    @NonNull
    public final android.widget.ImageButton favouriteButton;
    @NonNull
    public final android.widget.ImageView forwardedIcon;
    @NonNull
    public final TextView initials;
    @NonNull
    public final cz.obrirel.emailclient.widget.LabelCirclesWidget labelsIndicator;
    @NonNull
    public final TextView messageBrief;
    @NonNull
    public final android.widget.LinearLayout messageFlags;
    @NonNull
    public final TextView name;
    @NonNull
    public final android.widget.ImageView profilePhoto;
    @NonNull
    public final android.widget.ImageView repliedIcon;
    @NonNull
    public final android.widget.ImageView selectionMark;
    @NonNull
    public final TextView subject;

    /**
     * Each view argument must be the matching view already found in the inflated list_message
     * layout. The constructor only stores them and passes _localFieldCount, the number of
     * observable slots, to ViewDataBinding.
     */
    public ListMessageBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageView attachmentIcon
        , TextView date
        , android.widget.ImageButton favouriteButton
        , android.widget.ImageView forwardedIcon
        , TextView initials
        , cz.obrirel.emailclient.widget.LabelCirclesWidget labelsIndicator
        , TextView messageBrief
        , android.widget.LinearLayout messageFlags
        , TextView name
        , android.widget.ImageView profilePhoto
        , android.widget.ImageView repliedIcon
        , android.widget.ImageView selectionMark
        , TextView subject
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attachmentIcon = attachmentIcon;
        this.date = date;
        this.favouriteButton = favouriteButton;
        this.forwardedIcon = forwardedIcon;
        this.initials = initials;
        this.labelsIndicator = labelsIndicator;
        this.messageBrief = messageBrief;
        this.messageFlags = messageFlags;
        this.name = name;
        this.profilePhoto = profilePhoto;
        this.repliedIcon = repliedIcon;
        this.selectionMark = selectionMark;
        this.subject = subject;
    }
    /**
     * Nullable; set through the abstract setters and read back by getViewActions and getViewModel.
     */
    @Nullable
    protected cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions mViewActions;
    @Nullable
    protected cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel mViewModel;

    public abstract void setViewActions(@Nullable cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions ViewActions);
    @Nullable
    public cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions getViewActions() {
        return mViewActions;
    }
    public abstract void setViewModel(@Nullable cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel ViewModel);
    @Nullable
    public cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ListMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Delegates with a null binding component.
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    @NonNull
    public static ListMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on list_message being mapped to a subclass of this type.
        return (ListMessageBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, cz.obrirel.emailclient.R.layout.list_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListMessageBinding inflate(@NonNull LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Inflates with no parent and no attach, so no container layout parameters are applied and
        // the caller adds the root view itself.
        return inflate(inflater, null);
    }

    @Deprecated
    @NonNull
    public static ListMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ListMessageBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, cz.obrirel.emailclient.R.layout.list_message, null, false, bindingComponent);
    }
    public static ListMessageBinding bind(@NonNull View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // view must be the root of an inflated list_message layout.
        return bind(view, null);
    }

    @Deprecated
    public static ListMessageBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Returns the binding the mapper produces for list_message, cast to this abstract type.
        return (ListMessageBinding)bind(bindingComponent, view, cz.obrirel.emailclient.R.layout.list_message);
    }
}
