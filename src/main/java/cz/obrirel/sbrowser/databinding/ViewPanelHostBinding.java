/*
 * Gives typed access to the panel host layout: a tab layout with three tab items, three panel
 * views and a frame container under a LinearLayout root. An inflate overload inflates the layout
 * and passes the root to bind. bind casts the root first and then finds the eight children in
 * order. It either builds an immutable instance or throws, naming the first missing ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabItem;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.favorites.FixedTabLayout;
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffView;
import cz.obrirel.sbrowser.panels.gui.drawer.history.RecentPanelsView;
import cz.obrirel.sbrowser.panels.gui.drawer.panels.PanView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code R.layout.view_panel_host}.
 */
public final class ViewPanelHostBinding implements ViewBinding {

    /**
     * Returned by getRoot; container holds the same object.
     */
    private final LinearLayout rootView;
    /**
     * The root itself rather than a child, so it needs no lookup and is always present once bind
     * succeeds.
     */
    public final LinearLayout container;
    public final HandoffView handView;
    public final TabItem history;
    public final FixedTabLayout panelHostTablayout;
    public final TabItem panelsMyDevice;
    public final TabItem panelsPanel;
    public final PanView panelsView;
    public final RecentPanelsView recentPanelsView;
    public final FrameLayout viewContainer;

    private ViewPanelHostBinding(final LinearLayout rootView,
                                 final LinearLayout container,
                                 final HandoffView handView,
                                 final TabItem history,
                                 final FixedTabLayout panelHostTablayout,
                                 final TabItem panelsMyDevice,
                                 final TabItem panelsPanel,
                                 final PanView panelsView,
                                 final RecentPanelsView recentPanelsView,
                                 final FrameLayout viewContainer) {
        this.rootView = rootView;
        this.container = container;
        this.handView = handView;
        this.history = history;
        this.panelHostTablayout = panelHostTablayout;
        this.panelsMyDevice = panelsMyDevice;
        this.panelsPanel = panelsPanel;
        this.panelsView = panelsView;
        this.recentPanelsView = recentPanelsView;
        this.viewContainer = viewContainer;
    }

    /**
     * Casts the root to LinearLayout before any lookup, so a wrong root type fails with
     * ClassCastException before any missing ID is reported. The lookups then run in a fixed order,
     * with id set before each one. For example, if hand_view and history are found but
     * panel_host_tablayout is not, the message names R.id.panel_host_tablayout and the remaining
     * five are not searched.
     */
    public static ViewPanelHostBinding bind(@NonNull final View rootView) {
        int id;
        // Taken directly from rootView because findChildViewById only searches below the root and
        // could never return it.
        final LinearLayout container = (LinearLayout) rootView;
        missingId: {
            id = R.id.hand_view;
            @Nullable final HandoffView handView = ViewBindings.findChildViewById(rootView, id);
            if (handView == null) {
                break missingId;
            }

            id = R.id.history;
            // The tab items are looked up like any other child, so each must exist as a view with
            // its ID under the root, or bind throws.
            @Nullable final TabItem history = ViewBindings.findChildViewById(rootView, id);
            if (history == null) {
                break missingId;
            }

            id = R.id.panel_host_tablayout;
            @Nullable final FixedTabLayout panelHostTablayout = ViewBindings.findChildViewById(rootView, id);
            if (panelHostTablayout == null) {
                break missingId;
            }

            id = R.id.panels_my_device;
            @Nullable final TabItem panelsMyDevice = ViewBindings.findChildViewById(rootView, id);
            if (panelsMyDevice == null) {
                break missingId;
            }

            id = R.id.panels_panel;
            @Nullable final TabItem panelsPanel = ViewBindings.findChildViewById(rootView, id);
            if (panelsPanel == null) {
                break missingId;
            }

            id = R.id.panels_view;
            @Nullable final PanView panelsView = ViewBindings.findChildViewById(rootView, id);
            if (panelsView == null) {
                break missingId;
            }

            id = R.id.recent_panels_view;
            @Nullable final RecentPanelsView recentPanelsView = ViewBindings.findChildViewById(rootView, id);
            if (recentPanelsView == null) {
                break missingId;
            }

            id = R.id.view_container;
            @Nullable final FrameLayout viewContainer = ViewBindings.findChildViewById(rootView, id);
            if (viewContainer == null) {
                break missingId;
            }

            // rootView and container are the same LinearLayout, so getRoot and the container field
            // return the same object.
            return new ViewPanelHostBinding((LinearLayout) rootView, container, handView, history, panelHostTablayout, panelsMyDevice, panelsPanel, panelsView, recentPanelsView, viewContainer);
        }
        // Reached only by break; id names the lookup that returned null.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates detached with no parent layout parameters; the caller attaches getRoot.
     */
    public static ViewPanelHostBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewPanelHostBinding inflate(@NonNull final LayoutInflater inflater,
                                               @Nullable final ViewGroup root,
                                               final boolean attachToRoot) {
        // attachToRoot is false so that the returned view is the layout root, which is cast in
        // bind.
        final View rootView = inflater.inflate(R.layout.view_panel_host, root, false);
        // root must be non-null when attachToRoot is true, since addView is called on it.
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
