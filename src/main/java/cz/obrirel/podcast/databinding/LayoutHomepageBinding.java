/*
 * Collects the nine child views of the layout_homepage layout that code needs to reach, under a
 * CoordinatorLayout root, so callers read them as fields rather than searching the tree. Both
 * inflate overloads inflate the layout and hand the result to bind, and bind can also be called
 * directly on a view inflated elsewhere. bind checks every child in a fixed order and throws on
 * the first one missing, so a binding object exists only when all nine were found.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutHomepageBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns the CoordinatorLayout type
     * rather than a plain View.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final FrameLayout errorContainer;

    @NonNull
    public final FrameLayout errorDialogContainer;

    @NonNull
    public final RecyclerView homepageRecycler;

    @NonNull
    public final SwipeRefreshLayout homepageSwipeRefreshLayout;

    @NonNull
    public final CardView searchBarCard;

    @NonNull
    public final ImageView searchBarIcon;

    @NonNull
    public final FrameLayout searchBarLayout;

    @NonNull
    public final TextView searchHintTextView;

    private LayoutHomepageBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
            @NonNull FrameLayout errorContainer, @NonNull FrameLayout errorDialogContainer,
            @NonNull RecyclerView homepageRecycler,
            @NonNull SwipeRefreshLayout homepageSwipeRefreshLayout,
            @NonNull CardView searchBarCard, @NonNull ImageView searchBarIcon,
            @NonNull FrameLayout searchBarLayout, @NonNull TextView searchHintTextView) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.errorContainer = errorContainer;
        this.errorDialogContainer = errorDialogContainer;
        this.homepageRecycler = homepageRecycler;
        this.homepageSwipeRefreshLayout = homepageSwipeRefreshLayout;
        this.searchBarCard = searchBarCard;
        this.searchBarIcon = searchBarIcon;
        this.searchBarLayout = searchBarLayout;
        this.searchHintTextView = searchHintTextView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepageBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up; when a break exits the labelled block, this value names
        // the missing view in the exception.
        int id;
        missingId: {
            id = R.id.appbar;
            // findChildViewById searches the root's descendants, not the root itself, and returns
            // null when no view carries the ID.
            AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.error_container;
            FrameLayout errorContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (errorContainer == null) {
                break missingId;
            }

            id = R.id.error_dialog_container;
            FrameLayout errorDialogContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (errorDialogContainer == null) {
                break missingId;
            }

            id = R.id.homepageRecycler;
            RecyclerView homepageRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (homepageRecycler == null) {
                break missingId;
            }

            id = R.id.homepage_swipe_refresh_layout;
            SwipeRefreshLayout homepageSwipeRefreshLayout =
                    (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (homepageSwipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.search_bar_card;
            CardView searchBarCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (searchBarCard == null) {
                break missingId;
            }

            id = R.id.search_bar_icon;
            ImageView searchBarIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (searchBarIcon == null) {
                break missingId;
            }

            id = R.id.search_bar_layout;
            FrameLayout searchBarLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (searchBarLayout == null) {
                break missingId;
            }

            id = R.id.search_hint_text_view;
            TextView searchHintTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (searchHintTextView == null) {
                break missingId;
            }

            // Reached only when all nine lookups returned non-null; the root cast fails with
            // ClassCastException if the layout's root is not a CoordinatorLayout.
            return new LayoutHomepageBinding((CoordinatorLayout) rootView, appbar, errorContainer,
                    errorDialogContainer, homepageRecycler, homepageSwipeRefreshLayout,
                    searchBarCard, searchBarIcon, searchBarLayout, searchHintTextView);
        }
        // getResourceName turns the integer ID into its package-qualified resource name for the
        // message; if the break happened at search_bar_icon, the message names that ID and the
        // later lookups were never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutHomepageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating without a parent means the root's layout_ attributes have no parent to build
        // layout parameters from; callers that need them should use the three-argument overload.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here, so the inflater returns the layout root rather than the
        // parent, while the parent is still used to generate layout parameters for that root.
        View root = inflater.inflate(R.layout.layout_homepage, parent, false);
        // Attaching is done by hand after inflation; passing true with a null parent fails with
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
