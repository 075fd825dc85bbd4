/*
 * Binds the view_holder_services_email_line layout. inflate creates the tree, and bind resolves
 * the date, from and subject text views by ID and builds the binding, or throws a
 * NullPointerException naming the first ID it cannot find. The root LinearLayout is exposed both
 * through getRoot and through the public viewHolderServicesEmailLineRoot field, which refer to the
 * same object. The lookups run date, from, subject, so when several views are missing the date ID
 * is the one reported.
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
 * Binding radku s emailem.
 */
public final class ViewHolderServicesEmailLineBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView viewHolderServicesEmailLineDate;

    public final TextView viewHolderServicesEmailLineFrom;

    /**
     * Same view as rootView, assigned by casting the root rather than by an ID lookup.
     */
    public final LinearLayout viewHolderServicesEmailLineRoot;

    public final TextView viewHolderServicesEmailLineSubject;

    private ViewHolderServicesEmailLineBinding(
            LinearLayout rootView, TextView viewHolderServicesEmailLineDate,
            TextView viewHolderServicesEmailLineFrom, LinearLayout viewHolderServicesEmailLineRoot,
            TextView viewHolderServicesEmailLineSubject) {
        this.rootView = rootView;
        this.viewHolderServicesEmailLineDate = viewHolderServicesEmailLineDate;
        this.viewHolderServicesEmailLineFrom = viewHolderServicesEmailLineFrom;
        this.viewHolderServicesEmailLineRoot = viewHolderServicesEmailLineRoot;
        this.viewHolderServicesEmailLineSubject = viewHolderServicesEmailLineSubject;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewHolderServicesEmailLineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false for the inflater, so parent only lends layout params; the
     * addView that follows needs a non-null parent when attachToParent is true.
     */
    public static ViewHolderServicesEmailLineBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_holder_services_email_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewHolderServicesEmailLineBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.view_holder_services_email_line_date;
            TextView viewHolderServicesEmailLineDate = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServicesEmailLineDate == null) {
                break missingId;
            }

            id = R.id.view_holder_services_email_line_from;
            TextView viewHolderServicesEmailLineFrom = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServicesEmailLineFrom == null) {
                break missingId;
            }

            // Taken between the from and subject lookups, so this cast fails with
            // ClassCastException before the subject check runs if the root is not a LinearLayout.
            LinearLayout viewHolderServicesEmailLineRoot = (LinearLayout) rootView;

            id = R.id.view_holder_services_email_line_subject;
            TextView viewHolderServicesEmailLineSubject = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderServicesEmailLineSubject == null) {
                break missingId;
            }

            return new ViewHolderServicesEmailLineBinding(
                    (LinearLayout) rootView,
                    viewHolderServicesEmailLineDate,
                    viewHolderServicesEmailLineFrom,
                    viewHolderServicesEmailLineRoot,
                    viewHolderServicesEmailLineSubject
            );
        }
        // getResourceName turns the remembered int into a readable name; for example, a missing
        // subject view yields a message ending in id/view_holder_services_email_line_subject.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
