/*
 * Binds the view_holder_weather layout: inflate builds a LinearLayout root, and bind resolves its
 * icon image view and temperature text view by ID, throwing a NullPointerException that names the
 * first one not found.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding pro riadek s pocasim.
 */
public final class ViewHolderWeatherBinding implements ViewBinding {
    /**
     * Root cast from the view passed to bind; the cast is done only after both children were
     * found.
     */
    private final LinearLayout rootView;

    public final ImageView viewHolderServiceIcon;

    public final TextView viewHolderServiceWeatherTemp;

    private ViewHolderWeatherBinding(LinearLayout rootView, ImageView viewHolderServiceIcon,
            TextView viewHolderServiceWeatherTemp) {
        this.rootView = rootView;
        this.viewHolderServiceIcon = viewHolderServiceIcon;
        this.viewHolderServiceWeatherTemp = viewHolderServiceWeatherTemp;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewHolderWeatherBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only supplies layout params; the view is added by hand when attachToParent is true,
     * which needs a non-null parent.
     */
    public static ViewHolderWeatherBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_holder_weather, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewHolderWeatherBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.view_holder_service_icon;
            ImageView viewHolderServiceIcon = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServiceIcon == null) {
                break missingId;
            }

            id = R.id.view_holder_service_weather_temp;
            TextView viewHolderServiceWeatherTemp = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServiceWeatherTemp == null) {
                break missingId;
            }

            // The LinearLayout cast comes last, so a root of another type fails with
            // ClassCastException, not the missing-ID error.
            return new ViewHolderWeatherBinding((LinearLayout) rootView, viewHolderServiceIcon,
                    viewHolderServiceWeatherTemp);
        }
        // If the icon is absent, for example, the temperature lookup never runs and the message
        // ends in id/view_holder_service_icon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
