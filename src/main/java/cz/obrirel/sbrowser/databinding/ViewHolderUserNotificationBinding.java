/*
 * Binds the view_holder_user_notification layout, a FrameLayout root with two image views and four
 * text views. inflate builds the tree and passes it to bind. bind resolves all six children by ID
 * in a fixed order: channel icon, channel name, close, subtitle, timestamp, title. The first ID
 * not found stops the lookups and is reported in a NullPointerException. No public field aliases
 * the root, so only getRoot exposes it, and every field is final and set once through the private
 * constructor.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding radku s upozornenim
 */
public final class ViewHolderUserNotificationBinding implements ViewBinding {
    /**
     * Set by casting the view given to bind; the cast runs only after all six lookups succeed, so
     * a wrong root type shows up after the ID checks.
     */
    private final FrameLayout rootView;

    public final ImageView viewHolderUserNotificationChannelIcon;

    public final TextView viewHolderUserNotificationChannelName;

    /**
     * Image view found by ID; this class attaches no listener to it.
     */
    public final ImageView viewHolderUserNotificationClose;

    public final TextView viewHolderUserNotificationSubtitle;

    public final TextView viewHolderUserNotificationTimestamp;

    public final TextView viewHolderUserNotificationTitle;

    private ViewHolderUserNotificationBinding(FrameLayout rootView,
            ImageView viewHolderUserNotificationChannelIcon,
            TextView viewHolderUserNotificationChannelName,
            ImageView viewHolderUserNotificationClose, TextView viewHolderUserNotificationSubtitle,
            TextView viewHolderUserNotificationTimestamp,
            TextView viewHolderUserNotificationTitle) {
        this.rootView = rootView;
        this.viewHolderUserNotificationChannelIcon = viewHolderUserNotificationChannelIcon;
        this.viewHolderUserNotificationChannelName = viewHolderUserNotificationChannelName;
        this.viewHolderUserNotificationClose = viewHolderUserNotificationClose;
        this.viewHolderUserNotificationSubtitle = viewHolderUserNotificationSubtitle;
        this.viewHolderUserNotificationTimestamp = viewHolderUserNotificationTimestamp;
        this.viewHolderUserNotificationTitle = viewHolderUserNotificationTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for the three-argument inflate with no parent, so the returned root is unattached
     * and has no parent-derived layout params.
     */
    public static ViewHolderUserNotificationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated with attachToRoot false and added by hand afterwards; passing
     * attachToParent true with a null parent throws at addView.
     */
    public static ViewHolderUserNotificationBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_holder_user_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewHolderUserNotificationBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.view_holder_user_notification_channel_icon;
            ImageView viewHolderUserNotificationChannelIcon = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderUserNotificationChannelIcon == null) {
                break missingId;
            }

            id = R.id.view_holder_user_notification_channel_name;
            TextView viewHolderUserNotificationChannelName = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderUserNotificationChannelName == null) {
                break missingId;
            }

            id = R.id.view_holder_user_notification_close;
            ImageView viewHolderUserNotificationClose = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderUserNotificationClose == null) {
                break missingId;
            }

            id = R.id.view_holder_user_notification_subtitle;
            TextView viewHolderUserNotificationSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderUserNotificationSubtitle == null) {
                break missingId;
            }

            id = R.id.view_holder_user_notification_timestamp;
            TextView viewHolderUserNotificationTimestamp = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderUserNotificationTimestamp == null) {
                break missingId;
            }

            id = R.id.view_holder_user_notification_title;
            TextView viewHolderUserNotificationTitle = ViewBindings.findChildViewById(rootView, id);
            if (viewHolderUserNotificationTitle == null) {
                break missingId;
            }

            // The root cast happens only here, after every child was found, so a root that is not
            // a FrameLayout throws ClassCastException rather than the missing-ID error.
            return new ViewHolderUserNotificationBinding((FrameLayout) rootView,
                    viewHolderUserNotificationChannelIcon, viewHolderUserNotificationChannelName,
                    viewHolderUserNotificationClose, viewHolderUserNotificationSubtitle,
                    viewHolderUserNotificationTimestamp, viewHolderUserNotificationTitle);
        }
        // id is the last ID assigned before the break; if the channel name view is absent, the
        // later IDs are never tried and the message ends in
        // id/view_holder_user_notification_channel_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
