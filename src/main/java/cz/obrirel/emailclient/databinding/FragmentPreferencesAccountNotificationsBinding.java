/*
 * Abstract base for the account notification preferences layout. It holds the four view
 * references, the three bindable variables and their getters, and leaves the setters to a subclass
 * that tracks dirty state. Static inflate and bind factories hand the layout id to the library,
 * which creates the binding object for that layout.
 */
package cz.obrirel.emailclient.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions;
import cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel;

/**
 * This extends a base binding class.
 */
public abstract class FragmentPreferencesAccountNotificationsBinding extends androidx.databinding.ViewDataBinding {
    // views
    @NonNull
    public final android.widget.LinearLayout folders;
    /**
     * The switch that turns all notifications for the account on or off.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat preferenceAllNotificationsCheckbox;
    @NonNull
    public final cz.obrirel.emailclient.widget.ObservableScrollView scrollView;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    // variables
    @Bindable
    protected SystemBarsWindowInsets mSystemBarInsets;
    @Bindable
    protected IAccountNotificationPreferencesViewActions mViewActions;
    @Bindable
    protected IAccountNotificationPreferencesViewModel mViewModel;

    /**
     * _localFieldCount is how many observable fields the subclass registers, and each view
     * argument comes from the subclass's mapped bindings array.
     */
    public FragmentPreferencesAccountNotificationsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout folders
        , androidx.appcompat.widget.SwitchCompat preferenceAllNotificationsCheckbox
        , cz.obrirel.emailclient.widget.ObservableScrollView scrollView
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.folders = folders;
        this.preferenceAllNotificationsCheckbox = preferenceAllNotificationsCheckbox;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }

    /**
     * Abstract so the subclass can store the value, mark its dirty bits and schedule a rebind in
     * one place.
     */
    public abstract void setSystemBarInsets(@Nullable cz.obrirel.emailclient.SystemBarsWindowInsets SystemBarInsets);
    @Nullable
    public cz.obrirel.emailclient.SystemBarsWindowInsets getSystemBarInsets() {
        return mSystemBarInsets;
    }
    public abstract void setViewActions(@Nullable cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions ViewActions);
    @Nullable
    public cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions getViewActions() {
        return mViewActions;
    }
    public abstract void setViewModel(@Nullable cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel ViewModel);
    @Nullable
    public cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel getViewModel() {
        return mViewModel;
    }

    // static methods
    @NonNull
    public static FragmentPreferencesAccountNotificationsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentPreferencesAccountNotificationsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
        // inflateInternal inflates the notifications layout into root, attaching only when
        // attachToRoot is true, and returns its binding.
        return ViewDataBinding.<FragmentPreferencesAccountNotificationsBinding>inflateInternal(inflater, cz.obrirel.emailclient.R.layout.fragment_preferences_account_notifications, root, attachToRoot, dataBindingComponent);
    }
    @NonNull
    public static FragmentPreferencesAccountNotificationsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentPreferencesAccountNotificationsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object dataBindingComponent) {
        // Inflates with no parent and no attaching, so the caller must add the root view itself.
        return ViewDataBinding.<FragmentPreferencesAccountNotificationsBinding>inflateInternal(inflater, cz.obrirel.emailclient.R.layout.fragment_preferences_account_notifications, null, false, dataBindingComponent);
    }
    public static FragmentPreferencesAccountNotificationsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentPreferencesAccountNotificationsBinding bind(@NonNull View view, @Nullable Object dataBindingComponent) {
        // The cast assumes the view was inflated from the notifications layout, because the layout
        // id passed here selects the binding class.
        return (FragmentPreferencesAccountNotificationsBinding)bind(dataBindingComponent, view, cz.obrirel.emailclient.R.layout.fragment_preferences_account_notifications);
    }
}
