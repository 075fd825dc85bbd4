/*
 * Ties the view_holder_services_email_expanded layout to typed fields. inflate builds the view
 * tree and hands it to bind, which finds each required child and stops at the first missing ID
 * with a NullPointerException. The root LinearLayout is held twice: as rootView, which getRoot
 * returns, and as the public viewHolderServicesWeatherContainer field, so both refer to the same
 * view. The fields are set once in the private constructor, and only bind calls it.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding expandovaneho vyhledu pro sekci email.
 */
public final class ViewHolderServicesEmailExpandedBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind casts the passed view to LinearLayout, so a root of any
     * other type fails with a ClassCastException.
     */
    private final LinearLayout rootView;

    public final TextView viewHolderServicesEmailExpandedCompose;

    public final TextView viewHolderServicesEmailExpandedInbox;

    public final LinearLayout viewHolderServicesEmailRows;

    /**
     * Not looked up by ID: it is the root view itself, so changing it changes the whole layout.
     */
    public final LinearLayout viewHolderServicesWeatherContainer;

    private ViewHolderServicesEmailExpandedBinding(
            LinearLayout rootView, TextView viewHolderServicesEmailExpandedCompose,
            TextView viewHolderServicesEmailExpandedInbox,
            LinearLayout viewHolderServicesEmailRows,
            LinearLayout viewHolderServicesWeatherContainer) {
        this.rootView = rootView;
        this.viewHolderServicesEmailExpandedCompose = viewHolderServicesEmailExpandedCompose;
        this.viewHolderServicesEmailExpandedInbox = viewHolderServicesEmailExpandedInbox;
        this.viewHolderServicesEmailRows = viewHolderServicesEmailRows;
        this.viewHolderServicesWeatherContainer = viewHolderServicesWeatherContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and stays
     * detached.
     */
    public static ViewHolderServicesEmailExpandedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets attachToRoot false; parent, when given, only supplies layout
     * params, and the view is added by hand afterwards, which needs a non-null parent when
     * attachToParent is true.
     */
    public static ViewHolderServicesEmailExpandedBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_holder_services_email_expanded, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewHolderServicesEmailExpandedBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.view_holder_services_email_expanded_compose;
            TextView viewHolderServicesEmailExpandedCompose = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServicesEmailExpandedCompose == null) {
                break missingId;
            }

            id = R.id.view_holder_services_email_expanded_inbox;
            TextView viewHolderServicesEmailExpandedInbox = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServicesEmailExpandedInbox == null) {
                break missingId;
            }

            id = R.id.view_holder_services_email_rows;
            LinearLayout viewHolderServicesEmailRows = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServicesEmailRows == null) {
                break missingId;
            }

            // The root doubles as this container; the cast throws ClassCastException if the
            // layout's root is not a LinearLayout.
            LinearLayout viewHolderServicesWeatherContainer = (LinearLayout) rootView;

            return new ViewHolderServicesEmailExpandedBinding(
                    (LinearLayout) rootView,
                    viewHolderServicesEmailExpandedCompose,
                    viewHolderServicesEmailExpandedInbox,
                    viewHolderServicesEmailRows,
                    viewHolderServicesWeatherContainer
            );
        }
        // id still holds the ID whose lookup failed; for example, if the inbox view is absent, the
        // message ends in a name of the form package:id/view_holder_services_email_expanded_inbox.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
