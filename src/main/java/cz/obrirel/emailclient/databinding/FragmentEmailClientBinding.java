package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.drawerlayout.widget.DrawerLayout;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for fragment_email_client. Its variable is the system bar insets rather than a view
 * model.
 */
public abstract class FragmentEmailClientBinding extends ViewDataBinding {

    public final DrawerLayout drawer;
    public final ConstraintLayout homeLayout;
    public final FrameLayout mainContent;
    /**
     * This is the binding of an included layout, not a plain view, so its views are reached
     * through it.
     */
    public final LayoutNotificationBinding snackbar;
    public final View statusBarPlaceholder;
    /**
     * getSystemBarInsets returns this as is. Setting it is left to the implementation.
     */
    protected SystemBarsWindowInsets mSystemBarInsets;


    public FragmentEmailClientBinding(Object _bindingComponent, View _root, int _localFieldCount, DrawerLayout drawer, ConstraintLayout homeLayout, FrameLayout mainContent, LayoutNotificationBinding snackbar, View statusBarPlaceholder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawer = drawer;
        this.homeLayout = homeLayout;
        this.mainContent = mainContent;
        this.snackbar = snackbar;
        this.statusBarPlaceholder = statusBarPlaceholder;
    }
    public abstract void setSystemBarInsets(SystemBarsWindowInsets systemBarInsets);


    public SystemBarsWindowInsets getSystemBarInsets() {
        return mSystemBarInsets;
    }

    /**
     * Overloads without a component pass null to the deprecated forms, which carry the layout id.
     */
    public static FragmentEmailClientBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure the binding utility class is initialised
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    public static FragmentEmailClientBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, null);
    }

    public static FragmentEmailClientBinding bind(View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @Deprecated
    public static FragmentEmailClientBinding bind(View view, Object component) {
        // The cast assumes the binding produced for fragment_email_client is this type.
        return (FragmentEmailClientBinding)ViewDataBinding.bind(component, view, R.layout.fragment_email_client);
    }

    @Deprecated
    public static FragmentEmailClientBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (FragmentEmailClientBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_email_client, root,attachToRoot, component);
    }

    @Deprecated
    public static FragmentEmailClientBinding inflate(LayoutInflater inflater, Object component) {
        // No parent is passed, so the inflated view is left unattached.
        return (FragmentEmailClientBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_email_client, null, false, component);
    }
}
