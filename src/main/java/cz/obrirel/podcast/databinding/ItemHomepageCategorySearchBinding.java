/*
 * Binds the category card used in search, inflated from R.layout.item_homepage_category_search, to
 * typed references. Unlike the plain category binding, its root is a FrameLayout and the card is a
 * child, so bind looks up the card, image and title by id. bind throws for the first one missing
 * and otherwise builds the binding.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemHomepageCategorySearchBinding implements ViewBinding {
    /**
     * The FrameLayout wrapping the card, kept private and exposed through getRoot. It is a
     * different object from categoryCard.
     */
    private final FrameLayout rootView;

    public final CardView categoryCard;

    public final ImageView categoryImage;

    public final TextView categoryTitle;

    private ItemHomepageCategorySearchBinding(FrameLayout rootView,
            CardView categoryCard, ImageView categoryImage,
            TextView categoryTitle) {
        this.rootView = rootView;
        this.categoryCard = categoryCard;
        this.categoryImage = categoryImage;
        this.categoryTitle = categoryTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ItemHomepageCategorySearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot stays false so the inflater returns this root. The parent, which must be
     * non-null when attachToParent is true, only lends layout params.
     */
    public static ItemHomepageCategorySearchBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_homepage_category_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemHomepageCategorySearchBinding bind(View rootView) {
        // Each break follows an assignment to id, so after the block it names the view that
        // failed.
        int id;
        missingId: {
            // The card is searched for among the root's descendants, not taken from the root. A
            // layout whose root is the card itself would not match this lookup.
            id = R.id.category_card;
            CardView categoryCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (categoryCard == null) {
                break missingId;
            }

            id = R.id.category_image;
            // The image and title may sit inside the card. The lookup searches all descendants of
            // the root, not only its direct children.
            ImageView categoryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (categoryImage == null) {
                break missingId;
            }

            id = R.id.category_title;
            TextView categoryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (categoryTitle == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here, but only after all
            // three lookups pass.
            return new ItemHomepageCategorySearchBinding((FrameLayout) rootView, categoryCard, categoryImage, categoryTitle);
        }
        // For a layout lacking category_title, the first two lookups succeed, id ends as
        // R.id.category_title, and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
