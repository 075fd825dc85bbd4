/*
 * Binds the search_view_speed_navigation layout: a FrameLayout root with three ImageButtons, a
 * BrowserEditText query field and a CardView background. Either inflate overload ends in bind,
 * which resolves the five views by id in a fixed order. If one is absent, bind throws a
 * NullPointerException naming the first missing id. The fields are final and set only in the
 * private constructor, so a binding exists only when all five views were found.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.BrowserEditText;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class SearchViewSpeedNavigationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton btnSearchViewSpeedNavigationAdd;

    @NonNull
    public final ImageButton btnSearchViewSpeedNavigationClear;

    @NonNull
    public final BrowserEditText editSearchViewSpeedNavigationQuery;

    @NonNull
    public final ImageButton imgSearchViewSpeedNavigationBack;

    @NonNull
    public final CardView searchViewBackground;

    private SearchViewSpeedNavigationBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageButton btnSearchViewSpeedNavigationAdd,
            @NonNull ImageButton btnSearchViewSpeedNavigationClear,
            @NonNull BrowserEditText editSearchViewSpeedNavigationQuery,
            @NonNull ImageButton imgSearchViewSpeedNavigationBack,
            @NonNull CardView searchViewBackground) {
        this.rootView = rootView;
        this.btnSearchViewSpeedNavigationAdd = btnSearchViewSpeedNavigationAdd;
        this.btnSearchViewSpeedNavigationClear = btnSearchViewSpeedNavigationClear;
        this.editSearchViewSpeedNavigationQuery = editSearchViewSpeedNavigationQuery;
        this.imgSearchViewSpeedNavigationBack = imgSearchViewSpeedNavigationBack;
        this.searchViewBackground = searchViewBackground;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchViewSpeedNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, so the root gets no layout params from a container and
        // stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchViewSpeedNavigationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is always inflated detached so that a given parent can still supply layout
        // params. Attaching is a separate addView step, which requires a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.search_view_speed_navigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchViewSpeedNavigationBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in declaration order, and the first null ends the search. id keeps the
        // id that failed, which the code after the block uses for the message. For example, if the
        // add and clear buttons exist but the query field does not, the error names
        // edit_search_view_speed_navigation_query.
        missingId: {
            id = R.id.btn_search_view_speed_navigation_add;
            // A view that has the right id but a different class fails this cast with
            // ClassCastException, not with the missing-view error.
            ImageButton btnSearchViewSpeedNavigationAdd = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (btnSearchViewSpeedNavigationAdd == null) {
                break missingId;
            }

            id = R.id.btn_search_view_speed_navigation_clear;
            ImageButton btnSearchViewSpeedNavigationClear = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (btnSearchViewSpeedNavigationClear == null) {
                break missingId;
            }

            id = R.id.edit_search_view_speed_navigation_query;
            BrowserEditText editSearchViewSpeedNavigationQuery =
                    (BrowserEditText) ViewBindings.findChildViewById(rootView, id);
            if (editSearchViewSpeedNavigationQuery == null) {
                break missingId;
            }

            id = R.id.img_search_view_speed_navigation_back;
            ImageButton imgSearchViewSpeedNavigationBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (imgSearchViewSpeedNavigationBack == null) {
                break missingId;
            }

            id = R.id.search_view_background;
            CardView searchViewBackground = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (searchViewBackground == null) {
                break missingId;
            }

            // The root itself is cast to FrameLayout, so a root of any other type fails here even
            // after all five children were found.
            return new SearchViewSpeedNavigationBinding((FrameLayout) rootView,
                    btnSearchViewSpeedNavigationAdd, btnSearchViewSpeedNavigationClear,
                    editSearchViewSpeedNavigationQuery, imgSearchViewSpeedNavigationBack,
                    searchViewBackground);
        }
        // getResourceName turns the numeric id into a package:type/entry string, so the message
        // ends in a readable form such as id/search_view_background instead of a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
