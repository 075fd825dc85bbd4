/*
 * Declares the row binding for the list_message_search layout. It holds the row's named views,
 * including a folderName text view, and the actions handler and view model that a subclass binds
 * into them. Callers get an instance only through the static inflate and bind methods. Each of
 * them ends in the base class's inflateInternal or bind with R.layout.list_message_search and
 * casts the result to this type.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import androidx.databinding.ViewDataBinding;
import unnamed.DataBinderMapperHolder;

/**
 * The view references are passed in by a subclass constructor and stay fixed for the life of the
 * binding; only the two variables change.
 */
public abstract class ListMessageSearchBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView attachmentIcon;
    @NonNull
    public final android.widget.TextView date;
    @NonNull
    public final android.widget.ImageButton favouriteButton;
    /**
     * The search row has a folderName view, which is not among the views that
     * ListMessageBindingImpl passes to its superclass.
     */
    @NonNull
    public final android.widget.TextView folderName;
    @NonNull
    public final android.widget.ImageView forwardedIcon;
    @NonNull
    public final android.widget.TextView initials;
    @NonNull
    public final cz.obrirel.emailclient.widget.LabelCirclesWidget labelsIndicator;
    @NonNull
    public final android.widget.TextView messageBrief;
    @NonNull
    public final android.widget.LinearLayout messageFlags;
    @NonNull
    public final android.widget.TextView name;
    @NonNull
    public final android.widget.ImageView profilePhoto;
    @NonNull
    public final android.widget.ImageView repliedIcon;
    @NonNull
    public final android.widget.ImageView selectionMark;
    @NonNull
    public final android.widget.TextView subject;
    // variables
    @Nullable
    protected cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions mViewActions;
    /**
     * Both variables start null, and the getters return whatever a subclass setter last stored.
     */
    @Nullable
    protected cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel mViewModel;

    // constructor
    public ListMessageSearchBinding(Object bindingComponent, View root, int localFieldsCount
        , @NonNull android.widget.ImageView attachmentIcon
        , @NonNull android.widget.TextView date
        , @NonNull android.widget.ImageButton favouriteButton
        , @NonNull android.widget.TextView folderName
        , @NonNull android.widget.ImageView forwardedIcon
        , @NonNull android.widget.TextView initials
        , @NonNull cz.obrirel.emailclient.widget.LabelCirclesWidget labelsIndicator
        , @NonNull android.widget.TextView messageBrief
        , @NonNull android.widget.LinearLayout messageFlags
        , @NonNull android.widget.TextView name
        , @NonNull android.widget.ImageView profilePhoto
        , @NonNull android.widget.ImageView repliedIcon
        , @NonNull android.widget.ImageView selectionMark
        , @NonNull android.widget.TextView subject
    ) {
        // localFieldsCount tells the base class how many observable fields the subclass will
        // watch.
        super(bindingComponent, root, localFieldsCount);
        this.attachmentIcon = attachmentIcon;
        this.date = date;
        this.favouriteButton = favouriteButton;
        this.folderName = folderName;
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
     * A subclass decides how a new handler reaches the views.
     */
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


    /**
     * Delegates to the four-argument overload with a null binding component; parent and
     * attachToRoot are passed through unchanged.
     */
    @NonNull
    public static ListMessageSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
            DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
            return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    @NonNull
    public static ListMessageSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast depends on the layout id producing a binding of this type.
        return (ListMessageSearchBinding)inflateInternal(inflater, R.layout.list_message_search, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and attachToRoot false, so the caller must add the returned root
     * view to a container itself.
     */
    @NonNull
    public static ListMessageSearchBinding inflate(@NonNull LayoutInflater inflater) {
            DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
            return inflate(inflater, null);
    }

    @Deprecated
    @NonNull
    public static ListMessageSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ListMessageSearchBinding)inflateInternal(inflater, R.layout.list_message_search, null, false, bindingComponent);
    }

    /**
     * Binds a view that has already been inflated; the cast assumes the view came from
     * list_message_search.
     */
    @NonNull
    public static ListMessageSearchBinding bind(@NonNull View view) {
            DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
            return bind(view, null);
    }
    @Deprecated
    @NonNull
    public static ListMessageSearchBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ListMessageSearchBinding)bind(bindingComponent, view, R.layout.list_message_search);
    }
}
