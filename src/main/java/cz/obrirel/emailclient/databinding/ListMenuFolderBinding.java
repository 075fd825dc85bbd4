/*
 * Declares the three views of a menu folder row (icon, name and unread count) and its two
 * variables: folder view actions and a MenuLabelViewModel. It also offers static factories for the
 * list_menu_folder layout. The getters return whatever the subclass setters stored. The factories
 * end in inflateInternal or the base bind, which create the concrete binding for that layout, and
 * the overloads without a binding component pass null.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class ListMenuFolderBinding extends ViewDataBinding {

    /**
     * Set once by the constructor from the mapped layout, and never reassigned.
     */
    public final android.widget.ImageView icon;
    public final android.widget.TextView name;
    public final android.widget.TextView unreadCount;
    /**
     * Written only by the subclass setters below and read back by the getters.
     */
    protected cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions mViewActions;
    protected cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel mViewModel;

    public ListMenuFolderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
        , android.widget.TextView name
        , android.widget.TextView unreadCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.name = name;
        this.unreadCount = unreadCount;
    }

    /**
     * Both setters are abstract, so storing the value and scheduling the rebind is left to the
     * concrete binding.
     */
    public abstract void setViewActions(cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions ViewActions);

    public cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions getViewActions() {
        return mViewActions;
    }

    public abstract void setViewModel(cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel ViewModel);

    public cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Attaches the inflated row to root only when attachToRoot is true.
     */
    public static ListMenuFolderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    /**
     * Inflates with no parent, so the row is not attached and gets no parent layout parameters.
     */
    public static ListMenuFolderBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static ListMenuFolderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (ListMenuFolderBinding)inflateInternal(inflater, R.layout.list_menu_folder, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    public static ListMenuFolderBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (ListMenuFolderBinding)inflateInternal(inflater, R.layout.list_menu_folder, null, false, bindingComponent);
    }

    /**
     * Wraps a view already inflated from list_menu_folder instead of inflating a new one.
     */
    public static ListMenuFolderBinding bind(View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @Deprecated
    public static ListMenuFolderBinding bind(View view, Object bindingComponent) {
        return (ListMenuFolderBinding)bind(bindingComponent, view, R.layout.list_menu_folder);
    }
}
