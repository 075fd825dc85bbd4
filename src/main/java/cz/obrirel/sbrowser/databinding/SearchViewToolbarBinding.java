/*
 * Binds the search_view_toolbar layout, whose root is a CardView holding two ImageButtons and an
 * EditText. The inflate overloads lead to bind, which finds the three children by id in a fixed
 * order. bind either returns a binding holding all three or throws a NullPointerException naming
 * the first absent id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class SearchViewToolbarBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageButton back;

    @NonNull
    public final ImageButton clearSearchBtn;

    @NonNull
    public final EditText editSearchViewFavorites;

    private SearchViewToolbarBinding(
            @NonNull CardView rootView,
            @NonNull ImageButton back,
            @NonNull ImageButton clearSearchBtn,
            @NonNull EditText editSearchViewFavorites) {
        this.rootView = rootView;
        this.back = back;
        this.clearSearchBtn = clearSearchBtn;
        this.editSearchViewFavorites = editSearchViewFavorites;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchViewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchViewToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and attached afterwards only on request; parent must not
        // be null when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.search_view_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchViewToolbarBinding bind(@NonNull View rootView) {
        int id;
        // On each miss the block is left through break, with id still holding the failed id. The
        // code after the block turns that id into the error message, so the first missing view in
        // the order back, clear_search_btn, edit_search_view_favorites is the one reported.
        missingId: {
            id = R.id.back;
            // No explicit cast is written here: findChildViewById's generic return type is
            // inferred from the variable, so a view of the wrong class still fails with
            // ClassCastException at this assignment.
            ImageButton back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.clear_search_btn;
            ImageButton clearSearchBtn = ViewBindings.findChildViewById(rootView, id);
            if (clearSearchBtn == null) {
                break missingId;
            }

            id = R.id.edit_search_view_favorites;
            EditText editSearchViewFavorites = ViewBindings.findChildViewById(rootView, id);
            if (editSearchViewFavorites == null) {
                break missingId;
            }

            // A root that is not a CardView throws ClassCastException here.
            return new SearchViewToolbarBinding((CardView) rootView, back, clearSearchBtn,
                    editSearchViewFavorites);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
