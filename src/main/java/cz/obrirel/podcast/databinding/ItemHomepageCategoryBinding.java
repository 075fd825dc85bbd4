/*
 * Binds a homepage category card, inflated from R.layout.item_homepage_category, to its image and
 * title. The card is the layout's root, so bind takes categoryCard from the root itself and looks
 * up only the two children. If either child is missing, bind throws and names the missing id.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemHomepageCategoryBinding implements ViewBinding {
    /**
     * The same CardView object as categoryCard, because bind casts the root for both.
     */
    private final CardView rootView;

    public final CardView categoryCard;

    public final ImageView categoryImage;

    public final TextView categoryTitle;

    private ItemHomepageCategoryBinding(CardView rootView,
            CardView categoryCard, ImageView categoryImage,
            TextView categoryTitle) {
        this.rootView = rootView;
        this.categoryCard = categoryCard;
        this.categoryImage = categoryImage;
        this.categoryTitle = categoryTitle;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    public static ItemHomepageCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout params. Attaching happens through addView, which needs a
     * non-null parent when attachToParent is true.
     */
    public static ItemHomepageCategoryBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_homepage_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemHomepageCategoryBinding bind(View rootView) {
        // Set before each lookup, so after a break it holds the id that was not found.
        int id;
        missingId: {
            // The root is the card itself. A root of any other type throws ClassCastException
            // here, before any lookup.
            CardView categoryCard = (CardView) rootView;

            id = R.id.category_image;
            // Null means no descendant has this id; a wrong widget type fails the cast.
            ImageView categoryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (categoryImage == null) {
                break missingId;
            }

            id = R.id.category_title;
            TextView categoryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (categoryTitle == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded.
            return new ItemHomepageCategoryBinding((CardView) rootView, categoryCard, categoryImage, categoryTitle);
        }
        // If category_image is absent, the first lookup breaks with id equal to
        // R.id.category_image, and that name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
