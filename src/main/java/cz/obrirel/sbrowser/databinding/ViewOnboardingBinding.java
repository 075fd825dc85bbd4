/*
 * Gives typed access to the onboarding views, which this layout places straight into a
 * caller-supplied parent. inflate adds the layout's views to that parent and then binds the parent
 * itself, so getRoot returns the parent rather than a view of its own. bind finds the six children
 * in order and either builds an instance or throws, naming the first missing ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code R.layout.view_onboarding}.
 */
public final class ViewOnboardingBinding implements ViewBinding {

    /**
     * Typed as plain View with no cast, because the root is whatever parent the caller passed to
     * inflate.
     */
    private final View rootView;
    public final Button buttonDone;
    public final Button buttonNotNow;
    public final TextView location;
    public final LinearLayout notifications;
    public final SwitchMaterial switchLocation;
    public final SwitchMaterial switchNotifications;

    private ViewOnboardingBinding(final View rootView,
                                  final Button buttonDone,
                                  final Button buttonNotNow,
                                  final TextView location,
                                  final LinearLayout notifications,
                                  final SwitchMaterial switchLocation,
                                  final SwitchMaterial switchNotifications) {
        this.rootView = rootView;
        this.buttonDone = buttonDone;
        this.buttonNotNow = buttonNotNow;
        this.location = location;
        this.notifications = notifications;
        this.switchLocation = switchLocation;
        this.switchNotifications = switchNotifications;
    }

    /**
     * The same labeled-block scheme applies: id is updated before each lookup, so the first null
     * lookup determines the reported ID. For example, if location is absent, the exception names
     * R.id.location, and notifications and both switches are not searched.
     */
    public static ViewOnboardingBinding bind(@NonNull final View rootView) {
        int id;
        missingId: {
            id = R.id.button_done;
            @Nullable final Button buttonDone = ViewBindings.findChildViewById(rootView, id);
            if (buttonDone == null) {
                break missingId;
            }

            id = R.id.button_not_now;
            @Nullable final Button buttonNotNow = ViewBindings.findChildViewById(rootView, id);
            if (buttonNotNow == null) {
                break missingId;
            }

            id = R.id.location;
            @Nullable final TextView location = ViewBindings.findChildViewById(rootView, id);
            if (location == null) {
                break missingId;
            }

            id = R.id.notifications;
            @Nullable final LinearLayout notifications = ViewBindings.findChildViewById(rootView, id);
            if (notifications == null) {
                break missingId;
            }

            id = R.id.switch_location;
            @Nullable final SwitchMaterial switchLocation = ViewBindings.findChildViewById(rootView, id);
            if (switchLocation == null) {
                break missingId;
            }

            id = R.id.switch_notifications;
            @Nullable final SwitchMaterial switchNotifications = ViewBindings.findChildViewById(rootView, id);
            if (switchNotifications == null) {
                break missingId;
            }

            return new ViewOnboardingBinding(rootView, buttonDone, buttonNotNow, location, notifications, switchLocation, switchNotifications);
        }
        // Reached only via break; id names the failed lookup.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Only a parent-taking overload exists, because the layout's views must be added to an
     * existing ViewGroup.
     */
    public static ViewOnboardingBinding inflate(@NonNull final LayoutInflater inflater,
                                                @NonNull final ViewGroup parent) {
        // Checked at run time because the @NonNull annotation is not enforced; without a parent,
        // the inflated views would have nowhere to go.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so the children are
        // looked up under parent in the next step.
        inflater.inflate(R.layout.view_onboarding, parent);
        // Binding parent, not the inflate result, makes getRoot return the caller's ViewGroup.
        return bind(parent);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
