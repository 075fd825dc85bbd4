/*
 * Declares the label-row binding. It holds the row's icon and name views and two layout variables,
 * an IFolderViewActions and a MenuLabelViewModel. Static factories inflate or bind the
 * list_menu_label layout. The setters are abstract, so the concrete binding marks its own dirty
 * state and schedules a rebind, while the getters only return the stored fields.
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

public abstract class ListMenuLabelBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final TextView name;

    /**
     * _localFieldCount is the number of observable slots the concrete binding will register; the
     * views arrive already located in the inflated layout.
     */
    public ListMenuLabelBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageView icon
        , TextView name
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.name = name;
    }
    /**
     * Written by the concrete setters and read back by the getters; null is allowed for both
     * variables.
     */
    @Nullable
    protected cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions mViewActions;
    @Nullable
    protected cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel mViewModel;

    public abstract void setViewActions(@Nullable cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions ViewActions);
    @Nullable
    public cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions getViewActions() {
        return mViewActions;
    }
    public abstract void setViewModel(@Nullable cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel ViewModel);
    @Nullable
    public cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ListMenuLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Delegates with no binding component.
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    @NonNull
    public static ListMenuLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only while list_menu_label maps to a subclass of this type in the
        // data-binding mapper.
        return (ListMenuLabelBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, cz.obrirel.emailclient.R.layout.list_menu_label, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListMenuLabelBinding inflate(@NonNull LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, null);
    }

    @Deprecated
    @NonNull
    public static ListMenuLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // container itself.
        return (ListMenuLabelBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, cz.obrirel.emailclient.R.layout.list_menu_label, null, false, bindingComponent);
    }
    public static ListMenuLabelBinding bind(@NonNull View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @Deprecated
    public static ListMenuLabelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // view must be the root of an inflated list_menu_label layout; the result is the binding
        // for that layout, cast to this type.
        return (ListMenuLabelBinding)bind(bindingComponent, view, cz.obrirel.emailclient.R.layout.list_menu_label);
    }
}
