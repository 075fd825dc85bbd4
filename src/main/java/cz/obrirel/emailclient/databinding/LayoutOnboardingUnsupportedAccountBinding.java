/*
 * Declares the typed handle for the onboarding unsupported-account layout. It exposes the change
 * and remove buttons, a logo, a message and a title, plus the view-actions and view-model
 * references a concrete subclass binds. The inflate and bind factories all hand
 * layout_onboarding_unsupported_account to ViewDataBinding. The non-deprecated ones read the
 * shared mapper field and then delegate with a null binding component. Callers obtain an instance
 * and then call the setters; the getters return the last stored reference, or null.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions;
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel;

import androidx.databinding.ViewDataBinding;
import unnamed.DataBinderMapperHolder;

public abstract class LayoutOnboardingUnsupportedAccountBinding extends ViewDataBinding {

    public final Button buttonChangeAccount;

    public final Button buttonRemoveAccount;

    public final ImageView logo;

    public final TextView unsupportedMessage;

    public final TextView unsupportedTitle;

    /**
     * Null until setViewActions runs; subclasses read it at bind and click time.
     */
    protected ILoginRequestViewActions mViewActions;

    protected ILoginRequestViewModel mViewModel;

    /**
     * The views arrive already resolved from the inflated hierarchy, and each final field is set
     * once. _localFieldCount is the number of observed fields the subclass tracks.
     */
    public LayoutOnboardingUnsupportedAccountBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button buttonChangeAccount, Button buttonRemoveAccount,
            ImageView logo, TextView unsupportedMessage, TextView unsupportedTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonChangeAccount = buttonChangeAccount;
        this.buttonRemoveAccount = buttonRemoveAccount;
        this.logo = logo;
        this.unsupportedMessage = unsupportedMessage;
        this.unsupportedTitle = unsupportedTitle;
    }

    /**
     * Abstract so the subclass can mark a dirty bit and request a rebind while storing the
     * reference.
     */
    public abstract void setViewActions(ILoginRequestViewActions viewActions);

    public ILoginRequestViewActions getViewActions() {
        return mViewActions;
    }

    /**
     * Same contract for the view model.
     */
    public abstract void setViewModel(ILoginRequestViewModel viewModel);

    public ILoginRequestViewModel getViewModel() {
        return mViewModel;
    }

    public static LayoutOnboardingUnsupportedAccountBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure it is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Delegates to the four-argument form with no binding component.
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static LayoutOnboardingUnsupportedAccountBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object bindingComponent) {
        // The cast relies on the mapper returning this layout's binding class for the resource.
        return (LayoutOnboardingUnsupportedAccountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_onboarding_unsupported_account, root, attachToRoot, bindingComponent);
    }

    public static LayoutOnboardingUnsupportedAccountBinding inflate(
            LayoutInflater inflater) {
        // reading the mapper makes sure it is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Same as a null parent with attachToRoot false, so the root is not attached anywhere.
        return inflate(inflater, null);
    }

    @Deprecated
    public static LayoutOnboardingUnsupportedAccountBinding inflate(
            LayoutInflater inflater, Object bindingComponent) {
        return (LayoutOnboardingUnsupportedAccountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_onboarding_unsupported_account, null, false, bindingComponent);
    }

    public static LayoutOnboardingUnsupportedAccountBinding bind(View view) {
        // reading the mapper makes sure it is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Binds an existing view instead of inflating one.
        return bind(view, null);
    }

    @Deprecated
    public static LayoutOnboardingUnsupportedAccountBinding bind(View view,
            Object bindingComponent) {
        // The layout resource tells the base class which binding class to create for the view.
        return (LayoutOnboardingUnsupportedAccountBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.layout_onboarding_unsupported_account);
    }
}
