/*
 * Binds a ranked channel item, inflated from R.layout.item_homepage_channel_rank, to its image,
 * inner layout, rank label and title. bind resolves the four children by id in order and throws
 * for the first one absent. Only then does it cast the root and build the binding, whose root
 * stays private behind getRoot. The inflate methods always route through bind, so any instance has
 * all four references set.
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

public final class ItemHomepageChannelRankBinding implements ViewBinding {
    /**
     * The outer LinearLayout. It is distinct from itemChannelLayout, which bind finds as a
     * descendant.
     */
    private final LinearLayout rootView;

    public final ShapeableImageView itemChannelImage;

    /**
     * A nested layout found by id, not the root. Changing it does not touch the object returned by
     * getRoot.
     */
    public final LinearLayout itemChannelLayout;

    public final TextView itemChannelRank;

    public final TextView itemChannelTitle;

    private ItemHomepageChannelRankBinding(LinearLayout rootView,
            ShapeableImageView itemChannelImage,
            LinearLayout itemChannelLayout, TextView itemChannelRank,
            TextView itemChannelTitle) {
        this.rootView = rootView;
        this.itemChannelImage = itemChannelImage;
        this.itemChannelLayout = itemChannelLayout;
        this.itemChannelRank = itemChannelRank;
        this.itemChannelTitle = itemChannelTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemHomepageChannelRankBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent lends layout params only; addView attaches by hand and needs a non-null parent
     * when attachToParent is true.
     */
    public static ItemHomepageChannelRankBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the item's own root, which bind expects.
        View root = inflater.inflate(R.layout.item_homepage_channel_rank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemHomepageChannelRankBinding bind(View rootView) {
        // Assigned before each lookup, so after a break it identifies the view that was not found.
        int id;
        missingId: {
            // Null means no descendant has the id. A wrong widget type fails the cast with
            // ClassCastException.
            id = R.id.item_channel_image;
            ShapeableImageView itemChannelImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (itemChannelImage == null) {
                break missingId;
            }

            id = R.id.item_channel_layout;
            LinearLayout itemChannelLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (itemChannelLayout == null) {
                break missingId;
            }

            id = R.id.item_channel_rank;
            // Lookup order decides which id is reported. If both item_channel_rank and
            // item_channel_title are missing, only item_channel_rank is named.
            TextView itemChannelRank = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemChannelRank == null) {
                break missingId;
            }

            id = R.id.item_channel_title;
            TextView itemChannelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemChannelTitle == null) {
                break missingId;
            }

            // Reached only after all four lookups pass, so no field is null. A non-LinearLayout
            // root throws ClassCastException here.
            return new ItemHomepageChannelRankBinding((LinearLayout) rootView, itemChannelImage, itemChannelLayout, itemChannelRank, itemChannelTitle);
        }
        // For a layout lacking item_channel_layout, the image lookup passes, id ends as
        // R.id.item_channel_layout, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
