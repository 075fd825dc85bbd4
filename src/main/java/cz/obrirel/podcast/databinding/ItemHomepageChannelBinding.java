/*
 * Binds a homepage channel item, inflated from R.layout.item_homepage_channel, to its category
 * label, image and title. The inflate methods create the tree and pass it to bind. bind looks up
 * the three children by id in a fixed order and returns a binding only if all are present. The
 * LinearLayout root is held privately and exposed through getRoot.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemHomepageChannelBinding implements ViewBinding {
    /**
     * Unlike the episode bindings, the root gets no second public field; it is reachable only
     * through getRoot.
     */
    private final LinearLayout rootView;

    public final TextView itemChannelCategory;

    public final ShapeableImageView itemChannelImage;

    public final TextView itemChannelTitle;

    /**
     * Private; bind is the only caller, and it passes only non-null views.
     */
    private ItemHomepageChannelBinding(LinearLayout rootView,
            TextView itemChannelCategory, ShapeableImageView itemChannelImage,
            TextView itemChannelTitle) {
        this.rootView = rootView;
        this.itemChannelCategory = itemChannelCategory;
        this.itemChannelImage = itemChannelImage;
        this.itemChannelTitle = itemChannelTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemHomepageChannelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, the parent must be non-null. It also supplies the root's layout
     * params during inflation.
     */
    public static ItemHomepageChannelBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns this item's root, not the parent, before
        // bind runs.
        View root = inflater.inflate(R.layout.item_homepage_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemHomepageChannelBinding bind(View rootView) {
        // Reassigned before each lookup, so it still holds the failing id when a break leaves the
        // block.
        int id;
        missingId: {
            // Null means no descendant has this id. A view with the id but another type fails the
            // cast instead.
            id = R.id.item_channel_category;
            TextView itemChannelCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemChannelCategory == null) {
                break missingId;
            }

            id = R.id.item_channel_image;
            // Must be a ShapeableImageView; a plain ImageView under this id throws
            // ClassCastException.
            ShapeableImageView itemChannelImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (itemChannelImage == null) {
                break missingId;
            }

            id = R.id.item_channel_title;
            TextView itemChannelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemChannelTitle == null) {
                break missingId;
            }

            // The root is cast only here, after all three lookups pass; a non-LinearLayout root
            // throws ClassCastException at this point.
            return new ItemHomepageChannelBinding((LinearLayout) rootView, itemChannelCategory, itemChannelImage, itemChannelTitle);
        }
        // If item_channel_image is missing, category passes, the second lookup breaks, and the
        // message names R.id.item_channel_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
