/*
 * Declares the binding type for the list_account layout. It has public fields for the account
 * name, user name, open-profile icon and the nested WidgetUserAvatarBinding, plus three variables:
 * withDivider, withOpenProfileIcon and an AccountViewModel. The getters only read the protected
 * fields; storing them and scheduling a rebind is left to the abstract setters in the concrete
 * subclass. Static factories inflate or bind R.layout.list_account and cast the result to this
 * type, fetching the default component when none is given.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import cz.obrirel.auth.R;
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel;


public abstract class ListAccountBinding extends ViewDataBinding {

    public final TextView accountName;
    public final ImageView openProfileIcon;
    /**
     * A nested binding rather than a view; its own variables are set by the concrete subclass.
     */
    public final WidgetUserAvatarBinding userAvatar;
    public final TextView userName;

    /**
     * Both flags are false until a setter runs.
     */
    protected boolean mWithDivider;
    protected boolean mWithOpenProfileIcon;
    protected AccountViewModel mViewModel;

    public ListAccountBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView accountName
        , ImageView openProfileIcon
        , WidgetUserAvatarBinding userAvatar
        , TextView userName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountName = accountName;
        this.openProfileIcon = openProfileIcon;
        this.userAvatar = userAvatar;
        this.userName = userName;
    }
    /**
     * Implementations store the value and request a rebind; the getter reflects only what was
     * stored.
     */
    public abstract void setWithDivider(boolean withDivider);

    public boolean getWithDivider() {
        return mWithDivider;
    }
    public abstract void setWithOpenProfileIcon(boolean withOpenProfileIcon);

    public boolean getWithOpenProfileIcon() {
        return mWithOpenProfileIcon;
    }
    public abstract void setViewModel(AccountViewModel viewModel);

    public AccountViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The default binding component is read first, then passed on.
     */
    public static ListAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // loads the binding utility's default component, which may be null
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, mapper);
    }

    @Deprecated
    public static ListAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // root and attachToRoot go straight to inflation, so with attachToRoot false the view
        // comes back unattached.
        return (ListAccountBinding) inflateInternal(inflater, R.layout.list_account, root, attachToRoot, bindingComponent);
    }

    public static ListAccountBinding inflate(LayoutInflater inflater) {
        // loads the binding utility's default component, which may be null
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, mapper);
    }

    @Deprecated
    public static ListAccountBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // Inflates without a parent, so no container supplies layout params for the root view.
        return (ListAccountBinding) inflateInternal(inflater, R.layout.list_account, null, false, bindingComponent);
    }

    public static ListAccountBinding bind(View view) {
        // loads the binding utility's default component, which may be null
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return bind(view, mapper);
    }

    @Deprecated
    public static ListAccountBinding bind(View view, Object bindingComponent) {
        // Expects a view inflated from list_account, since the result is cast to this type.
        return (ListAccountBinding)bind(bindingComponent, view, R.layout.list_account);
    }
}
