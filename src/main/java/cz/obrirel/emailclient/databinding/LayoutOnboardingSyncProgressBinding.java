/*
 * Declares the typed handle for the onboarding sync-progress layout. It exposes the login text,
 * progress image and title views, plus view-actions and view-model references. Every inflate and
 * bind factory passes layout_onboarding_sync_progress to ViewDataBinding. The non-deprecated
 * factories read the shared mapper field and then delegate with a null binding component. The
 * concrete subclass decides what the setters do; the getters here return the last stored
 * reference, or null.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions;
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel;

import androidx.databinding.ViewDataBinding;
import unnamed.DataBinderMapperHolder;

public abstract class LayoutOnboardingSyncProgressBinding extends ViewDataBinding {

    public final TextView loginButton;

    public final ImageView progressImage;

    public final TextView title;

    /**
     * Null until setViewActions stores a value; getViewActions returns it unchanged.
     */
    protected ILoginRequestViewActions mViewActions;

    protected ILoginRequestViewModel mViewModel;

    /**
     * The fields are final, so the subclass must pass in every view at construction, already
     * resolved from the inflated hierarchy.
     */
    public LayoutOnboardingSyncProgressBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView loginButton, ImageView progressImage, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.progressImage = progressImage;
        this.title = title;
    }

    /**
     * Abstract, so the concrete subclass decides whether storing the reference also schedules a
     * rebind.
     */
    public abstract void setViewActions(ILoginRequestViewActions viewActions);

    public ILoginRequestViewActions getViewActions() {
        return mViewActions;
    }

    public abstract void setViewModel(ILoginRequestViewModel viewModel);

    public ILoginRequestViewModel getViewModel() {
        return mViewModel;
    }

    public static LayoutOnboardingSyncProgressBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure it is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Delegates to the four-argument form with no binding component.
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static LayoutOnboardingSyncProgressBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast relies on layout_onboarding_sync_progress mapping to a subclass of this type.
        return (LayoutOnboardingSyncProgressBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_onboarding_sync_progress, root, attachToRoot, bindingComponent);
    }

    public static LayoutOnboardingSyncProgressBinding inflate(LayoutInflater inflater) {
        // reading the mapper makes sure it is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Same as a null parent with attachToRoot false, so the root is left unattached.
        return inflate(inflater, null);
    }

    @Deprecated
    public static LayoutOnboardingSyncProgressBinding inflate(LayoutInflater inflater,
            Object bindingComponent) {
        return (LayoutOnboardingSyncProgressBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_onboarding_sync_progress, null, false, bindingComponent);
    }

    public static LayoutOnboardingSyncProgressBinding bind(View view) {
        // reading the mapper makes sure it is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Binds an already inflated view instead of inflating a new one.
        return bind(view, null);
    }

    @Deprecated
    public static LayoutOnboardingSyncProgressBinding bind(View view,
            Object bindingComponent) {
        // The layout resource lets the base class pick the binding class that matches the view.
        return (LayoutOnboardingSyncProgressBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.layout_onboarding_sync_progress);
    }
}
