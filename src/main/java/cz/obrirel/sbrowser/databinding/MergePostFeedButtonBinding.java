/*
 * Gives typed access to the count text, icon and label text of the merge_post_feed_button layout
 * once its views sit inside a container. inflate adds them straight into parent and binds parent,
 * so getRoot returns that container. bind looks them up in the order count, icon, text, casting
 * each to its widget type. It throws a NullPointerException naming the first one that is missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MergePostFeedButtonBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView mergePostFeedButtonCount;

    @NonNull
    public final ImageView mergePostFeedButtonIcon;

    @NonNull
    public final TextView mergePostFeedButtonText;

    private MergePostFeedButtonBinding(@NonNull View rootView,
            @NonNull TextView mergePostFeedButtonCount,
            @NonNull ImageView mergePostFeedButtonIcon,
            @NonNull TextView mergePostFeedButtonText) {
        this.rootView = rootView;
        this.mergePostFeedButtonCount = mergePostFeedButtonCount;
        this.mergePostFeedButtonIcon = mergePostFeedButtonIcon;
        this.mergePostFeedButtonText = mergePostFeedButtonText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MergePostFeedButtonBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent is rejected because inflate needs a container to add the views to, and
        // bind searches that container.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaching happens inside this call since parent is non-null; the returned view is not
        // needed because bind works from parent.
        inflater.inflate(R.layout.merge_post_feed_button, parent);
        return bind(parent);
    }

    @NonNull
    public static MergePostFeedButtonBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            id = R.id.merge_post_feed_button_count;
            TextView mergePostFeedButtonCount = (TextView) ViewBindings.findChildViewById(rootView, R.id.merge_post_feed_button_count);
            if (mergePostFeedButtonCount == null) {
                break missingId;
            }

            id = R.id.merge_post_feed_button_icon;
            ImageView mergePostFeedButtonIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.merge_post_feed_button_icon);
            if (mergePostFeedButtonIcon == null) {
                break missingId;
            }

            id = R.id.merge_post_feed_button_text;
            TextView mergePostFeedButtonText = (TextView) ViewBindings.findChildViewById(rootView, R.id.merge_post_feed_button_text);
            if (mergePostFeedButtonText == null) {
                break missingId;
            }

            return new MergePostFeedButtonBinding(rootView, mergePostFeedButtonCount,
                mergePostFeedButtonIcon, mergePostFeedButtonText);
        }
        // If count and icon are found but text is missing, id still holds
        // R.id.merge_post_feed_button_text when the block exits, so that name is in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
