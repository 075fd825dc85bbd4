/*
 * Binds the view_holder_services_weather_expanded layout, whose root is a FrameLayout holding a
 * RecyclerView and two text views. inflate builds the tree and calls bind, which looks up each
 * child by ID in the order container, label, more and throws a NullPointerException naming the
 * first one absent. The public viewHolderServicesWeatherContainer field is the root itself, the
 * same object getRoot returns.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding expandovaneho vyhledu
 */
public final class ViewHolderServicesWeatherExpandedBinding implements ViewBinding {
    private final FrameLayout rootView;

    /**
     * RecyclerView found by ID below the root; this class sets no adapter or layout manager on it.
     */
    public final RecyclerView viewHolderServicesContainer;

    /**
     * Not a separate child: bind fills it with the root view cast to FrameLayout.
     */
    public final FrameLayout viewHolderServicesWeatherContainer;

    public final TextView viewHolderServicesWeatherLabel;

    public final TextView viewHolderServicesWeatherMore;

    private ViewHolderServicesWeatherExpandedBinding(
            FrameLayout rootView, RecyclerView viewHolderServicesContainer,
            FrameLayout viewHolderServicesWeatherContainer,
            TextView viewHolderServicesWeatherLabel, TextView viewHolderServicesWeatherMore) {
        this.rootView = rootView;
        this.viewHolderServicesContainer = viewHolderServicesContainer;
        this.viewHolderServicesWeatherContainer = viewHolderServicesWeatherContainer;
        this.viewHolderServicesWeatherLabel = viewHolderServicesWeatherLabel;
        this.viewHolderServicesWeatherMore = viewHolderServicesWeatherMore;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ViewHolderServicesWeatherExpandedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, otherwise the addView call throws. The
     * inflater itself is never asked to attach, so the view is added exactly once.
     */
    public static ViewHolderServicesWeatherExpandedBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_holder_services_weather_expanded, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewHolderServicesWeatherExpandedBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.view_holder_services_container;
            RecyclerView viewHolderServicesContainer = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServicesContainer == null) {
                break missingId;
            }

            // The cast comes after the RecyclerView check, so a missing container is reported
            // before a wrong root type would raise ClassCastException.
            FrameLayout viewHolderServicesWeatherContainer = (FrameLayout) rootView;

            id = R.id.view_holder_services_weather_label;
            TextView viewHolderServicesWeatherLabel = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServicesWeatherLabel == null) {
                break missingId;
            }

            id = R.id.view_holder_services_weather_more;
            TextView viewHolderServicesWeatherMore = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServicesWeatherMore == null) {
                break missingId;
            }

            return new ViewHolderServicesWeatherExpandedBinding(
                    (FrameLayout) rootView,
                    viewHolderServicesContainer,
                    viewHolderServicesWeatherContainer,
                    viewHolderServicesWeatherLabel,
                    viewHolderServicesWeatherMore
            );
        }
        // For example, if only the more text view is absent, id is
        // view_holder_services_weather_more and the message names it in package:id/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
