/*
 * Binds the search screen layout: a CoordinatorLayout root with an app bar, a search bar made of a
 * card, an icon, a reset image, an EditText and a hint text, a results RecyclerView, two error
 * FrameLayouts and an included empty-state layout. The inflate overloads create the view and pass
 * it to bind, which checks eleven ids in a fixed order and throws naming the first missing one.
 * The included layout is wrapped in its own LayoutSearchEmptyBinding, built by bind partway
 * through the lookups.
 */
package cz.obrirel.podcast.databinding;

import android.view.View;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the view layout_search.xml.
 */
public final class LayoutSearchBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to CoordinatorLayout and returned by getRoot.
     */
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

    public final com.google.android.material.appbar.AppBarLayout appbar;

    /**
     * Nested binding for the view found under R.id.emptyContainer; callers reach that include's
     * widgets through it, not through a plain View field.
     */
    public final cz.obrirel.podcast.databinding.LayoutSearchEmptyBinding emptyContainer;

    public final android.widget.FrameLayout errorContainer;

    public final android.widget.FrameLayout errorDialogContainer;

    public final androidx.recyclerview.widget.RecyclerView recyclerSearch;

    public final androidx.cardview.widget.CardView searchBarCard;

    public final android.widget.ImageView searchBarIcon;

    public final android.widget.FrameLayout searchBarLayout;

    public final android.widget.ImageView searchBarReset;

    public final android.widget.EditText searchEditText;

    public final android.widget.TextView searchHintTextView;

    private LayoutSearchBinding(androidx.coordinatorlayout.widget.CoordinatorLayout rootView,
        com.google.android.material.appbar.AppBarLayout appbar,
        cz.obrirel.podcast.databinding.LayoutSearchEmptyBinding emptyContainer,
        android.widget.FrameLayout errorContainer,
        android.widget.FrameLayout errorDialogContainer,
        androidx.recyclerview.widget.RecyclerView recyclerSearch,
        androidx.cardview.widget.CardView searchBarCard,
        android.widget.ImageView searchBarIcon,
        android.widget.FrameLayout searchBarLayout,
        android.widget.ImageView searchBarReset,
        android.widget.EditText searchEditText,
        android.widget.TextView searchHintTextView) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.emptyContainer = emptyContainer;
        this.errorContainer = errorContainer;
        this.errorDialogContainer = errorDialogContainer;
        this.recyclerSearch = recyclerSearch;
        this.searchBarCard = searchBarCard;
        this.searchBarIcon = searchBarIcon;
        this.searchBarLayout = searchBarLayout;
        this.searchBarReset = searchBarReset;
        this.searchEditText = searchEditText;
        this.searchHintTextView = searchHintTextView;
    }

    @Override
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return rootView;
    }

    public static LayoutSearchBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutSearchBinding inflate(android.view.LayoutInflater inflater,
        android.view.ViewGroup root, boolean attachToRoot) {
        // root only supplies layout parameters to the inflater; the addView below does the
        // attaching and needs a non-null root when attachToRoot is true.
        android.view.View view = inflater.inflate(R.layout.layout_search, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * rootView must be this layout's CoordinatorLayout root; any other type throws
     * ClassCastException at the final cast, and only after all eleven lookups have succeeded.
     */
    public static LayoutSearchBinding bind(android.view.View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.appbar;
            com.google.android.material.appbar.AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.emptyContainer;
            // Fetched as a plain View because it is only handed on to the nested binding below.
            View emptyContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer == null) {
                break missingId;
            }
            // Built as soon as the include is found, so its own checks run before the remaining
            // lookups; an exception from it stops bind before error_container is looked up.
            cz.obrirel.podcast.databinding.LayoutSearchEmptyBinding binding_emptyContainer = cz.obrirel.podcast.databinding.LayoutSearchEmptyBinding.bind(emptyContainer);

            id = R.id.error_container;
            android.widget.FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
            if (errorContainer == null) {
                break missingId;
            }

            id = R.id.error_dialog_container;
            android.widget.FrameLayout errorDialogContainer = ViewBindings.findChildViewById(rootView, id);
            if (errorDialogContainer == null) {
                break missingId;
            }

            id = R.id.recycler_search;
            androidx.recyclerview.widget.RecyclerView recyclerSearch = ViewBindings.findChildViewById(rootView, id);
            if (recyclerSearch == null) {
                break missingId;
            }

            id = R.id.search_bar_card;
            androidx.cardview.widget.CardView searchBarCard = ViewBindings.findChildViewById(rootView, id);
            if (searchBarCard == null) {
                break missingId;
            }

            id = R.id.search_bar_icon;
            android.widget.ImageView searchBarIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchBarIcon == null) {
                break missingId;
            }

            id = R.id.search_bar_layout;
            android.widget.FrameLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchBarLayout == null) {
                break missingId;
            }

            id = R.id.searchBarReset;
            android.widget.ImageView searchBarReset = ViewBindings.findChildViewById(rootView, id);
            if (searchBarReset == null) {
                break missingId;
            }

            id = R.id.search_edit_text;
            // If the view under search_edit_text is not an EditText, the assignment throws
            // ClassCastException rather than reporting a missing id.
            android.widget.EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            id = R.id.search_hint_text_view;
            android.widget.TextView searchHintTextView = ViewBindings.findChildViewById(rootView, id);
            if (searchHintTextView == null) {
                break missingId;
            }

            // Three FrameLayout and two ImageView parameters could be swapped without a compile
            // error, so the argument order must match the constructor's.
            return new LayoutSearchBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, appbar,
                binding_emptyContainer, errorContainer, errorDialogContainer, recyclerSearch, searchBarCard,
                searchBarIcon, searchBarLayout, searchBarReset, searchEditText, searchHintTextView);
        }
        // Reached only by a break, so id is the first lookup that returned null; for example, if
        // search_bar_card is missing, the message names it, and the icon, layout, reset, edit text
        // and hint lookups never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
