/*
 * Binds the suggestion_item layout: a FrameLayout root with two ImageViews, a plain View, a
 * LinearLayout and two TextViews. Both inflate overloads end in bind, which finds the six children
 * by id in a fixed order. If one is absent, bind throws a NullPointerException naming the first
 * missing id. The fields are final and are set only through the private constructor, so a binding
 * always holds all six views.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class SuggestionItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnItemDelete;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView imgItemSuggestion;

    @NonNull
    public final LinearLayout itemLayout;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView url;

    private SuggestionItemBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView btnItemDelete,
            @NonNull View divider,
            @NonNull ImageView imgItemSuggestion,
            @NonNull LinearLayout itemLayout,
            @NonNull TextView title,
            @NonNull TextView url) {
        this.rootView = rootView;
        this.btnItemDelete = btnItemDelete;
        this.divider = divider;
        this.imgItemSuggestion = imgItemSuggestion;
        this.itemLayout = itemLayout;
        this.title = title;
        this.url = url;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is unattached and has no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and attached only on request; parent must not be null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.suggestion_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SuggestionItemBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block with id still set to the failed id. The order is
        // btn_item_delete, divider, img_item_suggestion, item_layout, title, url, so if only url
        // is missing, the first five resolve and the error names url.
        missingId: {
            id = R.id.btn_item_delete;
            ImageView btnItemDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnItemDelete == null) {
                break missingId;
            }

            id = R.id.divider;
            // divider is held as a plain View, so no cast is needed, and any view class with this
            // id is accepted.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.img_item_suggestion;
            ImageView imgItemSuggestion = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgItemSuggestion == null) {
                break missingId;
            }

            id = R.id.item_layout;
            // A child with this id that is not a LinearLayout throws ClassCastException here, not
            // the missing-view error.
            LinearLayout itemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (itemLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.url;
            TextView url = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (url == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so a root of another type fails here.
            return new SuggestionItemBinding((FrameLayout) rootView, btnItemDelete, divider,
                    imgItemSuggestion, itemLayout, title, url);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
