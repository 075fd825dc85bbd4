/*
 * Binds one inflated discussion row to typed view references. The inflate methods build the tree
 * from R.layout.item_episode_detail_discussion and hand its root to bind. bind looks up each
 * required child by id, casts it to its widget type and passes all of them to the private
 * constructor. An instance only holds these final references: the root is private and reached
 * through getRoot. If a child is absent, bind stops at the first one in lookup order and throws,
 * so no partial binding is ever returned.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.UserAvatarImageLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemEpisodeDetailDiscussionBinding implements ViewBinding {
    /**
     * Root of the row. bind casts this same object for contentLayout, so the two fields always
     * refer to one view.
     */
    private final LinearLayout rootView;

    public final LinearLayout contentLayout;

    public final TextView discussionCount;

    public final ImageView discussionIcon;

    public final TextView discussionInput;

    public final LinearLayout discussionLayout;

    public final TextView discussionText;

    public final TextView likeCount;

    public final ImageView likeIcon;

    public final LinearLayout likeLayout;

    public final TextView likeText;

    public final UserAvatarImageLayout userAvatar;

    /**
     * Private, so instances come only from bind, which passes only non-null views found in one
     * tree.
     */
    private ItemEpisodeDetailDiscussionBinding(LinearLayout rootView, LinearLayout contentLayout,
            TextView discussionCount, ImageView discussionIcon,
            TextView discussionInput, LinearLayout discussionLayout,
            TextView discussionText, TextView likeCount,
            ImageView likeIcon, LinearLayout likeLayout,
            TextView likeText, UserAvatarImageLayout userAvatar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.discussionCount = discussionCount;
        this.discussionIcon = discussionIcon;
        this.discussionInput = discussionInput;
        this.discussionLayout = discussionLayout;
        this.discussionText = discussionText;
        this.likeCount = likeCount;
        this.likeIcon = likeIcon;
        this.likeLayout = likeLayout;
        this.likeText = likeText;
        this.userAvatar = userAvatar;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers get the root without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, no container supplies layout params for the root and nothing is attached.
     */
    public static ItemEpisodeDetailDiscussionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemEpisodeDetailDiscussionBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build the root's layout params.
        // attachToRoot stays false and attaching is done by hand below, so the inflater returns
        // the row's own root rather than the parent.
        View root = inflater.inflate(R.layout.item_episode_detail_discussion, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemEpisodeDetailDiscussionBinding bind(View rootView) {
        // Holds the id of the lookup in progress. Every break below follows an assignment to it,
        // so after the block it names the view that was missing.
        int id;
        missingId: {
            // The root itself serves as contentLayout, so it needs no lookup. A root that is not a
            // LinearLayout fails here with ClassCastException.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.discussion_count;
            // findChildViewById returns null when no descendant carries the id. The cast throws
            // ClassCastException if a view has the id but a different type. Each lookup below
            // follows the same pattern.
            TextView discussionCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (discussionCount == null) {
                break missingId;
            }

            id = R.id.discussion_icon;
            ImageView discussionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (discussionIcon == null) {
                break missingId;
            }

            id = R.id.discussion_input;
            TextView discussionInput = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (discussionInput == null) {
                break missingId;
            }

            id = R.id.discussion_layout;
            LinearLayout discussionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (discussionLayout == null) {
                break missingId;
            }

            id = R.id.discussion_text;
            TextView discussionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (discussionText == null) {
                break missingId;
            }

            id = R.id.like_count;
            TextView likeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (likeCount == null) {
                break missingId;
            }

            id = R.id.like_icon;
            ImageView likeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (likeIcon == null) {
                break missingId;
            }

            id = R.id.like_layout;
            LinearLayout likeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (likeLayout == null) {
                break missingId;
            }

            id = R.id.like_text;
            TextView likeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (likeText == null) {
                break missingId;
            }

            id = R.id.user_avatar;
            UserAvatarImageLayout userAvatar = (UserAvatarImageLayout) ViewBindings.findChildViewById(rootView, id);
            if (userAvatar == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded, so every public field is non-null.
            return new ItemEpisodeDetailDiscussionBinding((LinearLayout) rootView, contentLayout,
                    discussionCount, discussionIcon, discussionInput, discussionLayout,
                    discussionText, likeCount, likeIcon, likeLayout, likeText, userAvatar);
        }
        // Turns the last attempted id into its resource name. For example, a layout lacking
        // like_icon passes the first six lookups and breaks with id equal to R.id.like_icon, so
        // the message ends with that id's full name.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as an exception instead of a null result, so callers never
        // receive a binding with absent fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
